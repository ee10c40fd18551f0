package expo.modules.subjectsegmentation;

public final class R {
  private R() {}
}
