package uni.UNID80735F;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNID80735F";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final String UTSVersion = "44383037333546";
  public static final int VERSION_CODE = 12601;
  public static final String VERSION_NAME = "1.2.602";
}
