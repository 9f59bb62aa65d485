package com.ralverix.haptic.base;

/** The SDK's version, which RichTapUtils extends and logs at init. */
public class ApiInfo {
    public static final String VERSION_NAME = "2.0.4-lite_20220511";
    public static final int VERSION_CODE = 204;
}
