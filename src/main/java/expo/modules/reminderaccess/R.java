package expo.modules.reminderaccess;

public final class R {
  private R() {}
}
