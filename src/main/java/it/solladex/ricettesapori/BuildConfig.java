package it.solladex.ricettesapori;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.solladex.ricettesapori";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ricettesapori";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "3.1";
  public static final String ZENVOTOR_ITEM_ID = "PREAPP";
  public static final String BASE_URL = "http://appsrv.cookbook.example/index.php";
  public static final String SHARE_URL = "http://appsrv.cookbook.example/projects/cookbook/index.php";
  public static final boolean WS_SHOW_LOG = true;
  public static final boolean IS_IN_DEBUG = false;
  public static final boolean FORCE_SPECIAL_IN_EVIDENCE = false;
  public static final boolean FORCE_RECIPES_IN_EVIDENCE = false;
  public static final boolean COPY_DB_IN_DEVICE_MEMORY = false;
  public static final boolean BOTTOM_BANNER_VISIBLE = true;
  public static final boolean FORCE_UPDATE_SPLASH = false;
  public static final boolean ARENA_SANDBOX = false;
}
