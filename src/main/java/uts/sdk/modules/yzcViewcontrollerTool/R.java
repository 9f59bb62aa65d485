package uts.sdk.modules.yzcViewcontrollerTool;

public final class R {
  private R() {}
}
