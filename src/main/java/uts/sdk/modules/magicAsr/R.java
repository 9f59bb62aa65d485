package uts.sdk.modules.magicAsr;

public final class R {
  private R() {}
}
