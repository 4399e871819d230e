/*
 * Holds the database's table names, column names and operation keys as string constants, so every
 * query shares one spelling. Each is a static final String built from literals, which makes it a
 * compile-time constant that Java inlines into each class that reads it. A changed value therefore
 * takes effect in a class only after that class is recompiled. Most names are lowercase literals,
 * while a smaller set is built by prefixing BASE_PATH to an uppercase word.
 */
package com.calrolin.ricettesapori.db;

/**
 * Questa classe definisce costanti database (nome colonne, tabelle, path ...)
 *
 */
public class DBConfig {

    /**
     * Prefix joined to the uppercase names below: TABLE_MEASURE_UNIT becomes "ZMEASUREUNIT" and
     * Z_ID becomes "ZID". Changing it renames every one of them at once.
     */
    public static final String BASE_PATH = "Z";

    // tabelle
    public static final String TABLE_RECIPES = "recipe";
    public static final String TABLE_RECIPE_BOX = "recipe_box";
    public static final String TABLE_RECIPE_INFO = "recipe_info";
    public static final String TABLE_CALENDAR_RECIPES = "calendar_recipes";
    /**
     * The community and personal groups mirror each other with recipe, ingredient, wine (vini) and
     * recipe info tables. Each group is spelled out on its own, so renaming a table in one group
     * does not rename its counterpart in the other.
     */
    public static final String TABLE_COMMUNITY_RECIPES = "community_recipe";
    public static final String TABLE_COMMUNITY_INGREDIENTS = "community_ingredient";
    public static final String TABLE_COMMUNITY_WINES = "commmunity_vini";
    public static final String TABLE_COMMUNITY_INFO = "community_recipe_info";
    public static final String TABLE_PERSONAL_RECIPES = "personal_recipe";
    public static final String TABLE_PERSONAL_INGREDIENTS = "personal_ingredient";
    public static final String TABLE_PERSONAL_WINES = "personal_vini";
    public static final String TABLE_PERSONAL_INFO = "personal_recipe_info";
    public static final String TABLE_INGREDIENTS = "ingredient";

    /**
     * Unlike its neighbours, this table name is uppercase and carries the BASE_PATH prefix, which
     * gives "ZMEASUREUNIT".
     */
    public static final String TABLE_MEASURE_UNIT = BASE_PATH + "MEASUREUNIT";

    public static final String TABLE_STEPS = "step";
    /**
     * The constant is called typologies but holds "supercategory"; the value is what reaches the
     * database, so search for that string there.
     */
    public static final String TABLE_TYPOLOGIES = "supercategory";
    public static final String TABLE_RECIPE_TYPOLOGIES = "recipe_tipology";
    public static final String TABLE_WINES = "vini";
    public static final String TABLE_WINES_RECIPES = "ricette_vino";

    public static final String TABLE_INGREDIENTS_CALORIES = "recipe_ingredienti_calorie";

    /**
     * The three genius tables share one base name: the plain table, a "recipe_"-prefixed table and
     * an "_alias"-suffixed table.
     */
    public static final String TABLE_INGREDIENTS_GENIUS = "ingredienti_genio_frigorifero";
    public static final String TABLE_INGREDIENTS_GENIUS_RECIPE = "recipe_ingredienti_genio_frigorifero";
    public static final String TABLE_INGREDIENTS_GENIUS_ALIAS = "ingredienti_genio_frigorifero_alias";

    public static final String TABLE_DIFFICULTIES = "difficulty";
    public static final String TABLE_MENU_CATEGORIES = "menucategory";
    public static final String TABLE_MENU = "menu";
    public static final String TABLE_CATEGORIES = "category";
    public static final String TABLE_SEASONS = "stagione";
    public static final String TABLE_RECIPE_SEASONS = "recipe_season";

    public static final String TABLE_INRAN = "inran";
    /**
     * Sits beside TABLE_INRAN but is built on BASE_PATH, so it resolves to "ZINRANMEASUREUNIT"
     * rather than to a lowercase name.
     */
    public static final String TABLE_INRAN_MEASURE_UNIT = BASE_PATH + "INRANMEASUREUNIT";

    public static final String TABLE_SPECIAL = "special";

    /**
     * Same string as the column RECIPE_REGION, so both this table and that recipe column are named
     * "regione".
     */
    public static final String TABLE_REGION = "regione";
    public static final String TABLE_SPECIAL_RECIPE = "special_recipe";

    // colonne
    public static final String RECIPE_ID = "id";
    public static final String RECIPE_COURSE = "course";
    public static final String RECIPE_COUSINE = "cousine";
    /**
     * Holds "difficulty", the same string as TABLE_DIFFICULTIES, so a text search for it finds
     * both the table and this column.
     */
    public static final String RECIPE_DIFFICULTY = "difficulty";
    public static final String RECIPE_HEAD = "head";
    public static final String RECIPE_COLOR = "colore";
    public static final String RECIPE_PREP_TIME = "preptime";
    public static final String RECIPE_COOKTIME = "cooktime";
    public static final String RECIPE_CALORIE = "calorie";
    public static final String RECIPE_NOTE = "nota";
    public static final String RECIPE_FAVOURITE = "favourite";
    public static final String RECIPE_IMAGE = "image";
    public static final String RECIPE_IS_IN_EVIDENCE = "is_in_evidence";
    public static final String RECIPE_ORDER_NUM = "order_num";
    public static final String RECIPE_VIDEO = "video";
    public static final String RECIPE_REGION = "regione";
    public static final String RECIPE_TIME = "tempo";
    public static final String RECIPE_GLUTEN_FREE = "senzaGlutine";
    public static final String RECIPE_VEGAN = "vegana";
    public static final String RECIPE_VEGETARIAN = "vegetariana";
    public static final String RECIPE_PUBLISHED = "published";
    public static final String RECIPE_LAST_UPDATE = "last_update";
    public static final String RECIPE_INTERNAL_ID = "internal_id";
    public static final String RECIPE_PUBLISH_DATE = "publish_date";
    public static final String RECIPE_DOSE = "dose";
    public static final String RECIPE_PRESENZA_STEP = "presenza_step";

    /**
     * Uppercase column names written out in full, without the BASE_PATH prefix used by the Z_
     * constants just below.
     */
    public static final String CATEGORY = "CATEGORIA";
    public static final String ID_APPETIZER = "ID_ANTIPASTO";
    public static final String ID_STARTER = "ID_PRIMO";
    public static final String ID_MAIN = "ID_SECONDO";
    public static final String ID_SIDE_DISH = "ID_CONTORNO";
    public static final String ID_DESSERT = "ID_DOLCE";
    public static final String ID_PIZZAS = "ID_PIZZE";

    /**
     * Each Z_ column is BASE_PATH plus an uppercase word; for example, Z_ID_UNIT is "ZIDUNIT".
     * Their spelling follows the prefix, not the style of the lowercase recipe columns.
     */
    public static final String Z_ID = BASE_PATH + "ID";
    public static final String Z_ID_UNIT =  BASE_PATH + "IDUNIT";
    public static final String Z_ID_INRAN = BASE_PATH + "IDINRAN";
    public static final String Z_NAME = BASE_PATH + "NAME";
    public static final String Z_WEIGHT = BASE_PATH + "WEIGHT";
    public static final String Z_IS_PUBLISHED = BASE_PATH + "ISPUBLISHED";
    public static final String Z_LAST_UPDATE = BASE_PATH + "LASTUPDATE";
    public static final String Z_IS_REMOVED = BASE_PATH + "ISREMOVED";
    public static final String Z_TYPE = BASE_PATH + "TYPE";



    // chiamate
    public static final String GET_ALL_REGION = "getAllRegion";
    /**
     * Operation keys rather than table or column names. Every value across these key groups is a
     * distinct string, so no two keys are equal under string comparison.
     */
    public static final String GET_INRAN = "getINRAN";

    public static final String SEARCH_RECIPES = "searchRecipes";
    public static final String SEARCH_GENIUS_RECIPES = "searchGeniusRecipes";
    public static final String SEARCH_PERSONAL_RECIPES = "searchPersonalRecipes";
    public static final String SEARCH_COMMUNITY_RECIPES = "searchCommunityRecipes";
    public static final String SEARCH_CALENDAR_RECIPE = "searchCalendarRecipe";
    public static final String INSERT_OR_UPDATE_DBROW = "insertOrUpdateDBRow";


    //GET
    public static final String GET_ALL_CATEGORY = "getAllCategory";
    public static final String GET_RANDOM_RECIPES = "getRandomRecipes";
    public static final String GET_RECIPES_IN_EVIDENCE = "getRecipesInEvidence";
    public static final String GET_FAVOURITES_RECIPES = "getFavouritesRecipes";
    public static final String GET_PAIRING_RECIPES = "getPairingRecipes";
    public static final String GET_REGIONAL_RECIPES = "getRegionalRecipes";
    public static final String GET_COLOR_RECIPES = "getColorRecipes";
    public static final String GET_ALL_RECIPES_BY_COURSES = "getAllRecipesByCourses";
    public static final String GET_COMMUNITY_RECIPES = "getCommunityRecipes";
    public static final String GET_COMMUNITY_INGREDIENTS = "getCommunityIngredients";
    public static final String GET_COMMUNITY_WINES = "getCommunityWines";
    public static final String GET_COMMUNITY_INFO = "getCommunityInfo";
    public static final String GET_PERSONAL_RECIPES = "getPersonalRecipes";
    public static final String GET_PERSONAL_INGREDIENTS = "getPersonalIngredients";
    public static final String GET_PERSONAL_WINES = "getPersonalWines";
    public static final String GET_PERSONAL_INFO = "getPersonalInfo";
    public static final String GET_RANDOM_MENU = "getRandomMenu";
    /**
     * Here, and in GET_RECIPE_CATEGORIES and GET_RECIPE_STEPS, the value says "Recipes" while the
     * constant name says RECIPE. Anything matching the text must use the value.
     */
    public static final String GET_RECIPE_NOTES = "getRecipesNotes";
    public static final String GET_RECIPE_CATEGORIES = "getRecipesCategories";
    public static final String GET_SPECIAL_MENU_CATEGORIES = "getSpecialMenuCategories";
    public static final String GET_MENUES = "getMenues";
    public static final String GET_MENUES_MULTIPLE_REGIONS = "getMenuesMultipleRegions";
    public static final String GET_REGIONS = "getRegions";
    public static final String GET_WINES = "getWines";
    public static final String GET_RECIPES_TYPOLOGIES = "getRecipesTypologies";
    /**
     * Differs from GET_RECIPE_INGREDIENTS only by the s in "Recipes", so swapping the two
     * constants yields a different key that is still valid.
     */
    public static final String GET_RECIPES_INGREDIENTS = "getRecipesIngredients";
    public static final String GET_RECIPES_WINES = "getRecipesWines";
    public static final String GET_RECIPES_DIFFICULTIES = "getRecipesDifficulties";
    public static final String GET_RECIPES_SEASONS = "getRecipesSeasons";
    public static final String GET_RECIPE_STEPS = "getRecipesSteps";
    public static final String GET_RECIPE_INGREDIENTS = "getRecipeIngredients";
    public static final String GET_RECIPE_NUTRITIONALS = "getRecipeNutritionals";
    public static final String GET_CALENDAR_RECIPES = "getCalendarRecipes";
    public static final String GET_RANDOM_INGREDIENTS = "getRandomIngredients";
    public static final String GET_GENIUS_INGREDIENT = "getGeniusIngredient";
    public static final String GET_MENU_CATEGORIES = "getMenuCategories";
    public static final String GET_MENU_RECIPES = "getMenuRecipes";

    //INSERT
    public static final String INSERT_MENU = "insertMenu";
    public static final String INSERT_MENU_CATEGORY = "insertMenuCategory";
    /**
     * The value is plural, "insertPersonalRecipes", even though the constant name is singular.
     */
    public static final String INSERT_PERSONAL_RECIPE = "insertPersonalRecipes";


    //UPDATE
    public static final String UPDATE_FAVOURITE_RECIPE = "updateFavouriteRecipe";
    public static final String UPDATE_ORDER_RECIPE = "updateOrderRecipe";
    /**
     * Although filed under UPDATE, this group also holds insert-or-update and truncate keys
     * alongside the plain updates.
     */
    public static final String INSERT_OR_UPDATE_PERSONAL_RECIPE = "insertOrUpdatePersonalRecipes";
    public static final String INSERT_OR_UPDATE_COMMUNITY_RECIPE = "insertOrUpdateCommunityRecipes";
    public static final String INSERT_OR_UPDATE_PERSONAL_INGREDIENT = "insertOrUpdatePersonalIngredients";
    public static final String INSERT_OR_UPDATE_COMMUNITY_INGREDIENT = "insertOrUpdateCommunityIngredients";
    public static final String INSERT_OR_UPDATE_PERSONAL_WINE = "insertOrUpdatePersonalWines";
    public static final String INSERT_OR_UPDATE_COMMUNITY_WINE = "insertOrUpdateCommunityWines";
    public static final String INSERT_OR_UPDATE_PERSONAL_INFO = "insertOrUpdatePersonalInfo";
    public static final String INSERT_OR_UPDATE_COMMUNITY_INFO = "insertOrUpdateCommunityInfo";
    public static final String INSERT_OR_UPDATE_MENU_CATEGORY_NAME = "insertOrUpdateMenuCategoryName";
    public static final String TRUNCATE_PERSONAL_RECIPE = "truncatePersonalRecipes";

    public static final String DELETE_PERSONAL_RECIPE = "deletePersonalRecipe";
    /**
     * The value is "deleteCalendarDate", not a string derived from the constant name; an equality
     * check sees only the value.
     */
    public static final String DELETE_CALENDAR_RECIPE = "deleteCalendarDate";
    public static final String DELETE_PERSONAL_MENU = "deletePersonalMenu";
    public static final String DELETE_PERSONAL_MENU_CATEGORY = "deletePersonalMenuCategory";
    public static final String DELETE_PERSONAL_RECIPE_FROM_MENU = "deletePersonalRecipeFromMenu";


}
