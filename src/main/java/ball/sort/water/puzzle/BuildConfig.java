package ball.sort.water.puzzle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ball.sort.water.puzzle";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4571";
  public static final int VERSION_CODE = 14571;
}
