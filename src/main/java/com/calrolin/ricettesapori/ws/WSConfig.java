/*
 * Holds the shared web-service constants: server base addresses, two-letter language codes,
 * endpoint URLs formed by appending a /WsLanguage/ path to BASE_PATH, and the upload media kinds.
 */
package com.calrolin.ricettesapori.ws;

/**
 * Classe che contiene le costanti relative ai webservice
 *
 */
public class WSConfig {

    /**
     * These error codes are numerically equal to RESTClientNew.INVALID_URL (-1) and
     * CONNECTION_FAILED (-2).
     */
    public static final int ERROR_NET = -1;
    public static final int ERROR_FORMAT = -2;

    public static final String BASE_PATH = "http://api.cookbook.example/index.php";
    public static final String SHARE_URL = "http://api.cookbook.example/projects/cookbook/index.php";
    public static final String BASE_IMG_PATH = "http://dev.studio.example/projects/cookbook/uploads/community/";

    public static final String SPANISH = "sp";
    public static final String PORTUGUESE = "po";
    public static final String RUSSIAN = "ru";
    public static final String ENGLISH = "en";

    /**
     * Each endpoint is a compile-time constant built from BASE_PATH, so changing BASE_PATH moves
     * all of them.
     */
    public static final String GET_SPLASH_BG = WSConfig.BASE_PATH + "/WsLanguage/GetSplash";
    public static final String GET_MYMENU_BG = WSConfig.BASE_PATH + "/WsLanguage/GetMyMenu";
    public static final String GET_SURPRISE_BG = WSConfig.BASE_PATH + "/WsLanguage/GetSurprise";

    public static final String GET_DATA = WSConfig.BASE_PATH + "/WsLanguage/GetData";
    public static final String GET_RECIPE_OF_DAY = WSConfig.BASE_PATH + "/WsLanguage/GetRecipeOfDay";
    public static final String SEND_RECIPE = WSConfig.BASE_PATH + "/WsLanguage/SendRecipe";
    public static final String SET_AUID = WSConfig.BASE_PATH + "/WsLanguage/SetAuid";

    public static final String GET_COMMUNITY_RECIPES = WSConfig.BASE_PATH + "/WsLanguage/GetCommunity";
    public static final String GET_MY_RECIPES = WSConfig.BASE_PATH + "/WsLanguage/GetMyRecipes";
    public static final String DELETE_RECIPE = WSConfig.BASE_PATH + "/WsLanguage/deleteRecipe";
    public static final String GET_RECIPE_IN_LANGUAGE = WSConfig.BASE_PATH + "/WsLanguage/GetRecipeInLanguage";
    public static final String GET_LANGUAGES_FOR_RECIPE = WSConfig.BASE_PATH + "/WsLanguage/GetLanguageForRecipe";
    public static final String GET_SPECIALI_IN_EVIDENZA = WSConfig.BASE_PATH + "/WsLanguage/GetSpecialEvidenza";

    /**
     * RESTClientNew compares its fileType with these ordinals (PHOTO 0, VIDEO 1, AUDIO 2) to pick
     * image/x-jpg, video/mp4 or audio/mpeg, so reordering the constants changes the MIME type an
     * upload gets.
     */
    public enum Type {
        PHOTO_TYPE,
        VIDEO_TYPE,
        AUDIO_TYPE
    }

}
