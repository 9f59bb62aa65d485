package uts.sdk.modules.richtapHapticLite;

public final class R {
  private R() {}
}
