/*
 * Runs the recipe app's database reads and writes against the SQLite database that
 * SQLiteAssetHelper opens from the app's assets, and reports results through callbacks rather than
 * return values. Each public method builds SQL text or ContentValues and hands them, with a tag
 * string, to a new DBTaskExecutor. The executor calls back onResult with a cursor for reads, or
 * onEdited with a row count for writes. onResult picks a parser by tag and turns the rows into
 * model objects, then postQueryResult or postFailure forwards them on the main thread to the
 * instance's DBQueryListener, which again dispatches by tag. Many methods share one tag and so
 * share one parser and one listener callback, and getIngredientRowIds is the one read that returns
 * its result directly. initMainHandler must run before any result arrives, and every callback
 * closes the helper's database, which the next getReadableDatabase or getWritableDatabase call
 * reopens.
 */
package com.calrolin.ricettesapori.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;

import com.calrolin.ricettesapori.models.CalendarItem;
import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.GeniusRecipe;
import com.calrolin.ricettesapori.models.InranMeasureUnit;
import com.calrolin.ricettesapori.models.MeasureUnit;
import com.calrolin.ricettesapori.models.PersonalRecipeSend;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeFilterDifficulty;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;
import com.calrolin.ricettesapori.models.RecipeFilterIngredientWithAlias;
import com.calrolin.ricettesapori.models.RecipeFilterSeason;
import com.calrolin.ricettesapori.models.RecipeFilterTypology;
import com.calrolin.ricettesapori.models.RecipeFilterWine;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNote;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RecipeSubstep;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.Region;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.TableIngredient;
import com.calrolin.ricettesapori.models.TableIngredientGenius;
import com.calrolin.ricettesapori.models.TableIngredientGeniusAlias;
import com.calrolin.ricettesapori.models.TableRecipe;
import com.calrolin.ricettesapori.models.TableRecipeBox;
import com.calrolin.ricettesapori.models.TableRecipeInfo;
import com.calrolin.ricettesapori.models.TableRecipeIngredientCalories;
import com.calrolin.ricettesapori.models.TableRecipeSeason;
import com.calrolin.ricettesapori.models.TableRecipeTipology;
import com.calrolin.ricettesapori.models.TableRecipeWine;
import com.calrolin.ricettesapori.models.TableSpecial;
import com.calrolin.ricettesapori.models.TableSpecialRecipe;
import com.calrolin.ricettesapori.models.TableStep;
import com.calrolin.ricettesapori.models.Wine;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The manager of all database queries. Extends {@link SQLiteAssetHelper}
 * in order to have auto update functionalities.
 */
public class DBManager extends SQLiteAssetHelper implements DBTaskExecutor.OnQueryTaskListener {

  private static String DATABASE_NAME = "ricette.sqlite";

  /**
   * The database version, useful in order to update the app with new databases
   * (see {@link SQLiteAssetHelper} for more informations).
   */
  private static final int DATABASE_VERSION = 4;

  /**
   * The callback listener, useful to communicate to the user if and when
   * new data has been loaded from the database.
   */
  private DBQueryListener listener;

  /**
   * Handler related to the main thread to use in order to post query results.
   * Get initialized in the initMainHandler() method.
   */
  private static Handler mainHandler;

  /**
   * Passes a null cursor factory and DATABASE_VERSION to SQLiteAssetHelper, which opens the
   * database file named by the R.string.db_name resource. The listener given here receives every
   * result and failure this instance posts.
   */
  public DBManager(Context context, DBQueryListener listener) {
    super(context, context.getString(R.string.db_name), null, DATABASE_VERSION);
    this.listener = listener;
  }

  /**
   * Stores a Handler on the main looper in a static field shared by all instances. postQueryResult
   * and postFailure post only through it, so this must run once before any query finishes, and
   * listener callbacks always run on the main thread.
   */
  public static void initMainHandler(Context context) {
    mainHandler = new Handler(context.getMainLooper());
  }

  /**
   * Turn a value into an SQL string literal, or NULL when there is no value.
   */
  private static String sqlLiteral(String value) {
    // Null becomes the bare keyword NULL, with no quotes. Any other value goes through
    // DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles any quote inside,
    // so it's becomes 'it''s'. The methods below use this for the ids and codes they paste into
    // SQL text.
    return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
  }

  /**
   * Get all the regions.
   */
  public void getAllRegion() {
    // Same SQL as getRegions. The getAllRegion tag makes onResult build a HashMap from int id to
    // name instead of a list of Region objects, and the map reaches the HashMap overload of
    // onRegionsLoaded.
    String sql = "SELECT id, regione FROM regione";
    // The same pattern recurs in most methods below: a new executor gets this instance as its
    // callback target, a database handle and a tag. The tag, not the calling method, decides which
    // onResult branch parses the cursor and which listener method receives the result.
    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getAllRegion", sql);
  }

  /**
   * Get all the recipe categories.
   */
  public void getAllCategory() {
    // The getAllCategory branch reads column 0 as an int key and column 2 as the name, by
    // position. It therefore depends on the column order of the category table rather than on
    // column names.
    String sql = "SELECT * FROM category";
    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getAllCategory", sql);
  }

  /**
   * Get a "random" recipe from the database.
   *
   * @param coursesList all the courses from which the recipe may be choosen
   */
  public void getRandomRecipeByCourses(String[] coursesList) {
    String baseQuery = "SELECT * FROM recipe WHERE course IN (";

    // Each course id is quoted through sqlLiteral and joined with commas, and the empty check on
    // the accumulated string keeps a comma off the first id. For {"1", "5"} the query becomes
    // SELECT * FROM recipe WHERE course IN ('1', '5') AND published = 1 ORDER BY RANDOM() LIMIT 1.
    // An empty array leaves the list empty, giving IN ().
    String courses = "";
    for (String id : coursesList) {
      if (courses.isEmpty()) {
        courses += sqlLiteral(id);
      } else {
        courses += ", " + sqlLiteral(id);
      }
    }

    baseQuery += courses + ")";
    baseQuery += " AND published = 1";

    //Get an almost "random" recipe
    baseQuery += " ORDER BY RANDOM() LIMIT 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    // Reports under the getRandomRecipes tag, so the single row arrives as a one-element list
    // through onRecipesLoaded. The full listings that use the same tag arrive by the same path.
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", baseQuery);
  }

  /**
   * Get all the published recipes from the database.
   */
  public void getAllRecipes() {
    // No ORDER BY is given, so rows come back in whatever order SQLite yields them.
    String sql = "SELECT * FROM recipe WHERE published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    // Uses the writable handle and the getRandomRecipes tag. The rows are parsed into Recipe
    // objects and delivered through onRecipesLoaded, exactly like the random pick.
    executor.rawQuery(this, getWritableDatabase(), "getRandomRecipes", sql);
  }

  /**
   * Get the published recipes whose ingredients all have a description, in random order
   *
   * @param numberOfRecipes not used by the query
   */
  public void getRandomRecipes(int numberOfRecipes) {
    // The join keeps recipes that have at least one published row in recipe_ingredienti_calorie.
    // The NOT IN drops any recipe that has a row whose DESCR_INGREDIENTE is blank after TRIM. The
    // join gives one row per ingredient, and DISTINCT r.* collapses these back to one row per
    // recipe. The whole matching set comes back shuffled, because numberOfRecipes never reaches
    // the SQL.
    String sql = "SELECT DISTINCT r.* FROM recipe r " +
        " JOIN recipe_ingredienti_calorie ing ON r.id = ing.id_recipe " +
        " WHERE r.published = 1 AND ing.published = 1 " +
        " AND r.id NOT IN (" +
        "  SELECT id_recipe " +
        " FROM recipe_ingredienti_calorie WHERE TRIM(DESCR_INGREDIENTE) = '') ORDER BY RANDOM()";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", sql);
  }

  /**
   * Get the recipes from the database ordered by the order_num column
   *
   * @param recipesNumber the number of recipes you want to get
   * @param offset        the number of recipes to skip
   */
  public void getRecipesByOrder(int recipesNumber, int offset) {
    // Pages over order_num with LIMIT and OFFSET. With recipesNumber 10 and offset 20, the 21st to
    // 30th recipes in that order are returned. Both ints are concatenated as numbers, and the
    // query has no published condition.
    String orderQuery = "SELECT * FROM recipe ORDER BY order_num LIMIT " + recipesNumber + " OFFSET " + offset;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", orderQuery);
  }

  /**
   * Get all the recipes from the passed ids
   *
   * @param recipeIdList the id list
   */
  public void getRecipesById(String[] recipeIdList) {
    String sql = "SELECT * FROM recipe WHERE id IN (";

    // Ids are quoted and comma-joined, so {"3", "8"} gives WHERE id IN ('3', '8'). The rows follow
    // database order, not the order of the array.
    String ids = "";
    for (String id : recipeIdList) {
      if (ids.isEmpty()) {
        ids += sqlLiteral(id);
      } else {
        ids += ", " + sqlLiteral(id);
      }
    }

    sql += ids + ")";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getWritableDatabase(), "getRandomRecipes", sql);
  }

  /**
   * Returns published recipes whose publish_date compares greater than the given value, newest
   * first. A null argument turns into publish_date > NULL, which matches no row in SQL. The
   * getRandomRecipes tag sends the list to onRecipesLoaded.
   */
  public void getLastRecipes(String publishDate) {
    String sql = "SELECT * FROM recipe WHERE ";

    String date = "publish_date > " + sqlLiteral(publishDate);

    sql += date + " AND published = 1 ORDER BY publish_date DESC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getWritableDatabase(), "getRandomRecipes", sql);
  }

  /**
   * This query does not filter on published. It caps the result at ten rows and reports under its
   * own tag, which posts the list to onRecipesInEvidenceLoaded.
   */
  public void getRecipesInEvidence() {
    String sql = "SELECT * FROM recipe WHERE is_in_evidence = 1 LIMIT 10";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getWritableDatabase(), "getRecipesInEvidence", sql);
  }

  /**
   * Get all the published recipes that contain the Genius ingredient with the passed food code
   *
   * @param geniusId the food code of the Genius ingredient
   */
  public void getRecipesByFood(String geniusId) {
    // Starts from the ingredient table and follows its rows in recipe_ingredienti_calorie to their
    // recipes. For ingredient rows that match no recipe the r columns are NULL, so the r.published
    // = 1 condition in WHERE drops them despite the LEFT JOINs. onResult reads the recipe fields
    // by column name.
    String query = "SELECT * FROM ingredienti_genio_frigorifero igf " +
        "LEFT JOIN recipe_ingredienti_calorie ric ON ric.ID_INGREDIENTE = igf.ID " +
        "LEFT JOIN recipe r ON r.id = ric.ID_RECIPE " +
        "WHERE igf.Codice_Alimento = " + sqlLiteral(geniusId) + " AND r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", query);
  }

  /**
   * favourite is compared with the text '1', which is the value updateFavouriteRecipe stores when
   * a caller passes "1". The getFavouritesRecipes tag leads to onFavouritesRecipesLoaded.
   */
  public void getFavouritesRecipes() {
    String query = "SELECT * FROM recipe WHERE favourite = '1'";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getFavouritesRecipes", query);
  }

  public void getPersonalRecipes() {
    // Selects eighteen columns in a fixed order that the personal branch of onResult reads by
    // position. Columns 12 to 14 are step, nota and dose, and 15 to 17 are sent,
    // community_recipe_id and refuse, which that branch reads only when the cursor has that many
    // columns. id DESC breaks ties between equal last_update values.
    String myRecipeQuery = "SELECT id, status, head, image, preptime, cooktime, tempo, " +
        "difficulty, last_update, auid, nickname, timestamp, step, nota, dose, " +
        "sent, community_recipe_id, refuse " +
        " FROM personal_recipe WHERE published = 1 order by last_update DESC, id DESC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getWritableDatabase(), "getPersonalRecipes", myRecipeQuery);
  }

  public void getCommunityRecipes(int numberOfItems, int offset) {
    // Selects the same first fifteen columns as getPersonalRecipes, so onResult's column-count
    // checks skip sent, community_recipe_id and refuse for these rows. Only rows with status 1 and
    // published 1 are paged, newest id first. numberOfItems 20 with offset 40 gives the third page
    // of twenty.
    String sql = "SELECT id, status, head, image, preptime, cooktime, tempo, " +
        "difficulty, last_update, auid, nickname, timestamp, step, nota, dose " +
        "FROM community_recipe WHERE (status = 1 AND published = 1) ORDER BY id DESC LIMIT " + numberOfItems +
        " OFFSET " + offset;


    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getCommunityRecipes", sql);
  }

  public void getPairingRecipes(String wineId) {
    // The inner SELECT DISTINCT reduces ricette_vino to one row per recipe paired with this wine.
    // The join therefore yields each published recipe once, even if the same pairing is stored
    // twice.
    String sql = "SELECT * FROM recipe r " +
        "JOIN ( " +
        "SELECT DISTINCT id_vino, id_ricetta FROM ricette_vino WHERE id_vino = " +
        sqlLiteral(wineId) + ") wr ON r.ID = wr.id_ricetta " +
        "WHERE r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getPairingRecipes", sql);
  }

  public void getRegionalRecipes(String region) {
    // Matches regione exactly against the quoted value and keeps published recipes. The tag routes
    // the list to onRegionalRecipesLoaded.
    String sql = "SELECT * FROM recipe r WHERE regione = " + sqlLiteral(region) + " AND r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRegionalRecipes", sql);
  }

  public void getColorRecipes(String color) {
    // Exact match on colore among published recipes. The tag routes the list to
    // onColorRecipesLoaded.
    String sql = "SELECT * FROM recipe r WHERE colore = " + sqlLiteral(color) + " AND r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getColorRecipes", sql);
  }

  public void getSpecialRecipes(String specialId) {
    // Joins through special_recipe and requires the link row, not the recipe itself, to be
    // published. Results are sorted by recipe title and reported under getRandomRecipes, so the
    // list arrives through onRecipesLoaded.
    String sql = "SELECT * FROM recipe r JOIN special_recipe sr on r.id = sr.id_recipe WHERE sr.id_special = "
        + sqlLiteral(specialId) + " AND sr.published = 1 ORDER BY r.head";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", sql);
  }

  /**
   * Get all the recipes of a menu, in the order of the passed recipe ids
   *
   * @param ids recipe ids
   */
  public void getMenuRecipes(ArrayList<String> ids) {
    // The join with category adds category columns to each row. The recipe parser ignores them
    // because it looks its fields up by name.
    String sql = "SELECT * FROM recipe r JOIN category c on r.course = c.id";

    //Add all the ids to the WHERE part of the query
    for (int i = 0; i < ids.size(); i++) {
      // Each id adds an OR term, so [7, 3] produces WHERE r.ID = '7' OR r.ID = '3'. An empty list
      // adds neither WHERE nor ORDER BY, so every recipe joined to a category comes back.
      String id = ids.get(i);
      if (i == 0) {
        sql += " WHERE r.ID = " + sqlLiteral(id);
      } else {
        sql += " OR r.ID = " + sqlLiteral(id);
      }
    }

    // Each ORDER BY term is a comparison that is 1 for the matching row and 0 for others, and
    // sorting each term DESC in list order puts the first id's recipe first. For [7, 3] the clause
    // is ORDER BY r.id = '7' DESC, r.id = '3' DESC, so recipe 7 precedes recipe 3 whatever their
    // stored order.
    if (ids != null && ids.size() > 0) {
      sql += " ORDER BY ";
      String ordine = "";
      for (int i = 0; i < ids.size(); i++) {
        String id = ids.get(i);
        if (ordine.isEmpty())
          ordine += " r.id = " + sqlLiteral(id) + " DESC";
        else
          ordine += ", r.id = " + sqlLiteral(id) + " DESC";
      }

      sql += ordine;
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenuRecipes", sql);
  }

  /**
   * Get all the steps/procedures related to the recipe passed
   *
   * @param recipeId the recipe id
   */
  public void getRecipeSteps(String recipeId) {
    // Selects seven columns that the getRecipesSteps branch reads by position: p, then three
    // image/description pairs. Steps come back in ascending sequence order, the order the list is
    // shown in.
    String sql = "SELECT p, image1, description1, image2, description2, image3, description3 FROM step WHERE id_recipe = " + sqlLiteral(recipeId) +
        " ORDER BY sequence ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesSteps", sql);
  }

  /**
   * Get all the ingredients related to the recipe passed
   *
   * @param recipeId the recipe id
   */
  public void getRecipeIngredients(String recipeId) {
    // The four columns feed the shared ingredient parser, which reads is_tag and order_num only
    // when more than two columns are present. Sorting by order_num and then by id keeps the order
    // stable when order numbers repeat.
    String sql = "SELECT id, ingredient_item, is_tag, order_num FROM ingredient WHERE id_ricetta = " + sqlLiteral(recipeId) + " AND published = 1 " +
        " ORDER BY order_num, id";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipeIngredients", sql);
  }

  /**
   * Get as many recipe ingredients as the number passed from the recipe passed
   *
   * @param recipeId        the recipe id
   * @param ingredientsSize the number of ingredients to get
   */
  public void getRecipeIngredients(String recipeId, int ingredientsSize) {
    // Selects only two columns and has no published condition, so the parser leaves tag and order
    // unset. With no ORDER BY, LIMIT takes the first ingredientsSize rows SQLite yields.
    String sql = "SELECT id, ingredient_item FROM ingredient WHERE id_ricetta = " + sqlLiteral(recipeId) + " LIMIT " + ingredientsSize;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipeIngredients", sql);
  }

  public void getPersonalRecipeIngredients(String communityRecipeId) {
    // The three columns go to the three-argument RecipeIngredient constructor in the
    // getPersonalIngredients branch.
    String sql = "SELECT id, community_recipe_id, ingredient_item FROM personal_ingredient WHERE community_recipe_id = " + sqlLiteral(communityRecipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getPersonalIngredients", sql);
  }

  public void getPersonalRecipeWines(String communityRecipeId) {
    // Selects the eleven wine columns in the order the Wine constructor in onResult takes them,
    // limited to wines linked to this recipe in personal_vini.
    String sql = "SELECT w.ID, w.Nome, w.Regione, w.Vitigno, w.Zona_Origine, w.Tipologia, w.Odore, w.Sapore, w.Grado_Minimo, w.Invecchiamento, w.Abbinamento FROM vini w "
        + "JOIN personal_vini wc on w.ID = wc.ID_VINO WHERE wc.community_recipe_id = " + sqlLiteral(communityRecipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getPersonalWines", sql);
  }

  public void getCommunityRecipeIngredients(String communityRecipeId) {
    // Same three-column layout and parser as the personal ingredients, read from
    // community_ingredient.
    String sql = "SELECT id, community_recipe_id, ingredient_item FROM community_ingredient WHERE community_recipe_id = " + sqlLiteral(communityRecipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getCommunityIngredients", sql);
  }

  public void getCommunityRecipeWines(String communityRecipeId) {
    // Same eleven-column wine layout, linked through commmunity_vini, the table name
    // insertOrUpdateCommunityWine writes to.
    String sql = "SELECT w.ID, w.Nome, w.Regione, w.Vitigno, w.Zona_Origine, w.Tipologia, w.Odore, w.Sapore, w.Grado_Minimo, w.Invecchiamento, w.Abbinamento FROM vini w "
        + "JOIN commmunity_vini wc on w.ID = wc.ID_VINO WHERE wc.community_recipe_id = " + sqlLiteral(communityRecipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getCommunityWines", sql);
  }

  /**
   * Get all the raw ingredients related to the recipe passed
   *
   * @param recipeId the recipe id
   */
  public void getRecipeRawIngredients(String recipeId) {
    // Returns only id and description, so the shared getRecipeIngredients parser builds plain
    // RecipeIngredient objects. The rows are shuffled, so each call can return a different order.
    String sql = "SELECT id, DESCR_INGREDIENTE FROM recipe_ingredienti_calorie WHERE ID_RECIPE = " + sqlLiteral(recipeId) + " AND published = 1 " +
        " ORDER BY RANDOM()";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipeIngredients", sql);
  }

  /**
   * Get as many recipe raw ingredients as the number passed from the recipe passed
   *
   * @param recipeId        the recipe id
   * @param ingredientsSize the number of ingredients to get
   */
  public void getRecipeRawIngredients(String recipeId, int ingredientsSize) {
    // RANDOM() is applied before LIMIT, so the limit picks a random subset. With ingredientsSize 3
    // and eight published rows, three of the eight come back.
    String sql = "SELECT id, DESCR_INGREDIENTE FROM recipe_ingredienti_calorie WHERE ID_RECIPE = " + sqlLiteral(recipeId) + " AND published = 1 " +
        " ORDER BY RANDOM() LIMIT " + ingredientsSize;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipeIngredients", sql);
  }

  /**
   * Get the ids of the rows that name one of the recipe's ingredients, in any recipe
   *
   * @param recipeId the recipe id
   */
  public ArrayList<String> getIngredientRowIds(String recipeId) {
    // Runs on the calling thread with bound ? arguments and returns the list directly. It does not
    // go through DBTaskExecutor or the listener.
    ArrayList<String> ids = new ArrayList<>();
    // A row qualifies when it shares either an ingredient id or a description with any row of the
    // given recipe, in any recipe, so the recipe's own rows are included. A recipe with no rows
    // yields an empty list.
    Cursor cursor = getReadableDatabase().rawQuery("SELECT ID FROM recipe_ingredienti_calorie WHERE ID_INGREDIENTE IN " +
        "(SELECT ID_INGREDIENTE FROM recipe_ingredienti_calorie WHERE ID_RECIPE = ?) OR DESCR_INGREDIENTE IN " +
        "(SELECT DESCR_INGREDIENTE FROM recipe_ingredienti_calorie WHERE ID_RECIPE = ?)", new String[]{recipeId, recipeId});
    while (cursor.moveToNext())
      ids.add(cursor.getString(0));
    // Closes the cursor here because no onResult call follows. The database handle stays open.
    cursor.close();
    return ids;
  }

  /**
   * Get a random number of raw ingredients from the database
   *
   * @param itemsSize  the number of ingredients to get
   * @param itemsToAvoid takes all the ids to avoid since were already choosen
   */
  public void getRandomRawIngredients(int itemsSize, String itemsToAvoid) {
    // itemsToAvoid is pasted right after NOT IN, so the caller must pass it already parenthesised
    // and quoted, for example ('4', '9'). Blank descriptions are skipped, rows are shuffled, and
    // LIMIT keeps itemsSize of them. The tag sends them to onRandomIngrediendsLoaded.
    String sql = "SELECT DISTINCT id, DESCR_INGREDIENTE FROM recipe_ingredienti_calorie WHERE id NOT IN " + itemsToAvoid +
        " AND TRIM(DESCR_INGREDIENTE) != '' ORDER BY RANDOM() LIMIT " + itemsSize;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomIngredients", sql);
  }

  /**
   * Get a row from the INRAN table
   *
   * @param code the food code
   */
  public void getINRAN(String code) {
    // The getINRAN branch builds one Food from these four columns using only the first row. When
    // no row matches, that branch posts a failure instead.
    String query = "SELECT ID, Codice_Alimento, Kcal, Descrizione FROM inran WHERE Codice_Alimento = " +
        sqlLiteral(code);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getINRAN", query);
  }

  /**
   * Get a row from the INRAN table
   *
   * @param id the row id
   */
  public void getINRANById(String id) {
    // Same columns and tag as getINRAN, but the row is looked up by ID instead of by
    // Codice_Alimento.
    String query = "SELECT ID, Codice_Alimento, Kcal, Descrizione FROM inran WHERE ID = " +
        sqlLiteral(id);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getINRAN", query);
  }

  /**
   * Get all the recipes that contain specific INRAN ids
   *
   * @param idsInran INRAN ids
   */
  public void getRecipesByInran(ArrayList<String> idsInran) {
    String inran = "";

    //If there is any ids place the WHERE statement
    if (idsInran != null && !idsInran.isEmpty()) {
      // The IN list is built only for a non-empty list, so ["11", "12"] gives WHERE i.ID IN (
      // '11', '12' ) .
      inran += " WHERE i.ID IN ( ";
      String ids = "";

      //Add all the ids to the statement
      for (int i = 0; i < idsInran.size(); i++) {
        if (ids.isEmpty()) {
          ids += sqlLiteral(idsInran.get(i));
        } else {
          ids += ", " + sqlLiteral(idsInran.get(i));
        }
      }

      inran += ids + " ) ";
    }

    // Links ingredients to inran by food code, then to their recipe rows and recipes, with the id
    // fragment spliced in before the published condition. Results use the searchRecipes tag and
    // reach onSearchCompleted.
    String query = "SELECT * FROM  " +
        "ingredienti_genio_frigorifero igf " +
        " JOIN inran i  " +
        "on i.codice_alimento = igf.codice_alimento  " +
        "LEFT JOIN recipe_ingredienti_calorie  ric ON ric.ID_INGREDIENTE = igf.ID  LEFT JOIN  " +
        "recipe r ON r.id = ric.ID_RECIPE " + inran + " AND r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", query);
  }

  /**
   * Get all the nutritional values related to a recipe id
   *
   * @param id recipe id
   */
  public void getRecipeNutritionals(String id) {
    // The five columns follow the argument order of the RecipeNutritional constructor: kcal,
    // proteine, lipidi, carboidrati, fibre. Every matching row becomes one object, so a recipe
    // with two info rows yields two.
    String query = "SELECT kcal, proteine, lipidi, carboidrati, fibre FROM recipe_info i WHERE id_recipe = " + sqlLiteral(id);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipeNutritionals", query);
  }

  public void getCommunityInfo(String id) {
    // Same five-column layout and parser, read from community_recipe_info.
    String query = "SELECT kcal, proteine, lipidi, carboidrati, fibre FROM community_recipe_info i WHERE id_recipe = " + sqlLiteral(id);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getCommunityInfo", query);
  }

  public void getPersonalInfo(String id) {
    // Same five-column layout and parser, read from personal_recipe_info.
    String query = "SELECT kcal, proteine, lipidi, carboidrati, fibre FROM personal_recipe_info i WHERE id_recipe = " + sqlLiteral(id);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getPersonalInfo", query);
  }

  /**
   * Get all the notes related to a recipe
   *
   * @param recipeId the recipe id
   */
  public void getRecipeNotes(String recipeId) {
    // Selects id_box, title index and description in the order the three-argument RecipeNote
    // constructor takes them.
    String query = "SELECT id_box, recipe_box_title_index, RECIPE_BOX_DESC FROM recipe_box WHERE id_recipe = " +
        sqlLiteral(recipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesNotes", query);
  }

  public void getMenuCategories() {
    // Top-level categories are those with parent = 0. A category made by insertMenuCategory gets
    // parent custom9, so it is not listed here.
    String categoriesQuery = "SELECT id, name, image, description, published, hasSubcategories " +
        "FROM menucategory WHERE parent = 0 AND published = 1 ORDER BY id";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenuCategories", categoriesQuery);
  }

  public void getMenuSubcategories(String parent) {
    // Also reports under getMenuCategories, so subcategories pass through the same six-column
    // parser and reach onMenuCategoriesLoaded.
    String categoriesQuery = "SELECT id, name, image, description, published, hasSubcategories " +
        "FROM menucategory WHERE parent = " + sqlLiteral(parent) + " AND published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenuCategories", categoriesQuery);
  }

  public void getMenues(String categoryId) {
    // Selects seven columns including ID_PIZZE. The getMenues parser passes column 6 only when the
    // cursor has more than six columns.
    String menuesQuery = "SELECT ID, ID_ANTIPASTO, ID_PRIMO, ID_SECONDO, ID_CONTORNO, ID_DOLCE, ID_PIZZE " +
        "FROM menu WHERE CATEGORIA = " + sqlLiteral(categoryId) + " AND published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenues", menuesQuery);
  }

  public void getMenues(String categoryId, String subcategoryId) {
    // Omits ID_PIZZE, so menus built from this query get a null pizza id from the column-count
    // check.
    String menuesQuery = "SELECT ID, ID_ANTIPASTO, ID_PRIMO, ID_SECONDO, ID_CONTORNO, ID_DOLCE " +
        "FROM menu WHERE CATEGORIA = " + sqlLiteral(categoryId) + " AND SOTTOCATEGORIA = " + sqlLiteral(subcategoryId) +
        " AND published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenues", menuesQuery);
  }

  public void getMenuesForMultipleRegion(String categoryId, ArrayList<String> subcategories) {
    String subcategoryWhere = "";

    boolean isFirst = true;
    // Subcategories are joined with OR and wrapped in parentheses so the OR stays inside the
    // surrounding ANDs. ["2", "5"] gives ( SOTTOCATEGORIA = '2' OR SOTTOCATEGORIA = '5' ), and an
    // empty list leaves ( ).
    for (String subcategory : subcategories) {
      if (isFirst) {
        subcategoryWhere += " SOTTOCATEGORIA = " + sqlLiteral(subcategory);
        isFirst = false;
      } else {
        subcategoryWhere += " OR SOTTOCATEGORIA = " + sqlLiteral(subcategory);
      }
    }

    // SOTTOCATEGORIA is column 6 here, and the getMenuesMultipleRegions branch copies it onto each
    // menu. Ordering by it keeps menus of the same subcategory next to each other.
    String sql = "SELECT ID, ID_ANTIPASTO, ID_PRIMO, ID_SECONDO, ID_CONTORNO, ID_DOLCE, SOTTOCATEGORIA " +
        "FROM menu WHERE CATEGORIA = " + sqlLiteral(categoryId) + " AND " +
        "( " + subcategoryWhere + " )" + " AND published = 1 ORDER BY SOTTOCATEGORIA";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getMenuesMultipleRegions", sql);
  }

  public void getSpecialMenuCategories() {
    // Selects five columns from special. The parser supplies "0" as the sixth RecipesMenuCategory
    // argument and passes true as a seventh.
    String categoriesQuery = "SELECT id, name, image, description, published " +
        "FROM special WHERE published = 1 ORDER BY id DESC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getSpecialMenuCategories", categoriesQuery);
  }

  public void getSpecialMenuCategories(String specialId) {
    // Same layout as the listing, narrowed to one special by id. It still returns a list, possibly
    // empty.
    String categoriesQuery = "SELECT id, name, image, description, published " +
        "FROM special WHERE published = 1 AND id = " + sqlLiteral(specialId) + " ORDER BY id DESC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getSpecialMenuCategories", categoriesQuery);
  }

  public void getWines() {
    // This eleven-column select is repeated by every wine query. COLLATE NOCASE sorts the names
    // without regard to letter case.
    String winesQuery = "SELECT ID, Nome, Regione, Vitigno, Zona_Origine, Tipologia, Odore, Sapore, " +
        "Grado_Minimo, Invecchiamento, Abbinamento FROM vini ORDER BY Nome COLLATE NOCASE";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getWines", winesQuery);
  }

  /**
   * Get all the wines that are related to a particular Genius ingredient
   */
  public void getWinesForAliment(String genioId) {
    // The innermost SELECT finds recipes whose recipe_ingredienti_genio_frigorifero rows name this
    // ingredient. The middle one collects the wine ids paired with those recipes in ricette_vino,
    // and the outer query returns those wines by name.
    String winesQuery = "SELECT ID, Nome, Regione, Vitigno, Zona_Origine, Tipologia, Odore, Sapore, " +
        "Grado_Minimo, Invecchiamento, Abbinamento FROM vini W " +
        " WHERE W.ID IN ( " +
        " SELECT DISTINCT id_vino FROM ricette_vino " +
        "JOIN ( SELECT ID_RECIPE FROM recipe_ingredienti_genio_frigorifero IGF " +
        " WHERE IGF.id_ingrediente = " + sqlLiteral(genioId) + ") r " +
        " on r.id_recipe = id_ricetta )" +
        " ORDER BY Nome COLLATE NOCASE";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getWines", winesQuery);
  }

  public void getWinesForAliment(String genioId, ArrayList<Wine> toInclude) {
    String includeQuery = "";

    // Adds an optional restriction to the given wines' ids. A null or empty toInclude leaves the
    // ingredient-based result as it is.
    if (toInclude != null && !toInclude.isEmpty()) {
      includeQuery += " AND W.id IN ( ";
      String ids = "";

      //Add all the ids to the statement
      for (int i = 0; i < toInclude.size(); i++) {
        if (ids.isEmpty()) {
          ids += sqlLiteral(toInclude.get(i).getId());
        } else {
          ids += ", " + sqlLiteral(toInclude.get(i).getId());
        }
      }

      includeQuery += ids + " ) ";
    }

    String winesQuery = "SELECT ID, Nome, Regione, Vitigno, Zona_Origine, Tipologia, Odore, Sapore, " +
        "Grado_Minimo, Invecchiamento, Abbinamento FROM vini W " +
        " WHERE W.ID IN ( " +
        " SELECT DISTINCT id_vino FROM ricette_vino " +
        "JOIN ( SELECT ID_RECIPE FROM recipe_ingredienti_genio_frigorifero IGF " +
        " WHERE IGF.id_ingrediente = " + sqlLiteral(genioId) + " ) r " +
        " on r.id_recipe = id_ricetta )" +
        includeQuery +
        " ORDER BY Nome COLLATE NOCASE";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getWines", winesQuery);
  }

  public void filterWinesForAliment(String genioId, ArrayList<Wine> toInclude, String wineLike) {

    // A null or empty search text falls back to getWinesForAliment with the same toInclude
    // restriction.
    if (wineLike != null && !wineLike.isEmpty()) {
      String includeQuery = "";

      if (toInclude != null && !toInclude.isEmpty()) {
        includeQuery += " AND W.id IN ( ";
        String ids = "";

        //Add all the ids to the statement
        for (int i = 0; i < toInclude.size(); i++) {
          if (ids.isEmpty()) {
            ids += sqlLiteral(toInclude.get(i).getId());
          } else {
            ids += ", " + sqlLiteral(toInclude.get(i).getId());
          }
        }

        includeQuery += ids + " ) ";
      }

      String likeQuery = "";
      // Quotes are doubled by hand because the words go inside a LIKE literal, and every
      // whitespace-separated word must appear somewhere in the name. "dry red" gives w.Nome LIKE
      // '%dry%' AND w.Nome LIKE '%red%'. A leading space produces an empty first word and a '%%'
      // term that matches any name.
      String[] name = wineLike.replaceAll("'", "''").split("\\s+");
      if (name.length > 0) {
        likeQuery += " AND  ";
        String like = "";

        for (int i = 0; i < name.length; i++) {
          if (like.isEmpty()) {
            like += " w.Nome LIKE '%" + name[i] + "%'";
          } else {
            like += " AND w.Nome LIKE '%" + name[i] + "%'";
          }
        }

        likeQuery += like;
      }

      String winesQuery = "SELECT ID, Nome, Regione, Vitigno, Zona_Origine, Tipologia, Odore, Sapore, " +
          "Grado_Minimo, Invecchiamento, Abbinamento FROM vini W " +
          " WHERE W.ID IN ( " +
          " SELECT DISTINCT id_vino FROM ricette_vino " +
          "JOIN ( SELECT ID_RECIPE FROM recipe_ingredienti_genio_frigorifero IGF " +
          " WHERE IGF.id_ingrediente = " + sqlLiteral(genioId) + " ) r " +
          " on r.id_recipe = id_ricetta )" +
          includeQuery +
          likeQuery +
          " ORDER BY Nome COLLATE NOCASE";

      DBTaskExecutor executor = new DBTaskExecutor();
      executor.rawQuery(this, getReadableDatabase(), "getWines", winesQuery);
    } else {
      getWinesForAliment(genioId, toInclude);
    }


  }

  public void getPairingWines(String recipeId) {
    // DISTINCT drops duplicates when a wine is linked to the recipe more than once in
    // ricette_vino.
    String winesQuery = "SELECT DISTINCT ID, Nome, Regione, Vitigno, " +
        "Zona_Origine, Tipologia, Odore, Sapore, " +
        "Grado_Minimo, Invecchiamento, Abbinamento " +
        "FROM vini w JOIN ricette_vino wr on w.ID = wr.ID_VINO " +
        "WHERE wr.id_ricetta = " + sqlLiteral(recipeId);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getWines", winesQuery);
  }

  public void getRegions() {
    // Identical SQL to getAllRegion, but this tag builds Region objects for the list overload of
    // onRegionsLoaded.
    String regionsQuery = "SELECT id, regione FROM regione";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRegions", regionsQuery);
  }

  public void getRecipesTypologies() {
    // Two columns for RecipeFilterTypology, sorted by category.
    String typologiesQuery = "SELECT id, category FROM supercategory ORDER BY category ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesTypologies", typologiesQuery);
  }

  public void getRecipesIngredients() {
    // Three columns for the three-argument RecipeFilterIngredient constructor in the
    // getRecipesIngredients branch.
    String ingredientsQuery = "SELECT id, Ingrediente, Codice_Alimento FROM ingredienti_genio_frigorifero" +
        " ORDER BY Ingrediente COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesIngredients", ingredientsQuery);
  }

  public void getGeniusIngredients() {
    // Left-joins each published ingredient to its published alias rows. This gives one row per
    // parent-alias pair, or a single row with a null child_id for a parent without aliases. The
    // getGeniusIngredient parser folds consecutive rows with the same parent_id into one object.
    String ingredientsQuery =
        "SELECT "
            + " genio.id AS parent_id, genio.Ingrediente AS parent_ingrediente, genio.Codice_Alimento as parent_codice, iga.ingredient_child_id as child_id"
            + " FROM ingredienti_genio_frigorifero genio "
            + " LEFT JOIN"
            + " ( SELECT "
            + " a.ingredient_parent_id, a.ingredient_child_id"
            + " FROM ingredienti_genio_frigorifero_alias a "
            + " WHERE a.published = 1"
            + " ) iga "
            + " ON iga.ingredient_parent_id = genio.id "
            + " WHERE genio.published = 1 "
            + " ORDER BY parent_ingrediente COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getGeniusIngredient", ingredientsQuery);
  }

  public void searchGeniusIngredients(String ingredientName) {
    String ingredientsQuery =
        "SELECT "
            + " genio.id AS parent_id, genio.Ingrediente AS parent_ingrediente, genio.Codice_Alimento as parent_codice, iga.ingredient_child_id as child_id"
            + " FROM ingredienti_genio_frigorifero genio"
            + " LEFT JOIN"
            + " ( SELECT "
            + " a.ingredient_parent_id, a.ingredient_child_id "
            + " FROM ingredienti_genio_frigorifero_alias a "
            + "  WHERE a.published = 1"
            + " ) iga "
            + " ON iga.ingredient_parent_id = genio.id";

    String like = "";
    if (ingredientName != null) {
      // Each word becomes an ANDed LIKE term on genio.Ingrediente, after quotes are doubled for
      // the literal. The genio.published=1 condition is added only inside this non-null branch.
      String[] name = ingredientName.replaceAll("'", "''").split("\\s+");
      if (name.length > 0) {
        if (like.isEmpty())
          like += " WHERE";
        else
          like += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " genio.Ingrediente LIKE '%" + name[i] + "%'";
          else
            values += " AND genio.Ingrediente LIKE '%" + name[i] + "%'";
        }

        like += values;
      }

      if (like.isEmpty())
        like += " WHERE genio.published=1";
      else
        like += " AND  genio.published=1";
    }

    // The subquery iga exposes only its two id columns, so Ingrediente here resolves to genio's
    // column. Results use the same parser and tag as getGeniusIngredients.
    ingredientsQuery += like + " ORDER BY Ingrediente COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getGeniusIngredient", ingredientsQuery);
  }

  public void getRecipesIngredientsFromINRAN() {
    // Lists every inran row with a non-empty description, sorted case-insensitively.
    String ingredientsQuery = "SELECT ID, Descrizione, Codice_Alimento FROM inran WHERE " +
        "Descrizione <> ''" +
        " ORDER BY Descrizione COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesIngredients", ingredientsQuery);
  }

  public void getRecipesIngredientsFromINRAN(String filter) {
    // Quotes are doubled by hand for the LIKE literal. The whole filter must appear as one piece
    // anywhere in Descrizione, unlike the word-split searches.
    String escapedFilter = filter != null ? filter.replaceAll("'", "''") : filter;
    String ingredientsQuery = "SELECT ID, Descrizione, Codice_Alimento FROM inran WHERE " +
        "Descrizione LIKE '%" + escapedFilter + "%'" +
        " ORDER BY Descrizione COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesIngredients", ingredientsQuery);
  }

  public void getRecipesWines() {
    // Two columns for RecipeFilterWine, sorted case-insensitively.
    String winesQuery = "SELECT ID, Nome FROM vini" +
        " ORDER BY Nome COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesWines", winesQuery);
  }

  public void getRecipesDifficulties() {
    // Two columns for RecipeFilterDifficulty.
    String difficultiesQuery = "SELECT id, difficulty FROM difficulty";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesDifficulties", difficultiesQuery);
  }

  public void getRecipeSeasons() {
    // Two columns for RecipeFilterSeason, reported under getRecipesSeasons.
    String seasonsQuery = "SELECT id, stagione FROM stagione";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesSeasons", seasonsQuery);
  }

  public void getAllCalendarRecipes() {
    // The parser reads column 0 as an int recipe id and column 1 as the date string, so it depends
    // on the column order of calendar_recipes.
    String calQuery = "SELECT * FROM calendar_recipes";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getCalendarRecipes", calQuery);
  }

  public void searchCalendarRecipeByRecipe(int recipeId) {
    // recipeId is an int, so it is concatenated without quoting. The rows use the same
    // CalendarItem parser as getAllCalendarRecipes.
    String calQuery = "SELECT * FROM calendar_recipes WHERE id_recipe = " + recipeId;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchCalendarRecipe", calQuery);
  }

  public void searchRecipeFromCalendar(String date) {
    // Joins recipes to the calendar rows for the given recipe_date and keeps published ones. The
    // searchRecipes tag sends them to onSearchCompleted.
    String calQuery = "SELECT DISTINCT * FROM recipe r " +
        " JOIN (SELECT id_recipe " +
        " FROM calendar_recipes WHERE recipe_date = " + sqlLiteral(date) + " ) cr " +
        " ON r.id = cr.id_recipe WHERE r.published = 1";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", calQuery);
  }

  public void searchRecipeFromCalendarByName(String date, String recipeName) {
    String calQuery = "SELECT DISTINCT * FROM recipe r " +
        " JOIN (SELECT id_recipe " +
        " FROM calendar_recipes WHERE recipe_date = " + sqlLiteral(date) + " ) cr " +
        " ON r.id = cr.id_recipe WHERE r.published = 1";

    String like = "";

    // Adds one AND r.head LIKE term per word to the published-recipe query for that date, with
    // quotes doubled first.
    recipeName = recipeName.replaceAll("'","''");

    if (recipeName != null) {
      String[] name = recipeName.split("\\s+");
      if(name.length > 0){
        like="";
        like += " AND ";

        String values = "";
        for(int i=0;i<name.length;i++){
          if(values.isEmpty()){
            values += " r.head LIKE '%" + name[i] + "%'";
          } else {
            values += " AND r.head LIKE '%" + name[i] + "%'";
          }
        }

        like += values;
      }
    }

    calQuery += like;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", calQuery);
  }

  public void deleteCalendarRecipe(CalendarItem calendarItem) {
    // The arguments are bound, and a row must match both the recipe id and the date, so other
    // dates of the same recipe stay. onEdited reports failure when nothing was deleted.
    String selection = "id_recipe = ? AND recipe_date = ?";
    String[] selectionArgs = {String.valueOf(calendarItem.getId()), calendarItem.getDate()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.delete(this, getWritableDatabase(), "deleteCalendarDate", "calendar_recipes", selection, selectionArgs);
  }

  public void searchRecipes(String recipeName) {
    // Every word of recipeName must occur in the title: "chocolate cake" gives WHERE r.head LIKE
    // '%chocolate%' AND r.head LIKE '%cake%' AND r.published = 1. Results are sorted
    // case-insensitively. Quotes are doubled before splitting so each word fits inside its LIKE
    // literal.
    String sql = "SELECT * FROM recipe r";

    String where = "";

    recipeName = recipeName.replaceAll("'","''");

    if (recipeName != null) {
      String[] name = recipeName.split("\\s+");
      if (name.length > 0) {
        if (where.isEmpty())
          where += " WHERE";
        else
          where += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " r.head LIKE '%" + name[i] + "%'";
          else
            values += " AND r.head LIKE '%" + name[i] + "%'";
        }

        where += values;
      }
    }

    // The published condition is appended last, with WHERE or AND depending on whether any word
    // terms were written.
    if (where.isEmpty())
      where += " WHERE r.published = 1";
    else
      where += " AND r.published = 1";

    String orderBy = " ORDER BY r.head COLLATE NOCASE";

    sql += where + orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", sql);
  }

  public void searchGeniusRecipes(ArrayList<RecipeFilterIngredient> ingredientsIds) {
    // Counts, per recipe, the ingredient rows whose ID_INGREDIENTE is among the checked
    // ingredients, and returns the twenty recipes with the highest count. The 21 recipe columns
    // come first and tot is column 21, the positions the searchGeniusRecipes branch of onResult
    // reads.
    String sql = "SELECT r.id, r.head, r.image, r.preptime, r.cooktime, r.tempo," +
        "r.difficulty, r.course, r.regione, r.colore, r.vegetariana, r.vegana," +
        "r.senzaGlutine, r.calorie, r.presenza_step, r.dose, r.favourite, r.is_in_evidence, r.video, " +
        "r.last_update, r.publish_date, " +
        "COUNT(*) as tot " +
        "FROM recipe_ingredienti_calorie ric " +
        "JOIN recipe r ON r.id = ric.ID_RECIPE";

    String where = "";

    if (ingredientsIds != null) {

      where += " WHERE ID_INGREDIENTE IN (";
      String values = "";

      // Only ingredients with isChecked() true enter the IN list. With 5 and 8 checked, a recipe
      // using both counts 2 and ranks above a recipe using only 5. With none checked the list is
      // just ).
      for (int i = 0; i < ingredientsIds.size(); i++) {
        RecipeFilterIngredient ingredient = ingredientsIds.get(i);
        if (ingredient.isChecked()) {
          if (values.isEmpty())
            values += sqlLiteral(String.valueOf(ingredient.getId()));
          else
            values += "," + sqlLiteral(String.valueOf(ingredient.getId()));
        }
      }

      values += ")";

      where += values;

    }

    sql += where;

    // GROUP BY ID_RECIPE gives one row per recipe, and recipes with equal tot keep SQLite's order.
    sql += " GROUP BY ID_RECIPE ORDER BY tot DESC LIMIT 20";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchGeniusRecipes", sql);
  }

  public void searchCommunityRecipes(String recipeName) {
    String sql = "SELECT id, status, head, image, preptime, cooktime, tempo, " +
        "difficulty, last_update, auid, nickname, timestamp, step, nota, dose " +
        "FROM community_recipe r";

    // where already starts with the published condition, so the word terms always attach with AND.
    String where = " WHERE published = 1 ";

    recipeName = recipeName.replaceAll("'","''");

    if (recipeName != null) {
      String[] name = recipeName.split("\\s+");
      if (name.length > 0) {
        if (where.isEmpty())
          where += " WHERE";
        else
          where += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " r.head LIKE '%" + name[i] + "%'";
          else
            values += " AND r.head LIKE '%" + name[i] + "%'";
        }

        where += values;
      }
    }

    String orderBy = " ORDER BY r.head COLLATE NOCASE";

    sql += where + orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchCommunityRecipes", sql);
  }

  public void searchPersonalRecipes(String recipeName) {
    // Selects seventeen columns. The shared search branch reads sent and community_recipe_id at
    // positions 15 and 16 for these rows, while community search rows have fifteen columns and
    // skip them.
    String sql = "SELECT id, status, head, image, preptime, cooktime, tempo, " +
        "difficulty, last_update, auid, nickname, timestamp, step, nota, dose, " +
        "sent, community_recipe_id FROM personal_recipe r";

    String where = " WHERE published = 1";

    recipeName = recipeName.replaceAll("'","''");

    if (recipeName != null) {
      String[] name = recipeName.split("\\s+");
      if (name.length > 0) {
        if (where.isEmpty())
          where += " WHERE";
        else
          where += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " r.head LIKE '%" + name[i] + "%'";
          else
            values += " AND r.head LIKE '%" + name[i] + "%'";
        }

        where += values;
      }
    }

    String orderBy = " ORDER BY r.head COLLATE NOCASE";

    sql += where + orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchPersonalRecipes", sql);
  }

  /**
   * Builds one query from all filters. Each non-null or true filter adds a condition, with WHERE
   * for the first and AND after. Season and calorie tables are joined only when those filters are
   * set. The minutes, calorie, difficulty, season, color and region strings are pasted unquoted,
   * so callers pass SQL-ready values, with filterRegion carrying its own parentheses, e.g. ('3',
   * '7').
   */
  public void searchRecipes(String name, ArrayList<RecipeFilterIngredient> includeIngrs, ArrayList<RecipeFilterIngredient> filterIngrs,
                            boolean filterAppetizers, boolean filterStarters, boolean filterMains, boolean filterSideDishes, boolean filterPizzas,
                            boolean filterDesserts, boolean filterVegetarian, boolean filterVegan, boolean filterNoGlut, String filterMinutes,
                            String filterKcalsMin, String filterKcalsMax, String filterDifficulty, String filterRegion, String filterSeason,
                            String filterColor) {
    String sql = "SELECT DISTINCT * FROM recipe r";

    String join = "";
    // recipe_season is joined only for a season filter, so the rs.id_season condition further down
    // can refer to it.
    if (filterSeason != null) {
      join += " JOIN recipe_season rs ON rs.id_recipe = r.id";
    }

    // recipe_info supplies the kcal column used by the calorie conditions further down.
    if (filterKcalsMin != null || filterKcalsMax != null) {
      join += " JOIN recipe_info i ON r.id = i.id_recipe";
    }

    String where = "";

    if (name != null) {
      // The title words become ANDed LIKE terms, the same scheme as the one-argument
      // searchRecipes.
      String[] separated = name.replaceAll("'", "''").split("\\s+");
      if (separated.length > 0) {
        if (where.isEmpty())
          where += " WHERE";
        else
          where += " AND";

        String values = "";
        for (int i = 0; i < separated.length; i++) {
          if (values.isEmpty())
            values += " r.head LIKE '%" + separated[i] + "%'";
          else
            values += " AND r.head LIKE '%" + separated[i] + "%'";
        }

        where += values;
      }
    }

    // The subquery counts each recipe's rows matching a checked ingredient and keeps recipes whose
    // count equals the number of checked ingredients. With 12 and 40 checked, ingrsCount is 2, so
    // a recipe containing both passes and one containing only 12 (count 1) is dropped.
    if (includeIngrs != null) {
      if (where.isEmpty()) {
        where += " WHERE r.id IN (SELECT r2.id FROM recipe r2" +
            " LEFT JOIN recipe_ingredienti_calorie ric ON r2.id = ric.ID_RECIPE" +
            " WHERE ric.ID_INGREDIENTE IN (";
      } else {
        where += " AND r.id IN (SELECT r2.id FROM recipe r2" +
            " LEFT JOIN recipe_ingredienti_calorie ric ON r2.id = ric.ID_RECIPE" +
            " WHERE ric.ID_INGREDIENTE IN (";
      }

      String values = "";
      int ingrsCount = 0;
      for (int i = 0; i < includeIngrs.size(); i++) {
        RecipeFilterIngredient ingredient = includeIngrs.get(i);
        if (ingredient.isChecked()) {
          ingrsCount++;
          if (values.isEmpty())
            values += sqlLiteral(String.valueOf(ingredient.getId()));
          else
            values += "," + sqlLiteral(String.valueOf(ingredient.getId()));
        }
      }

      // HAVING COUNT(r2.id) = ingrsCount turns the IN list into a requirement for all checked
      // ingredients rather than any one of them.
      values += ") GROUP BY r2.id HAVING COUNT(r2.id) = " + ingrsCount + ")";

      where += values;

    }

    // A recipe with even one checked ingredient is removed by NOT IN. No count is needed here.
    if (filterIngrs != null) {
      if (where.isEmpty())
        where += " WHERE r.id NOT IN (SELECT r2.id FROM recipe r2" +
            " LEFT JOIN recipe_ingredienti_calorie ric ON r2.id = ric.ID_RECIPE" +
            " WHERE ric.ID_INGREDIENTE IN (";
      else
        where += " AND r.id NOT IN (SELECT r2.id FROM recipe r2" +
            " LEFT JOIN recipe_ingredienti_calorie ric ON r2.id = ric.ID_RECIPE" +
            " WHERE ric.ID_INGREDIENTE IN (";

      String values = "";

      for (int i = 0; i < filterIngrs.size(); i++) {
        RecipeFilterIngredient ingredient = filterIngrs.get(i);
        if (ingredient.isChecked()) {
          if (values.isEmpty())
            values += sqlLiteral(String.valueOf(ingredient.getId()));
          else
            values += "," + sqlLiteral(String.valueOf(ingredient.getId()));
        }
      }

      values += "))";

      where += values;
    }

    //Courses
    if (filterAppetizers || filterStarters || filterMains || filterSideDishes || filterPizzas || filterDesserts) {

      // Each course flag adds a fixed group of course ids: appetizers 1; starters 5, 7, 10; mains
      // 2, 3, 8, 12; side dishes 13; pizzas 6; desserts 4, 9, 11. Starters plus desserts give
      // r.course IN (5,7,10,4,9,11).
      if (where.isEmpty())
        where += " WHERE r.course IN (";
      else
        where += " AND r.course IN (";

      String values = "";

      if (filterAppetizers) {
        if (values.isEmpty())
          values += "1";
        else
          values += ",1";
      }

      if (filterStarters) {
        if (values.isEmpty())
          values += "5,7,10";
        else
          values += ",5,7,10";
      }

      if (filterMains) {
        if (values.isEmpty())
          values += "2,3,8,12";
        else
          values += ",2,3,8,12";
      }

      if (filterSideDishes) {
        if (values.isEmpty())
          values += "13";
        else
          values += ",13";
      }

      if (filterPizzas) {
        if (values.isEmpty())
          values += "6";
        else
          values += ",6";
      }

      if (filterDesserts) {
        if (values.isEmpty())
          values += "4,9,11";
        else
          values += ",4,9,11";
      }

      values += ")";

      where += values;

    }

    if (filterVegetarian) {
      if (where.isEmpty())
        where += " WHERE r.vegetariana = 1";
      else
        where += " AND r.vegetariana = 1";
    }

    if (filterVegan) {
      if (where.isEmpty())
        where += " WHERE r.vegana = 1";
      else
        where += " AND r.vegana = 1";
    }

    if (filterNoGlut) {
      if (where.isEmpty())
        where += " WHERE r.senzaGlutine = 1";
      else
        where += " AND r.senzaGlutine = 1";
    }

    // The calorie range is half-open (kcal >= min, kcal < max). With 200 and 400, a 200 kcal
    // recipe is kept and a 400 kcal one is not. Every calorie branch also requires calorie=1.
    if (filterKcalsMin != null && filterKcalsMax != null) {
      if (where.isEmpty()) {
        where += " WHERE kcal >= " + filterKcalsMin + " AND kcal < " + filterKcalsMax;
      } else {
        where += " AND kcal >= " + filterKcalsMin + " AND kcal < " + filterKcalsMax;
      }

      where += " AND calorie=1";
    } else if (filterKcalsMin != null) {
      if (where.isEmpty())
        where += " WHERE kcal >= " + filterKcalsMin;
      else
        where += " AND kcal >= " + filterKcalsMin;

      where += " AND calorie=1";
    } else if (filterKcalsMax != null) {
      if (where.isEmpty())
        where += " WHERE kcal < " + filterKcalsMax;
      else
        where += " AND kcal < " + filterKcalsMax;

      where += " AND calorie=1";
    }

    // Keeps recipes whose tempo is at most the given number.
    if (filterMinutes != null) {
      if (where.isEmpty())
        where += " WHERE r.tempo <= " + filterMinutes;
      else
        where += " AND r.tempo <= " + filterMinutes;
    }

    if (filterDifficulty != null) {
      if (where.isEmpty())
        where += " WHERE r.difficulty = " + filterDifficulty;
      else
        where += " AND r.difficulty = " + filterDifficulty;
    }

    // filterRegion follows IN directly, so it must already be a parenthesised list.
    if (filterRegion != null) {
      if (where.isEmpty())
        where += " WHERE r.regione IN " + filterRegion;
      else
        where += " AND r.regione IN " + filterRegion;
    }

    // rs exists only because the season join above was added under the same null check.
    if (filterSeason != null) {
      if (where.isEmpty())
        where += " WHERE rs.id_season = " + filterSeason;
      else
        where += " AND rs.id_season = " + filterSeason;
    }

    if (filterColor != null) {
      if (where.isEmpty()) {
        where += " WHERE r.colore = " + filterColor;
      } else {
        where += " AND r.colore = " + filterColor;
      }
    }

    String orderBy = " ORDER BY r.head COLLATE NOCASE";

    // The joins come before WHERE so the rs and i aliases are in scope. The searchRecipes tag
    // sends the list to onSearchCompleted.
    sql += join + where + orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", sql);
  }

  public void searchWines(String name, ArrayList<Wine> ids) {
    // The name words must all appear in Nome, and an optional id list narrows the result. The rows
    // use the shared eleven-column wine parser under the getWines tag.
    String sql = "SELECT ID, Nome, Regione, Vitigno, Zona_Origine, Tipologia, Odore, Sapore, " +
        "Grado_Minimo, Invecchiamento, Abbinamento FROM vini w";

    String where = "";

    name = name.replaceAll("'","''");

    if (name != null) {
      String[] separated = name.split("\\s+");
      if (separated.length > 0) {
        if (where.isEmpty())
          where += " WHERE";
        else
          where += " AND";

        String values = "";
        for (int i = 0; i < separated.length; i++) {
          if (values.isEmpty())
            values += " w.Nome LIKE '%" + separated[i] + "%'";
          else
            values += " AND w.Nome LIKE '%" + separated[i] + "%'";
        }

        where += values;
      }
    }

    sql += where;

    // A non-null ids restricts the result to those wines, and an empty list gives ID IN ( ).
    if (ids != null) {
      String toAdd = "";
      if (where.isEmpty())
        toAdd = " WHERE ID IN ( ";
      else
        toAdd = " AND ID IN ( ";

      String values = "";

      for (Wine wine : ids) {
        if (values.isEmpty())
          values += sqlLiteral(wine.getId());
        else
          values += "," + sqlLiteral(wine.getId());
      }

      toAdd += values + " )";

      sql += toAdd;
    }

    // nome resolves to the Nome column because SQLite matches column names without regard to case.
    String orderBy = " ORDER BY nome COLLATE NOCASE";

    sql += orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getWines", sql);
  }

  public void searchIngredientsFromINRAN(String ingredientName) {
    // Same word-split LIKE scheme, applied to Descrizione in inran. A null name lists every row.
    String ingredientsQuery = "SELECT ID, Descrizione, Codice_Alimento FROM inran";

    String like = "";
    if (ingredientName != null) {
      String[] name = ingredientName.replaceAll("'", "''").split("\\s+");
      if (name.length > 0) {
        if (like.isEmpty())
          like += " WHERE";
        else
          like += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " Descrizione LIKE '%" + name[i] + "%'";
          else
            values += " AND Descrizione LIKE '%" + name[i] + "%'";
        }

        like += values;
      }
    }

    ingredientsQuery += like + " ORDER BY Descrizione COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesIngredients", ingredientsQuery);
  }

  public void searchIngredients(String ingredientName) {
    // Same word-split LIKE scheme on Ingrediente. Results go through the RecipeFilterIngredient
    // parser.
    String ingredientsQuery = "SELECT id, Ingrediente, Codice_Alimento FROM ingredienti_genio_frigorifero";

    String like = "";
    if (ingredientName != null) {
      String[] name = ingredientName.replaceAll("'", "''").split("\\s+");
      if (name.length > 0) {
        if (like.isEmpty())
          like += " WHERE";
        else
          like += " AND";

        String values = "";
        for (int i = 0; i < name.length; i++) {
          if (values.isEmpty())
            values += " Ingrediente LIKE '%" + name[i] + "%'";
          else
            values += " AND Ingrediente LIKE '%" + name[i] + "%'";
        }

        like += values;
      }
    }

    ingredientsQuery += like + " ORDER BY Ingrediente COLLATE NOCASE ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesIngredients", ingredientsQuery);
  }

  public void searchTypologies(String category) {
    // The category text, with quotes doubled, must appear as one piece anywhere in the name.
    String ingredientsQuery = "SELECT id, category FROM supercategory";

    String like = "";
    if (category != null) {
      category = category.replaceAll("'", "''");
      if (like.isEmpty())
        like += " WHERE category LIKE '%" + category + "%'";
      else
        like += " AND category LIKE '%" + category + "%'";
    }

    ingredientsQuery += like + " ORDER BY category ASC";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRecipesTypologies", ingredientsQuery);
  }

  /**
   * favourite is written exactly as given, and getFavouritesRecipes later selects rows where it
   * equals '1'. onEdited posts success only if at least one row changed, so an unknown id reports
   * failure.
   */
  public void updateFavouriteRecipe(String recipeId, String favourite) {
    ContentValues values = new ContentValues();
    values.put("favourite", favourite);

    String selection = "ID = ?";
    String[] selectionArgs = {recipeId};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.update(this, getWritableDatabase(), "updateFavouriteRecipe", "recipe", values, selection, selectionArgs);
  }

  /**
   * Creates a user category with an empty description, published 1, no subcategories and parent
   * custom9. getMenuCategories lists only parent = 0, so this row does not appear there. Success
   * needs a positive row id from the insert.
   */
  public void insertMenuCategory(String id, String name, String image) {
    ContentValues values = new ContentValues();
    values.put("id", id);
    values.put("name", name);
    values.put("image", image);
    values.put("description", "");
    values.put("published", 1);
    values.put("parent", "custom9");
    values.put("hasSubcategories", 0);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insert(this, getWritableDatabase(), "insertMenuCategory", "menucategory", values, null, null);
  }

  /**
   * CATEGORIA takes the same value as the menu ID and SOTTOCATEGORIA is 0, so getMenues(id) finds
   * the menu under its own id.
   */
  public void insertMenu(String id, String appetizerId, String starterId, String mainCourseId, String sideDishId,
                         String dessertId) {
    ContentValues values = new ContentValues();
    values.put("ID", id);
    values.put("ID_ANTIPASTO", appetizerId);
    values.put("ID_PRIMO", starterId);
    values.put("ID_SECONDO", mainCourseId);
    values.put("ID_CONTORNO", sideDishId);
    values.put("ID_DOLCE", dessertId);
    values.put("CATEGORIA", id);
    values.put("SOTTOCATEGORIA", 0);
    values.put("published", 1);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insert(this, getWritableDatabase(), "insertMenu", "menu", values, null, null);
  }

  /**
   * Same as the six-course insertMenu, plus ID_PIZZE.
   */
  public void insertMenu(String id, String appetizerId, String starterId, String mainCourseId,
                         String sideDishId, String dessertId, String pizzaId) {
    ContentValues values = new ContentValues();
    values.put("ID", id);
    values.put("ID_ANTIPASTO", appetizerId);
    values.put("ID_PRIMO", starterId);
    values.put("ID_SECONDO", mainCourseId);
    values.put("ID_CONTORNO", sideDishId);
    values.put("ID_DOLCE", dessertId);
    values.put("ID_PIZZE", pizzaId);
    values.put("CATEGORIA", id);
    values.put("SOTTOCATEGORIA", 0);
    values.put("published", 1);

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insert(this, getWritableDatabase(), "insertMenu", "menu", values, null, null);
  }

  /**
   * A course id of "0" means leave that column as it is, since only non-"0" values are put.
   * appetizerId "0" with starterId "15" updates ID_PRIMO alone. All six ids must be non-null
   * because equals is called on each. The insertMenu tag sends success to onMenuInserted.
   */
  public void updateMenu(String id, String appetizerId, String starterId, String mainCourseId,
                         String sideDishId, String dessertId, String pizzeId) {
    ContentValues values = new ContentValues();
    if (!appetizerId.equals("0"))
      values.put("ID_ANTIPASTO", appetizerId);

    if (!starterId.equals("0"))
      values.put("ID_PRIMO", starterId);

    if (!mainCourseId.equals("0"))
      values.put("ID_SECONDO", mainCourseId);

    if (!sideDishId.equals("0"))
      values.put("ID_CONTORNO", sideDishId);

    if (!dessertId.equals("0"))
      values.put("ID_DOLCE", dessertId);

    if (!pizzeId.equals("0"))
      values.put("ID_PIZZE", pizzeId);

    String selection = "ID = ?";

    String[] selectionArgs = {id};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.update(this, getWritableDatabase(), "insertMenu", "menu", values, selection, selectionArgs);
  }

  /**
   * Writes order_num, the column getRecipesByOrder sorts by. The updateOrderRecipe tag leads to
   * onOrderRecipeUpdated.
   */
  public void updateOrder(String id, int order) {
    ContentValues values = new ContentValues();

    values.put("order_num", order);

    String selection = "id = ?";
    String[] selectionArgs = {id};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.update(this, getWritableDatabase(), "updateOrderRecipe", "recipe", values, selection, selectionArgs);
  }

  /**
   * ZMEASUREUNIT rows are matched by ZID. The insertOrUpdateDBRow tag sends success to
   * onDBRowEdit.
   */
  public void insertOrUpdateMeasureUnit(MeasureUnit measureUnit) {
    ContentValues values = new ContentValues();

    values.put("ZID", measureUnit.getIdUnit());
    values.put("ZTYPE", measureUnit.getType());
    values.put("ZNAME", measureUnit.getName());
    values.put("ZLASTUPDATE", measureUnit.getLastUpdate());

    String selection = "ZID = ?";
    String[] selectionArgs = {String.valueOf(measureUnit.getIdUnit())};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ZMEASUREUNIT", values, selection, selectionArgs);
  }

  /**
   * The removal flag and the weight go through Float.valueOf before being stored. The row is
   * matched by ZID like the measure units.
   */
  public void insertOrUpdateInranMeasureUnit(InranMeasureUnit inranMeasureUnit) {
    ContentValues values = new ContentValues();

    values.put("ZID", inranMeasureUnit.getId());
    values.put("ZIDINRAN", inranMeasureUnit.getIdInran());
    values.put("ZIDUNIT", inranMeasureUnit.getIdUnit());
    values.put("ZISREMOVED", Float.valueOf(inranMeasureUnit.getDeleted()));
    values.put("ZWEIGHT", Float.valueOf(inranMeasureUnit.getWeight()));
    values.put("ZLASTUPDATE", inranMeasureUnit.getLastUpdate());

    String selection = "ZID = ?";
    String[] selectionArgs = {String.valueOf(inranMeasureUnit.getId())};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ZINRANMEASUREUNIT", values, selection, selectionArgs);
  }

  /**
   * getId2 is the link row's own id and getId is the wine id, so one wine can be linked to many
   * recipes through separate link rows.
   */
  public void insertOrUpdatePersonalWine(Wine wine) {
    ContentValues values = new ContentValues();

    values.put("id", wine.getId2());
    values.put("community_recipe_id", wine.getCommunityId());
    values.put("ID_VINO", wine.getId());

    String selection = "id = ?";
    String[] selectionArgs = {wine.getId2()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdatePersonalWines", "personal_vini", values, selection, selectionArgs);
  }

  /**
   * Same link-row mapping as the personal wines, written to commmunity_vini, the table
   * getCommunityRecipeWines reads.
   */
  public void insertOrUpdateCommunityWine(Wine wine) {
    ContentValues values = new ContentValues();

    values.put("id", wine.getId2());
    values.put("community_recipe_id", wine.getCommunityId());
    values.put("ID_VINO", wine.getId());

    String selection = "id = ?";
    String[] selectionArgs = {wine.getId2()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateCommunityWines", "commmunity_vini", values, selection, selectionArgs);
  }

  /**
   * The row is keyed by the ingredient's own id, and community_recipe_id ties it to the recipe
   * getPersonalRecipeIngredients asks for.
   */
  public void insertOrUpdatePersonalIngredient(RecipeIngredient ingredient) {
    ContentValues values = new ContentValues();

    values.put("id", ingredient.getId());
    values.put("community_recipe_id", ingredient.getCommunityId());
    values.put("ingredient_item", ingredient.getDescription());

    String selection = "id = ?";
    String[] selectionArgs = {ingredient.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdatePersonalIngredients", "personal_ingredient", values, selection, selectionArgs);
  }

  /**
   * Same mapping as the personal ingredient, written to community_ingredient.
   */
  public void insertOrUpdateCommunityIngredient(RecipeIngredient ingredient) {
    ContentValues values = new ContentValues();

    values.put("id", ingredient.getId());
    values.put("community_recipe_id", ingredient.getCommunityId());
    values.put("ingredient_item", ingredient.getDescription());

    String selection = "id = ?";
    String[] selectionArgs = {ingredient.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateCommunityIngredients", "community_ingredient", values, selection, selectionArgs);
  }

  /**
   * The truncate reports through onResult, not onEdited. Its branch there posts an empty string,
   * and the listener dispatch ignores it. A null cursor triggers onQueryFailed instead.
   */
  public void truncateMyRecipesTable() {
    DBTaskExecutor executor = new DBTaskExecutor();
    executor.truncate(this, getWritableDatabase(), "truncatePersonalRecipes", "personal_recipe");
  }

  /**
   * Nulls are replaced before storage: status defaults to "3", and image, last_update and
   * timestamp default to empty strings. The recipe must be a RecipeSend, because
   * community_recipe_id is read through a cast.
   */
  public void insertOrUpdatePersonalRecipe(Recipe recipe) {
    ContentValues values = new ContentValues();

    values.put("id", recipe.getId());
    if (recipe.getStatus() == null) {
      values.put("status", "3");
    } else {
      values.put("status", recipe.getStatus());
    }
    values.put("head", recipe.getName());
    if (recipe.getImgSrc() == null) {
      values.put("image", "");
    } else {
      values.put("image", recipe.getImgSrc());
    }
    values.put("preptime", recipe.getPrepTime());
    values.put("cooktime", recipe.getCookTime());
    values.put("tempo", recipe.getTime());
    values.put("difficulty", recipe.getDifficulty());
    values.put("last_update", recipe.getLastUpdate() == null ? "" : recipe.getLastUpdate());
    values.put("auid", recipe.getAuid());
    values.put("nickname", recipe.getNickname());
    values.put("timestamp", recipe.getTimestamp() == null ? "" : recipe.getTimestamp());

    // When a step list exists, only its first step's description is stored, so the list must not
    // be empty. Otherwise the text comes from RecipeSend.getStepsDesc, and a failing cast or call
    // is swallowed so the row is written without a step value.
    if (recipe.getStepsList() != null)
      values.put("step", recipe.getStepsList().get(0).getDescription());
    else {
      try {
        values.put("step", ((RecipeSend)recipe).getStepsDesc());
      } catch (Exception e){}
    }

    values.put("nota", recipe.getNote().getDescription());
    values.put("dose", recipe.getNumPersons());
    values.put("sent", recipe.getSent());
    values.put("community_recipe_id", ((RecipeSend) recipe).getCommunityRecipeId());

    String selection = "id = ?";
    String[] selectionArgs = {recipe.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdatePersonalRecipes", "personal_recipe", values, selection, selectionArgs);
  }

  /**
   * This overload stores the given sent flag and sets community_recipe_id to the recipe's own id.
   * It also copies published and the refuse text, which the one-argument form leaves out.
   */
  public void insertOrUpdatePersonalRecipe(Recipe recipe, int sent) {
    ContentValues values = new ContentValues();

    values.put("id", recipe.getId());
    values.put("status", recipe.getStatus());
    values.put("head", recipe.getName());
    values.put("image", recipe.getImgSrc());
    values.put("preptime", recipe.getPrepTime());
    values.put("cooktime", recipe.getCookTime());
    values.put("tempo", recipe.getTime());
    values.put("difficulty", recipe.getDifficulty());
    values.put("last_update", recipe.getLastUpdate());
    values.put("auid", recipe.getAuid());
    values.put("nickname", recipe.getNickname());
    // Milliseconds divided by 1000 in long arithmetic give whole seconds, so 12,345,678 ms becomes
    // 12345.
    values.put("timestamp", String.valueOf(new Date().getTime() / 1000));

    values.put("community_recipe_id", recipe.getId());
    values.put("published", recipe.isPublished());

    if (recipe.getStepsList() != null)
      values.put("step", recipe.getStepsList().get(0).getDescription());
    else {
      try {
        values.put("step", ((RecipeSend)recipe).getStepsDesc());
      } catch (Exception e){}
    }

    values.put("nota", recipe.getNote().getDescription());
    values.put("dose", recipe.getNumPersons());
    values.put("sent", sent);
    values.put("refuse", recipe.getRefuseText());

    String selection = "id = ?";
    String[] selectionArgs = {recipe.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdatePersonalRecipes", "personal_recipe", values, selection, selectionArgs);
  }

  /**
   * Reads the first step's description without a null check, so the recipe must carry a non-empty
   * step list.
   */
  public void insertOrUpdateCommunityRecipe(Recipe recipe) {
    ContentValues values = new ContentValues();

    values.put("id", recipe.getId());
    values.put("status", recipe.getStatus());
    values.put("head", recipe.getName());
    values.put("image", recipe.getImgSrc());
    values.put("preptime", recipe.getPrepTime());
    values.put("cooktime", recipe.getCookTime());
    values.put("tempo", recipe.getTime());
    values.put("difficulty", recipe.getDifficulty());
    values.put("last_update", recipe.getLastUpdate());
    values.put("auid", recipe.getAuid());
    values.put("nickname", recipe.getNickname());
    values.put("timestamp", recipe.getTimestamp());
    values.put("step", recipe.getStepsList().get(0).getDescription());
    values.put("nota", recipe.getNote().getDescription());
    values.put("dose", recipe.getNumPersons());
    values.put("published", recipe.isPublished());

    String selection = "id = ?";
    String[] selectionArgs = {recipe.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateCommunityRecipes", "community_recipe", values, selection, selectionArgs);
  }

  /**
   * Same column mapping as the one-argument insertOrUpdatePersonalRecipe, but always an insert.
   * The insertPersonalRecipes tag sends success to onPersonalRecipeInserted.
   */
  public void insertPersonalRecipe(Recipe recipe) {
    ContentValues values = new ContentValues();

    values.put("id", recipe.getId());
    if (recipe.getStatus() == null) {
      values.put("status", "3");
    } else {
      values.put("status", recipe.getStatus());
    }
    values.put("head", recipe.getName());
    if (recipe.getImgSrc() == null) {
      values.put("image", "");
    } else {
      values.put("image", recipe.getImgSrc());
    }
    values.put("preptime", recipe.getPrepTime());
    values.put("cooktime", recipe.getCookTime());
    values.put("tempo", recipe.getTime());
    values.put("difficulty", recipe.getDifficulty());
    values.put("last_update", recipe.getLastUpdate() == null ? "" : recipe.getLastUpdate());
    values.put("auid", recipe.getAuid());
    values.put("nickname", recipe.getNickname());
    values.put("timestamp", recipe.getTimestamp() == null ? "" : recipe.getTimestamp());

    if (recipe.getStepsList() != null)
      values.put("step", recipe.getStepsList().get(0).getDescription());
    else {
      try {
        values.put("step", ((RecipeSend)recipe).getStepsDesc());
      } catch (Exception e){}
    }

    values.put("nota", recipe.getNote().getDescription());
    values.put("dose", recipe.getNumPersons());
    values.put("sent", recipe.getSent());
    values.put("community_recipe_id", ((RecipeSend) recipe).getCommunityRecipeId());

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insert(this, getWritableDatabase(), "insertPersonalRecipes", "personal_recipe", values, null, null);
  }

  public void insertOrUpdateRecipe(TableRecipe recipe) {
    String url = "http://appsrv.foodsite.example/uploads/dishes/";
    ContentValues values = new ContentValues();

    values.put("id", recipe.getId());
    values.put("head", recipe.getHead());
    values.put("calorie", recipe.getCalorie());
    values.put("presenza_step", recipe.getPresenzaStep());
    values.put("preptime", recipe.getPreptime());
    values.put("cooktime", recipe.getCooktime());
    values.put("tempo", recipe.getTempo());
    values.put("nota", recipe.getNota());
    values.put("regione", recipe.getRegione());
    values.put("colore", recipe.getColore());
    // Image values are stored with the base address. A value that already contains it is kept as
    // it is, and any other value gets it prepended, so a bare file name becomes base plus name. A
    // repeated sync of a stored value does not prefix it twice.
    if (recipe.getImage().contains(url)) {
      values.put("image", recipe.getImage());
    } else {
      values.put("image", url + recipe.getImage());
    }
    values.put("course", recipe.getCourse());
    values.put("cousine", recipe.getCousine());
    values.put("difficulty", recipe.getDifficulty());
    values.put("vegetariana", recipe.getVegetariana());
    values.put("vegana", recipe.getVegana());
    values.put("senzaGlutine", recipe.getSenzaGlutine());
    values.put("published", recipe.getPublished());
    values.put("last_update", recipe.getLast_update());
    values.put("is_in_evidence", recipe.getInEvidence());
    // publish_date is left out of the values when it is null or empty, so such a value is not
    // written to the column.
    if (recipe.getPublishDate() != null && !recipe.getPublishDate().isEmpty()) {
      values.put("publish_date", recipe.getPublishDate());
    }
    values.put("video", recipe.getVideo());
    // If either getter throws, both columns fall back to "0" and "4". When internal_id succeeds
    // and dose throws, the fallback also overwrites the internal_id already put.
    try {
      values.put("internal_id", recipe.getInternalId());
      values.put("dose", recipe.getDose());
    } catch (Exception e) {
      values.put("internal_id", "0");
      values.put("dose", "4");
    }

    String selection = "id = ?";

    String[] selectionArgs = {recipe.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe", values, selection, selectionArgs);
  }

  public void insertOrUpdateIngredient(TableIngredient ingredient) {
    ContentValues values = new ContentValues();

    values.put("id", ingredient.getId());
    values.put("ingredient_item", ingredient.getIngredientItem());
    values.put("id_ricetta", ingredient.getIdRicetta());
    values.put("last_update", ingredient.getLastUpdate());
    values.put("published", ingredient.getPublished());
    values.put("is_tag", ingredient.getIsTag());
    values.put("order_num", ingredient.getOrdine());

    String selection = "id = ?";

    String[] selectionArgs = {ingredient.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ingredient", values, selection, selectionArgs);
  }

  public void insertOrUpdateRecipeWine(TableRecipeWine recipeWine) {
    ContentValues values = new ContentValues();

    values.put("id_ricetta", recipeWine.getIdRecipe());
    values.put("ID_VINO", recipeWine.getIdWine());
    values.put("published", recipeWine.getPublished());
    values.put("last_update", recipeWine.getLastUpdate());

    // ricette_vino rows have no id of their own in this mapping, so the pair of recipe id and wine
    // id locates an existing row.
    String selection = "id_ricetta = ? AND ID_VINO = ?";

    String[] selectionArgs = {recipeWine.getIdRecipe(), recipeWine.getIdWine()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ricette_vino", values, selection, selectionArgs);
  }

  /**
   * Stores up to three image/description pairs per step, the columns getRecipeSteps reads back by
   * position.
   */
  public void insertOrUpdateStep(TableStep step) {
    ContentValues values = new ContentValues();

    values.put("id", step.getId());
    values.put("id_recipe", step.getId_recipe());
    values.put("sequence", step.getSequence());
    values.put("p", step.getP());
    values.put("image1", step.getImage1());
    values.put("description1", step.getDescription1());
    values.put("image2", step.getImage2());
    values.put("description2", step.getDescription2());
    values.put("image3", step.getImage3());
    values.put("description3", step.getDescription3());
    values.put("published", step.getPublished());
    values.put("last_update", step.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {step.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "step", values, selection, selectionArgs);
  }

  /**
   * QUANTITY goes through Float.valueOf, and the other fields are stored as the getters return
   * them.
   */
  public void insertOrUpdateRecipeIngredientCalories(TableRecipeIngredientCalories ingredientCalories) {
    ContentValues values = new ContentValues();

    values.put("ID", ingredientCalories.getID());
    values.put("ID_RECIPE", ingredientCalories.getID_RECIPE());
    values.put("ID_INGREDIENTE", ingredientCalories.getID_INGREDIENTE());
    values.put("DESCR_INGREDIENTE", ingredientCalories.getDESCR_INGREDIENTE());
    values.put("PESO", ingredientCalories.getPESO());
    values.put("NOTE", ingredientCalories.getNOTE());
    values.put("published", ingredientCalories.getPublished());
    values.put("last_update", ingredientCalories.getLast_update());
    values.put("QUANTITY", Float.valueOf(ingredientCalories.getQuantity()));
    values.put("ID_UNITA4INRAN", ingredientCalories.getIdUnita4Inran());

    String selection = "ID = ?";

    String[] selectionArgs = {ingredientCalories.getID()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe_ingredienti_calorie", values, selection, selectionArgs);
  }

  public void insertOrUpdateRecipeBox(TableRecipeBox recipeBox) {
    ContentValues values = new ContentValues();

    values.put("id_box", recipeBox.getId_box());
    values.put("id_recipe", recipeBox.getId_recipe());
    values.put("RECIPE_BOX_TITLE_LANG", recipeBox.getRECIPE_BOX_TITLE_LANG());
    values.put("recipe_box_title_index", recipeBox.getRecipe_box_title_index());
    values.put("RECIPE_BOX_DESC", recipeBox.getRECIPE_BOX_DESC());
    values.put("published", recipeBox.getPublished());
    values.put("last_update", recipeBox.getLast_update());

    String selection = "id_box = ?";

    String[] selectionArgs = {recipeBox.getId_box()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe_box", values, selection, selectionArgs);
  }

  /**
   * These are the kcal, fibre, lipidi, carboidrati and proteine values the nutritional queries and
   * the calorie filters read.
   */
  public void insertOrUpdateRecipeInfo(TableRecipeInfo recipeInfo) {
    ContentValues values = new ContentValues();

    values.put("id", recipeInfo.getId());
    values.put("id_recipe", recipeInfo.getId_recipe());
    values.put("kcal", recipeInfo.getKcal());
    values.put("fibre", recipeInfo.getFibre());
    values.put("lipidi", recipeInfo.getLipidi());
    values.put("carboidrati", recipeInfo.getCarboidrati());
    values.put("proteine", recipeInfo.getProteine());
    values.put("last_update", recipeInfo.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {recipeInfo.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe_info", values, selection, selectionArgs);
  }

  public void insertOrUpdateRecipeSeason(TableRecipeSeason recipeSeason) {
    ContentValues values = new ContentValues();

    values.put("id", recipeSeason.getId());
    values.put("id_recipe", recipeSeason.getId_recipe());
    values.put("id_season", recipeSeason.getId_season());
    values.put("last_update", recipeSeason.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {recipeSeason.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe_season", values, selection, selectionArgs);
  }

  public void insertOrUpdateRecipeTipology(TableRecipeTipology tipology) {
    ContentValues values = new ContentValues();

    values.put("id", tipology.getId());
    values.put("id_recipe", tipology.getId_recipe());
    values.put("id_tipology", tipology.getId_tipology());
    values.put("last_update", tipology.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {tipology.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "recipe_tipology", values, selection, selectionArgs);
  }

  /**
   * Includes DOC_DOCG and Colore, which the wine selects in this class never read back.
   */
  public void insertOrUpdateWine(Wine wine) {
    ContentValues values = new ContentValues();

    values.put("ID", wine.getId());
    values.put("Regione", wine.getRegion());
    values.put("Nome", wine.getName());
    values.put("Tipologia", wine.getType());
    values.put("DOC_DOCG", wine.getDocDocg());
    values.put("Vitigno", wine.getVine());
    values.put("Zona_Origine", wine.getOrigin());
    values.put("Colore", wine.getColor());
    values.put("Odore", wine.getFragrancy());
    values.put("Sapore", wine.getFlavour());
    values.put("Grado_Minimo", wine.getGraduation());
    values.put("Invecchiamento", wine.getAging());
    values.put("Abbinamento", wine.getPairing());
    values.put("published", wine.getPublished());
    values.put("last_update", wine.getLastUpdate());

    String selection = "ID = ?";

    String[] selectionArgs = {wine.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "vini", values, selection, selectionArgs);
  }

  public void insertOrUpdateInran(Food food) {
    ContentValues values = new ContentValues();

    values.put("ID", food.getId());
    values.put("CATEGORIA", food.getCategory());
    values.put("Codice_Alimento", food.getFoodCode());
    values.put("Descrizione", food.getDescription());
    // The column name contains a space, so the key carries its own quotes to stay one identifier
    // in the SQL built from these values.
    values.put("'Parte edibile'", food.getEdiblePortion());
    values.put("Acqua", food.getWater());
    values.put("Proteine", food.getProtein());
    values.put("Lipidi", food.getLipids());
    values.put("Carboidrati", food.getCarbohydrates());
    values.put("Amido", food.getStarches());
    values.put("Zuccheri_solubili", food.getSolubleSugars());
    values.put("Fibra_totale", food.getTotalFiber());
    values.put("Kcal", food.getKcal());
    values.put("KJ", food.getKj());
    values.put("Sodio", food.getSodium());
    values.put("Potassio", food.getPotassium());
    values.put("Ferro", food.getIron());
    values.put("Calcio", food.getCalcium());
    values.put("Fosforo", food.getPhosphorus());
    values.put("Tiamina", food.getThiamine());
    values.put("Riboflavina", food.getRiboflavin());
    values.put("Niacina", food.getNiacin());
    values.put("Vit_A_ret_eq", food.getVitA());
    values.put("Vit_C", food.getVitC());
    values.put("Vit_E", food.getVitE());
    values.put("FONTE", food.getSource());
    values.put("published", food.getPublished());
    values.put("last_update", food.getLastUpdate());

    String selection = "ID = ?";

    String[] selectionArgs = {food.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "inran", values, selection, selectionArgs);
  }

  /**
   * Rows keyed by ID. The Genius ingredient queries list them and filter them by published.
   */
  public void insertOrUpdateGenius(TableIngredientGenius ingredient) {
    ContentValues values = new ContentValues();

    values.put("ID", ingredient.getId());
    values.put("Codice_Alimento", ingredient.getFoodCode());
    values.put("Ingrediente", ingredient.getIngredient());
    values.put("SOLO_CALORIE", ingredient.getOnlyCal());
    values.put("Peso_medio_edibile_Grammi", ingredient.getEdibleMediumWeightGrams());
    values.put("Stagione", ingredient.getSeason());
    values.put("Stagione_2", ingredient.getSeason2());
    values.put("Macrocategoria", ingredient.getMacroCategory());
    values.put("Note", ingredient.getNotes());
    values.put("published", ingredient.getPublished());
    values.put("last_update", ingredient.getLastUpdate());

    String selection = "ID = ?";

    String[] selectionArgs = {ingredient.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ingredienti_genio_frigorifero", values, selection, selectionArgs);
  }

  /**
   * Sync copy of a menu row, keeping the CATEGORIA and SOTTOCATEGORIA values the menu queries
   * filter on.
   */
  public void insertOrUpdateMenu(RecipesMenu menu) {
    ContentValues values = new ContentValues();

    values.put("ID", menu.getId());
    values.put("ID_ANTIPASTO", menu.getAppetizerId());
    values.put("ID_PRIMO", menu.getStarterId());
    values.put("ID_SECONDO", menu.getMainCourseId());
    values.put("ID_CONTORNO", menu.getSideDishId());
    values.put("ID_DOLCE", menu.getDessertId());
    values.put("ID_PIZZE", menu.getSnackId());
    values.put("CATEGORIA", menu.getCATEGORIA());
    values.put("SOTTOCATEGORIA", menu.getSOTTOCATEGORIA());
    values.put("published", menu.getPublished());
    values.put("last_update", menu.getLast_update());

    String selection = "ID = ?";

    String[] selectionArgs = {menu.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "menu", values, selection, selectionArgs);
  }

  /**
   * Uses getTablePublished and getTableHasSubcategories, the column forms of those two fields, for
   * storage.
   */
  public void insertOrUpdateMenuCategory(RecipesMenuCategory category) {
    ContentValues values = new ContentValues();

    values.put("id", category.getId());
    values.put("name", category.getName());
    values.put("image", category.getImgSrc());
    values.put("description", category.getDescription());
    values.put("published", category.getTablePublished());
    values.put("parent", category.getParent());
    values.put("hasSubcategories", category.getTableHasSubcategories());
    values.put("last_update", category.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {category.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "menucategory", values, selection, selectionArgs);
  }

  public void insertOrUpdateTableSpecial(TableSpecial special) {
    ContentValues values = new ContentValues();

    values.put("id", special.getId());
    values.put("name", special.getName());
    values.put("image", special.getImage());
    values.put("description", special.getDescription());
    values.put("published", special.getPublished());
    values.put("last_update", special.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {special.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "special", values, selection, selectionArgs);
  }

  /**
   * Link rows between specials and recipes. getSpecialRecipes requires these rows to be published.
   */
  public void insertOrUpdateTableSpecialRecipe(TableSpecialRecipe specialRecipe) {
    ContentValues values = new ContentValues();

    values.put("id", specialRecipe.getId());
    values.put("id_recipe", specialRecipe.getId_recipe());
    values.put("id_special", specialRecipe.getId_special());
    values.put("published", specialRecipe.getPublished());
    values.put("last_update", specialRecipe.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {specialRecipe.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "special_recipe", values, selection, selectionArgs);
  }

  /**
   * Receives each read's cursor and chooses a parser by queryName. The branches form an else-if
   * chain, so at most one runs. A null cursor posts a failure and closes the database. Each parser
   * walks the rows with moveToNext, builds model objects and posts them, and an unknown tag posts
   * nothing. The cursor and then the database are closed at the end, so the next get...Database
   * call reopens it.
   */
  @Override
  public void onResult(String queryName, Cursor cursor) {
    if (cursor == null) {
      postFailure(queryName);
      close();
      return;
    }

    //If the query searched for recipes we want to get multiple Recipe objects
    //so we can create a list
    if (queryName.equals("getRandomRecipes") || queryName.equals("getFavouritesRecipes") || queryName.equals("getPairingRecipes") ||
        queryName.equals("getRegionalRecipes") || queryName.equals("getColorRecipes") || queryName.equals("getMenuRecipes") ||
        queryName.equals("searchRecipes") || queryName.equals("getAllRecipesByCourses") || queryName.equals("getRecipesInEvidence")) {
      // Fields are looked up by column name, so every query with these tags must return each of
      // these column names. Extra columns from joins are ignored.
      ArrayList<Recipe> recipes = new ArrayList<>();
      while (cursor.moveToNext()) {
        Recipe recipe = new Recipe(cursor.getString(cursor.getColumnIndex("id")),
            cursor.getString(cursor.getColumnIndex("head")),
            cursor.getString(cursor.getColumnIndex("image")),
            cursor.getString(cursor.getColumnIndex("preptime")),
            cursor.getString(cursor.getColumnIndex("cooktime")),
            cursor.getString(cursor.getColumnIndex("tempo")),
            cursor.getString(cursor.getColumnIndex("difficulty")),
            cursor.getString(cursor.getColumnIndex("course")),
            cursor.getString(cursor.getColumnIndex("regione")),
            cursor.getString(cursor.getColumnIndex("colore")),
            cursor.getString(cursor.getColumnIndex("vegetariana")),
            cursor.getString(cursor.getColumnIndex("vegana")),
            cursor.getString(cursor.getColumnIndex("senzaGlutine")),
            cursor.getString(cursor.getColumnIndex("calorie")),
            cursor.getString(cursor.getColumnIndex("presenza_step")),
            cursor.getString(cursor.getColumnIndex("dose")),
            cursor.getString(cursor.getColumnIndex("favourite")),
            cursor.getInt(cursor.getColumnIndex("is_in_evidence")),
            cursor.getString(cursor.getColumnIndex("video")),
            cursor.getString(cursor.getColumnIndex("last_update")),
            cursor.getString(cursor.getColumnIndex("publish_date")));
        recipes.add(recipe);
      }

      //Send the list of recipes through the query result
      postQueryResult(queryName, recipes);
    }

    else if (queryName.equals("searchGeniusRecipes")) {
      ArrayList<GeniusRecipe> recipes = new ArrayList<>();
      while (cursor.moveToNext()) {
        // Reads positions 0 to 17 and 21 to match the column list of searchGeniusRecipes, and the
        // last three fields by name. tot at 21 is passed before is_in_evidence at 17 to fit the
        // constructor's argument order. The list is posted under searchRecipes, so it reaches
        // onSearchCompleted.
        GeniusRecipe recipe = new GeniusRecipe(cursor.getString(0),  //Recipe ID
            cursor.getString(1),  //Recipe title
            cursor.getString(2),  //Recipe image
            cursor.getString(3),  //Recipe Preptime
            cursor.getString(4),  //Recipe Cooktime
            cursor.getString(5),  //Recipe Total Tempo
            cursor.getString(6),  //Recipe Difficulty
            cursor.getString(7),  //Recipe Course
            cursor.getString(8),  //Recipe Region
            cursor.getString(9),  //Recipe Color
            cursor.getString(10), //Recipe Vegetarian
            cursor.getString(11), //Recipe Vegan
            cursor.getString(12), //Recipe Gluten Free
            cursor.getString(13), //Recipe Kcal
            cursor.getString(14), //Recipe Steps
            cursor.getString(15), //Recipe Num Persons
            cursor.getString(16), //Recipe Favourite
            cursor.getInt(21),    //Used ingredients (tot)
            cursor.getInt(17),    //Recipe In Evidence
            cursor.getString(cursor.getColumnIndex("video")),                //Recipe video
            cursor.getString(cursor.getColumnIndex("last_update")),          //Recipe Last Update
            cursor.getString(cursor.getColumnIndex("publish_date")));        //Recipe Publish Date

        recipes.add(recipe);
      }

      //Send the list of recipes through the query result
      postQueryResult("searchRecipes", recipes);
    }

    //If the query searched for personal recipes we want to get multiple
    //PersonalRecipe objects so we can create a list
    else if (queryName.equals("getPersonalRecipes") || queryName.equals("getCommunityRecipes")) {
      ArrayList<Recipe> recipes = new ArrayList<>();
      while (cursor.moveToNext()) {
        // Personal rows become PersonalRecipeSend objects and community rows RecipeSend objects.
        // Both fill the same first fifteen fields by position.
        RecipeSend recipe;
        if (queryName.equals("getPersonalRecipes")) {
          recipe = new PersonalRecipeSend();
        } else {
          recipe = new RecipeSend();
        }

        recipe.setId(cursor.getString(0));
        recipe.setStatus(cursor.getString(1));
        recipe.setName(cursor.getString(2));
        recipe.setImgSrc(cursor.getString(3));
        recipe.setPrepTime(cursor.getString(4));
        recipe.setCookTime(cursor.getString(5));
        recipe.setTime(cursor.getString(6));
        recipe.setDifficulty(cursor.getString(7));
        recipe.setLastUpdate(cursor.getString(8));
        recipe.setAuid(cursor.getString(9));
        recipe.setNickname(cursor.getString(10));
        recipe.setTimestamp(cursor.getString(11));
        recipe.setNumPersons(cursor.getString(14));
        // Columns 15 to 17 exist only in the eighteen-column personal query. Each optional read
        // has its own try, so a null or non-numeric sent (Integer.parseInt throws on either) falls
        // back to 0 without skipping the reads after it.
        try {
          if (cursor.getColumnCount() > 15) {
            recipe.setSent(Integer.parseInt(cursor.getString(15)));
          }
        } catch (Exception e) {
          recipe.setSent(0);
        }
        try {
          if (cursor.getColumnCount() > 16) {
            recipe.setCommunityRecipeId(cursor.getString(16));
          }
        } catch (Exception e) {
          recipe.setCommunityRecipeId(recipe.getId());
        }
        try {
          if (cursor.getColumnCount() > 17) {
            recipe.setRefuseText(cursor.getString(17));
          }
        } catch (Exception e) {
          recipe.setRefuseText("");
        }

        // The single step column becomes a one-element step list, and nota becomes a note of type
        // "2". This is the shape insertOrUpdatePersonalRecipe reads back through
        // getStepsList().get(0) and getNote().
        ArrayList<RecipeStep> steps = new ArrayList<>();
        RecipeStep step = new RecipeStep();
        step.setDescription(cursor.getString(12));
        steps.add(step);
        recipe.setStepsList(steps);

        RecipeNote note = new RecipeNote();
        note.setDescription(cursor.getString(13));
        note.setType("2");
        recipe.setNote(note);

        recipes.add(recipe);
      }

      //Send the list of recipes through the query result
      postQueryResult(queryName, recipes);
    }

    else if (queryName.equals("truncatePersonalRecipes")) {
      // Posts an empty string as the result. The listener dispatch has an empty branch for this
      // tag.
      postQueryResult(queryName, "");
    }

    //If the query searched for recipe steps we want to get multiple RecipeStep
    //objects so we can create a list
    else if (queryName.equals("getRecipesSteps")) {
      ArrayList<RecipeStep> steps = new ArrayList<>();
      while (cursor.moveToNext()) {

        ArrayList<RecipeSubstep> substeps = null;

        String image1 = cursor.getString(1);
        String description1 = cursor.getString(2);
        String image2 = cursor.getString(3);
        String description2 = cursor.getString(4);
        String image3 = cursor.getString(5);
        String description3 = cursor.getString(6);

        // Substeps are chained: image2 is used only if image1 exists, image3 only if both earlier
        // ones do, and a missing description becomes "". A row with no images keeps substeps null.
        // A row with only image2 gets an empty list.
        if (image1 != null || image2 != null || image3 != null) {
          substeps = new ArrayList<>();
        }

        if (image1 != null) {
          if (description1 == null) {
            description1 = "";
          }

          substeps.add(new RecipeSubstep(image1, description1));
        }
        if (image2 != null && image1 != null) {
          if (description2 == null)
            description2 = "";

          substeps.add(new RecipeSubstep(image2, description2));
        }
        if (image3 != null && image2 != null && image1 != null) {
          if (description3 == null)
            description3 = "";

          substeps.add(new RecipeSubstep(image3, description3));
        }

        RecipeStep step = new RecipeStep(cursor.getString(0), substeps);
        steps.add(step);
      }

      //Send the list of RecipeStep through the query result
      postQueryResult(queryName, steps);
    }

    //If the query searched for ingredients we want to get multiple Ingredient
    //objects so we can create a list
    else if (queryName.equals("getRecipeIngredients") || queryName.equals("getRandomIngredients")) {
      ArrayList<RecipeIngredient> ingredients = new ArrayList<>();
      while (cursor.moveToNext()) {
        // Columns 0 and 1 are id and text. Queries selecting more than two columns also supply
        // is_tag, where "1" means tag, and order_num at positions 2 and 3.
        RecipeIngredient ingredient = new RecipeIngredient(cursor.getString(0), cursor.getString(1));
        if (cursor.getColumnCount() > 2) {
          if (cursor.getString(2) != null && cursor.getString(2).equals("1")) {
            ingredient.setIsTag(true);
          } else {
            ingredient.setIsTag(false);
          }

          if (cursor.getString(3) != null) {
            // order_num is parsed as an int only when it is non-null. A non-numeric value throws
            // out of onResult.
            ingredient.setOrder(Integer.parseInt(cursor.getString(3)));
          }
        }
        ingredients.add(ingredient);
      }

      //Send the list of ingredients through the query result
      postQueryResult(queryName, ingredients);
    }
    else if (queryName.equals("getCommunityIngredients") || queryName.equals("getPersonalIngredients")) {
      ArrayList<RecipeIngredient> ingredients = new ArrayList<>();
      while (cursor.moveToNext()) {
        RecipeIngredient ingredient = new RecipeIngredient(cursor.getString(0), cursor.getString(1), cursor.getString(2));

        ingredients.add(ingredient);
      }

      //Send the list of ingredients through the query result
      postQueryResult(queryName, ingredients);
    }

    //If the query searched for nutritional values we want to get multiple
    //RecipeNutritional objects so we can create a list
    else if (queryName.equals("getRecipeNutritionals") || queryName.equals("getPersonalInfo") || queryName.equals("getCommunityInfo")) {
      ArrayList<RecipeNutritional> nutritionals = new ArrayList<>();
      while (cursor.moveToNext()) {
        // The five columns arrive in constructor order (kcal, proteine, lipidi, carboidrati,
        // fibre) from all three nutritional queries.
        RecipeNutritional nutritional = new RecipeNutritional(cursor.getString(0), cursor.getString(1), cursor.getString(2),
            cursor.getString(3), cursor.getString(4));

        nutritionals.add(nutritional);
      }

      //Send the list of nutritional values through the query result
      postQueryResult(queryName, nutritionals);
    }

    //If the query searched for recipe notes we want to get multiple Notes
    //objects so we can create a list
    else if (queryName.equals("getRecipesNotes")) {
      ArrayList<RecipeNote> notes = new ArrayList<>();
      while (cursor.moveToNext()) {
        RecipeNote note = new RecipeNote(cursor.getString(0), cursor.getString(1), cursor.getString(2));

        notes.add(note);
      }

      //Send the list of recipe notes through the query result
      postQueryResult(queryName, notes);
    }

    //If the query searched for menu categories we want to get multiple Category
    //objects so we can create a list
    else if (queryName.equals("getMenuCategories")) {
      ArrayList<RecipesMenuCategory> categories = new ArrayList<>();
      while (cursor.moveToNext()) {
        RecipesMenuCategory category = new RecipesMenuCategory(cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5));

        categories.add(category);
      }

      //Send the list of menu categories through the query result
      postQueryResult(queryName, categories);
    }

    //If the query searched for special menu categories we want to get multiple Category
    //objects so we can create a list
    else if (queryName.equals("getSpecialMenuCategories")) {
      ArrayList<RecipesMenuCategory> categories = new ArrayList<>();
      while (cursor.moveToNext()) {
        RecipesMenuCategory category = new RecipesMenuCategory(cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            "0",
            true);

        categories.add(category);
      }

      //Send the list of menu categories through the query result
      postQueryResult(queryName, categories);
    }

    //If the query searched for menues we want to get multiple Menues
    //objects so we can create a list
    else if (queryName.equals("getMenues")) {
      ArrayList<RecipesMenu> menues = new ArrayList<>();
      while (cursor.moveToNext()) {
        // Passes ID_PIZZE only when the query selected it, which the one-argument getMenues does
        // and the two-argument form does not.
        RecipesMenu menu = new RecipesMenu(cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getColumnCount() > 6 ? cursor.getString(6) : null);

        menues.add(menu);
      }

      //Send the list of menues through the query result
      postQueryResult(queryName, menues);
    }

    //If the query searched for menues we want to get multiple Menues
    //objects so we can create a list
    else if (queryName.equals("getMenuesMultipleRegions")) {
      ArrayList<RecipesMenu> menues = new ArrayList<>();
      while (cursor.moveToNext()) {
        RecipesMenu menu = new RecipesMenu(cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5));

        menu.setSOTTOCATEGORIA(cursor.getString(6));
        menues.add(menu);
      }

      //Send the list of menues through the query result
      postQueryResult(queryName, menues);
    }

    //If the query searched for wines we want to get multiple Wine
    //objects so we can create a list
    else if (queryName.equals("getWines") || queryName.equals("getCommunityWines") || queryName.equals("getPersonalWines")) {
      ArrayList<Wine> wines = new ArrayList<>();
      while (cursor.moveToNext()) {
        // All wine queries must keep the same eleven columns in the same order, because the
        // constructor reads them by position.
        Wine wine = new Wine(cursor.getString(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10));

        wines.add(wine);
      }

      //Send the list of wines through the query result
      postQueryResult(queryName, wines);
    }

    //If the query searched for regions we want to get multiple Region
    //objects so we can create a list
    else if (queryName.equals("getRegions")) {
      ArrayList<Region> regions = new ArrayList<>();
      while (cursor.moveToNext()) {
        regions.add(new Region(cursor.getString(0), cursor.getString(1)));
      }

      //Send the list of regions through the query result
      postQueryResult(queryName, regions);
    }

    //If the query searched for types we want to get multiple RecipeFilterTypology
    //objects so we can create a list
    else if (queryName.equals("getRecipesTypologies")) {
      ArrayList<RecipeFilterTypology> typologies = new ArrayList<>();
      while (cursor.moveToNext()) {
        typologies.add(new RecipeFilterTypology(cursor.getString(0), cursor.getString(1)));
      }

      //Send the list of tipology through the query result
      postQueryResult(queryName, typologies);
    }

    //If the query searched for ingredients filters we want to get multiple RecipeFilterIngredient
    //objects so we can create a list
    else if (queryName.equals("getRecipesIngredients")) {
      ArrayList<RecipeFilterIngredient> ingredients = new ArrayList<>();
      while (cursor.moveToNext()) {
        // Tries the three-argument constructor first. If it throws, the row is built from id and
        // name only.
        try {
          ingredients.add(new RecipeFilterIngredient(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        } catch (Exception e) {
          ingredients.add(new RecipeFilterIngredient(cursor.getString(0), cursor.getString(1)));
        }
      }

      //Send the list of ingredient filters through the query result
      postQueryResult(queryName, ingredients);
    }

    //If the query searched for wine filters we want to get multiple RecipeFilterWine
    //objects so we can create a list
    else if (queryName.equals("getRecipesWines")) {
      ArrayList<RecipeFilterWine> wines = new ArrayList<>();
      while (cursor.moveToNext()) {
        wines.add(new RecipeFilterWine(cursor.getString(0), cursor.getString(1)));
      }

      //Send the list of wine filters through the query result
      postQueryResult(queryName, wines);
    }

    //If the query searched for difficulties we want to get multiple RecipeFilterDifficulty
    //objects so we can create a list
    else if (queryName.equals("getRecipesDifficulties")) {
      ArrayList<RecipeFilterDifficulty> difficulties = new ArrayList<>();
      while (cursor.moveToNext()) {
        difficulties.add(new RecipeFilterDifficulty(cursor.getString(0), cursor.getString(1)));
      }

      //Send the list of difficulties through the query result
      postQueryResult(queryName, difficulties);
    }

    //If the query searched for seasons we want to get multiple RecipeFilterSeason
    //objects so we can create a list
    else if (queryName.equals("getRecipesSeasons")) {
      ArrayList<RecipeFilterSeason> seasons = new ArrayList<>();
      while (cursor.moveToNext()) {
        seasons.add(new RecipeFilterSeason(cursor.getString(0), cursor.getString(1)));
      }

      //Send the list of seasons through the query result
      postQueryResult(queryName, seasons);
    }

    //If the query searched for personal recipes we want to get multiple Recipe
    //objects so we can create a list
    else if (queryName.equals("searchPersonalRecipes") || queryName.equals("searchCommunityRecipes")) {
      ArrayList<Recipe> recipes = new ArrayList<>();

      //Add each one of the databases rows
      while (cursor.moveToNext()) {
        RecipeSend recipe = new RecipeSend();
        recipe.setId(cursor.getString(0));
        recipe.setStatus(cursor.getString(1));
        recipe.setName(cursor.getString(2));
        recipe.setImgSrc(cursor.getString(3));
        recipe.setPrepTime(cursor.getString(4));
        recipe.setCookTime(cursor.getString(5));
        recipe.setTime(cursor.getString(6));
        recipe.setDifficulty(cursor.getString(7));
        recipe.setLastUpdate(cursor.getString(8));
        recipe.setAuid(cursor.getString(9));
        recipe.setNickname(cursor.getString(10));
        recipe.setTimestamp(cursor.getString(11));
        recipe.setNumPersons(cursor.getString(14));
        try {
          if (cursor.getColumnCount() > 15) {
            recipe.setSent(Integer.parseInt(cursor.getString(15)));
          }
        } catch (Exception e) {
          recipe.setSent(0);
        }

        try {
          if (cursor.getColumnCount() > 16) {
            recipe.setCommunityRecipeId(cursor.getString(16));
          }
        } catch (Exception e) {
          recipe.setCommunityRecipeId("");
        }

        ArrayList<RecipeStep> steps = new ArrayList<>();
        RecipeStep step = new RecipeStep();
        step.setDescription(cursor.getString(12));
        steps.add(step);
        recipe.setStepsList(steps);

        RecipeNote note = new RecipeNote();
        note.setDescription(cursor.getString(13));
        note.setType("2");
        recipe.setNote(note);

        recipes.add(recipe);
      }

      //Send the list of recipes through the query result
      postQueryResult(queryName, recipes);
    }

    else if (queryName.equals("getINRAN")) {
      // Only the first row is used. With no row the read throws, and the exception is caught and
      // reported through postFailure.
      cursor.moveToNext();
      try {
        Food food = new Food(cursor.getString(0), cursor.getString(1),
            cursor.getString(2), cursor.getString(3));
        postQueryResult(queryName, food);
      } catch (Exception e) {
        postFailure(queryName);
        Log.e("DBMANAGER", e.getMessage());
      }
    }

    else if (queryName.equals("getAllCategory")) {
      HashMap<Integer, String> allCategory = new HashMap<>();

      while(cursor.moveToNext()) {
        // Keys come from column 0 as ints. Names come from column 2 with spaces turned into
        // underscores and lowercased, so "Side Dish" becomes "side_dish". A repeated id keeps the
        // later row.
        allCategory.put(cursor.getInt(0), cursor.getString(2).replaceAll(" ", "_").toLowerCase());
      }

      postQueryResult(queryName, allCategory);
    }

    else if (queryName.equals("getAllRegion")) {
      HashMap<Integer, String> allRegion = new HashMap<>();

      while (cursor.moveToNext()) {
        // Maps region id to name, and a repeated id keeps the later row.
        allRegion.put(cursor.getInt(0), cursor.getString(1));
      }

      postQueryResult(queryName, allRegion);
    }

    else if (queryName.equals("getCalendarRecipes") || queryName.equals("searchCalendarRecipe")) {
      ArrayList<CalendarItem> calendarItems = new ArrayList<>();

      while (cursor.moveToNext()) {
        calendarItems.add(new CalendarItem(cursor.getInt(0), cursor.getString(1)));
      }

      postQueryResult(queryName, calendarItems);
    }

    else if (queryName.equals("getGeniusIngredient")) {
      ArrayList<RecipeFilterIngredientWithAlias> filterIngredients = new ArrayList<>();
      String currId = "";
      while (cursor.moveToNext()) {
        //Rows of the same ingredient are consecutive: the first one creates it, the others add aliases
        if (!cursor.getString(0).equals(currId)) {
          currId = cursor.getString(0);
          RecipeFilterIngredientWithAlias filterIngredient = new RecipeFilterIngredientWithAlias(cursor.getString(0),
                                                                                                  cursor.getString(1),
                                                                                                  cursor.getString(2));
          // A null child_id means the parent has no alias, so no alias list is created. A parent
          // with three aliases arrives as three consecutive rows and ends as one object holding
          // three aliases.
          if (cursor.getString(3) != null) {
            ArrayList<String> aliasList = new ArrayList<>();
            aliasList.add(cursor.getString(3));

            filterIngredient.setAliases(aliasList);
          }
          filterIngredients.add(filterIngredient);
        } else {
          // Appends to the last object added, which belongs to the current parent because the rows
          // are consumed in order.
          filterIngredients.get(filterIngredients.size() - 1).getAliases().add(cursor.getString(3));
        }

      }

      //Send the list of ingredients through the query result
      postQueryResult(queryName, filterIngredients);
    }

    //Close the connection to the database
    cursor.close();
    // Closes the helper's database after every parsed result, so each later query opens it again.
    close();
  }

  /**
   * Closes the database first, then posts for the write tags it recognises: success when
   * rowsEdited is greater than zero, failure otherwise. The four checks are separate ifs, but each
   * tag belongs to one group, so at most one post happens. Tags not listed post nothing.
   */
  @Override
  public void onEdited(String queryName, long rowsEdited) {
    close();
    if (queryName.equals("insertMenu") || queryName.equals("insertMenuCategory")) {
      if (rowsEdited > 0) {
        postQueryResult(queryName, rowsEdited);
      } else {
        postFailure(queryName);
      }
    }

    if (queryName.equals("updateFavouriteRecipe") || queryName.equals("updateOrderRecipe")) {
      if (rowsEdited > 0) {
        postQueryResult(queryName, rowsEdited);
      } else {
        postFailure(queryName);
      }
    }

    // insertOrUpdateDBRow is shared by the sync writes of table rows and by insertCalendarRecipe.
    // The listener therefore learns only that some row was written, not which table it was in.
    if (queryName.equals("insertOrUpdateDBRow") || queryName.equals("insertPersonalRecipes") ||
        queryName.equals("insertOrUpdatePersonalRecipes") ||
        queryName.equals("insertOrUpdateCommunityRecipes") ||
        queryName.equals("insertOrUpdatePersonalIngredients") ||
        queryName.equals("insertOrUpdateCommunityIngredients") ||
        queryName.equals("insertOrUpdateCommunityWines") ||
        queryName.equals("insertOrUpdatePersonalWines") ||
        queryName.equals("insertOrUpdateCommunityInfo") ||
        queryName.equals("insertOrUpdatePersonalInfo") ||
        queryName.equals("insertOrUpdateMenuCategoryName")) {
      if (rowsEdited > 0) {
        postQueryResult(queryName, rowsEdited);
      } else {
        postFailure(queryName);
      }
    }

    // deletePersonalRecipeFromMenu is an update that clears a menu slot. Like the real deletes, it
    // reports failure when no row matched.
    if (queryName.equals("deletePersonalRecipe") || queryName.equals("deleteCalendarDate") ||
        queryName.equals("deletePersonalRecipeFromMenu") || queryName.equals("deletePersonalMenu") ||
        queryName.equals("deletePersonalMenuCategory")) {
      if (rowsEdited > 0) {
        postQueryResult(queryName, rowsEdited);
      } else {
        postFailure(queryName);
      }
    }
  }

  /**
   * Send a query result to the listener, so the activity who started
   * the database query may get it.
   *
   * @param result    the type of result returned by the query (Recipe,
   *                  Ingredient, FoodObject, etc)
   * @param queryName the name of the query
   */

  private void postQueryResult(final String queryName, final Object result) {
    //Run on UI thread in order to safely comunicate with the activity
    mainHandler.post(new Runnable() {
      // Runs on the main thread and dispatches by queryName to a single listener method. It casts
      // result to the type the parser for that tag built, so a tag must keep producing the same
      // type. The listener is called directly, so it must be set for any query whose result is
      // posted.
      @Override
      public void run() {
        //If the query ends with more recipes
        if (queryName.equals("getRandomRecipes") || queryName.equals("getAllRecipesByCourses")) {
          // getRandomRecipes tags the random picks, all recipes, by id, latest, special, by food,
          // by order and all by courses. All of them therefore land in onRecipesLoaded.
          listener.onRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        if (queryName.equals("getRecipesInEvidence")) {
          listener.onRecipesInEvidenceLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with recipes
        else if (queryName.equals("getPersonalRecipes") || queryName.equals("getCommunityRecipes")) {
          // Personal and community lists also go to onRecipesLoaded, holding RecipeSend objects.
          listener.onRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with favourites recipes
        else if (queryName.equals("getFavouritesRecipes")) {
          listener.onFavouritesRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with regional recipes
        else if (queryName.equals("getRegionalRecipes")) {
          listener.onRegionalRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with color recipes
        else if (queryName.equals("getColorRecipes")) {
          listener.onColorRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with a menu
        else if (queryName.equals("getMenuRecipes")) {
          listener.onMenuRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with recipes for pairings
        else if (queryName.equals("getPairingRecipes")) {
          listener.onPairingRecipesLoaded((ArrayList<Recipe>) result);
          return;
        }

        //If the query ends with recipe steps
        else if (queryName.equals("getRecipesSteps")) {
          listener.onRecipeStepsLoaded((ArrayList<RecipeStep>) result);
          return;
        }

        //If the query ends with ingredients
        else if (queryName.equals("getRecipeIngredients") || queryName.equals("getCommunityIngredients") ||
            queryName.equals("getPersonalIngredients")) {
          listener.onRecipeIngredientsLoaded((ArrayList<RecipeIngredient>) result);
          return;
        }

        //If the query ends with nutritional values
        else if (queryName.equals("getRecipeNutritionals") || queryName.equals("getCommunityInfo") || queryName.equals("getPersonalInfo")) {
          listener.onRecipeNutritionalsLoaded((ArrayList<RecipeNutritional>) result);
          return;
        }

        //If the query ends with recipe notes
        else if (queryName.equals("getRecipesNotes")) {
          listener.onRecipeNotesLoaded((ArrayList<RecipeNote>) result);
          return;
        }

        //If the query ends with menu categories
        else if (queryName.equals("getMenuCategories") || queryName.equals("getSpecialMenuCategories")) {
          listener.onMenuCategoriesLoaded((ArrayList<RecipesMenuCategory>) result);
          return;
        }

        //If the query ends with menu
        else if (queryName.equals("getMenues") || queryName.equals("getMenuesMultipleRegions")) {
          listener.onMenuesLoaded((ArrayList<RecipesMenu>) result);
          return;
        }

        //If the query ends with wines
        else if (queryName.equals("getWines") || queryName.equals("getCommunityWines") || queryName.equals("getPersonalWines")) {
          listener.onWinesLoaded((ArrayList<Wine>) result);
          return;
        }

        //If the query ends with regions
        else if (queryName.equals("getRegions")) {
          listener.onRegionsLoaded((ArrayList<Region>) result);
          return;
        }

        //If the query ends with a food search
        else if (queryName.equals("getINRAN")) {
          // The only single-object result, built from the first inran row.
          listener.onFoodLoaded((Food) result);
          return;
        }

        //If the query ends with tipologies
        else if (queryName.equals("getRecipesTypologies")) {
          listener.onRecipesTypologiesLoaded((ArrayList<RicetteSaporiFilterObject>) result);
          return;
        }

        //If the query ends with ingredients
        else if (queryName.equals("getRecipesIngredients") || queryName.equals("getGeniusIngredient")) {
          listener.onRecipesIngredientsLoaded((ArrayList<RicetteSaporiFilterObject>) result);
          return;
        }

        //If the query ends with wines
        else if (queryName.equals("getRecipesWines")) {
          listener.onRecipesWinesLoaded((ArrayList<RicetteSaporiFilterObject>) result);
          return;
        }

        //If the query ends with difficulties
        else if (queryName.equals("getRecipesDifficulties")) {
          listener.onRecipesDifficultiesLoaded((ArrayList<RicetteSaporiFilterObject>) result);
          return;
        }

        //If the query ends with seasons
        else if (queryName.equals("getRecipesSeasons")) {
          listener.onRecipesSeasonsLoaded((ArrayList<RicetteSaporiFilterObject>) result);
          return;
        }

        //If the query ends with a search
        else if (queryName.equals("searchRecipes") || queryName.equals("searchPersonalRecipes") || queryName.equals("searchCommunityRecipes")) {
          // Besides the text searches, this receives the calendar searches, the inran-based
          // search, both calorie orderings and the Genius searches that onResult reposts under
          // searchRecipes.
          listener.onSearchCompleted((ArrayList<Recipe>) result);
        }

        else if (queryName.equals("insertMenuCategory")) {
          listener.onMenuCategoryInserted();
        }

        else if (queryName.equals("insertMenu")) {
          listener.onMenuInserted();
        }

        else if (queryName.equals("updateFavouriteRecipe")) {
          listener.onFavouriteRecipeUpdated();
        }

        else if (queryName.equals("updateOrderRecipe")) {
          listener.onOrderRecipeUpdated();
        }

        else if (queryName.equals("insertOrUpdatePersonalRecipes")) {
          listener.onPersonalRecipesEdited();
        }

        else if (queryName.equals("insertOrUpdatePersonalIngredients")) {
          listener.onPersonalIngredientsEdited();
        }

        else if (queryName.equals("insertOrUpdatePersonalWines")) {
          listener.onPersonalWinesEdited();
        }

        else if (queryName.equals("insertOrUpdateCommunityRecipes")) {
          listener.onCommunityRecipesEdited();
        }

        else if (queryName.equals("insertOrUpdateCommunityIngredients")) {
          listener.onCommunityIngredientsEdited();
        }

        else if (queryName.equals("insertOrUpdateCommunityWines")) {
          listener.onCommunityWinesEdited();
        }

        else if (queryName.equals("insertOrUpdateDBRow")) {
          listener.onDBRowEdit();
        }

        else if (queryName.equals("getRandomIngredients")) {
          listener.onRandomIngrediendsLoaded((ArrayList<RecipeIngredient>) result);
        }

        else if (queryName.equals("truncatePersonalRecipes")) {

        }

        else if (queryName.equals("deletePersonalRecipe")) {
          listener.onPersonalRecipeDeleted();
        }

        else if (queryName.equals("deletePersonalRecipeFromMenu")) {
          listener.onPersonalRecipeDeletedFromMenu();
        }

        else if (queryName.equals("deletePersonalMenu")) {
          listener.onPersonalMenuDeleted();
        }

        else if (queryName.equals("deletePersonalMenuCategory")) {
          listener.onPersonalMenuCategoryDeleted();
        }

        else if (queryName.equals("insertOrUpdateMenuCategoryName")) {
          listener.onPersonalMenuCategoryNameEdited();
        }

        else if (queryName.equals("getAllCategory")) {
          listener.onCategoriesLoaded((HashMap<Integer, String>) result);
        }

        else if (queryName.equals("getAllRegion")) {
          // The HashMap overload of onRegionsLoaded, fed by getAllRegion. getRegions feeds the
          // list form.
          listener.onRegionsLoaded((HashMap<Integer, String>) result);
        }

        else if (queryName.equals("insertOrUpdatePersonalInfo")) {
          listener.onPersonalInfoEdited();
        }

        else if (queryName.equals("insertOrUpdateCommunityInfo")) {
          listener.onCommunityInfoEdited();
        }

        else if (queryName.equals("getCalendarRecipes")) {
          listener.onCalendarRecipesLoaded((ArrayList<CalendarItem>) result);
        }

        else if (queryName.equals("searchCalendarRecipe")) {
          listener.onSearchCalendarRecipeLoaded((ArrayList<CalendarItem>) result);
        }

        //If the query ended with deleting the calendar
        else if (queryName.equals("deleteCalendarDate")) {
          listener.onCalendarRecipeDeleted();
        }

        else if (queryName.equals("insertPersonalRecipes")) {
          listener.onPersonalRecipeInserted();
        }
      }
    });
  }

  /**
   * Send a failure message to the listener, so the activity who
   * started the database query can know if something went wrong.
   *
   * @param queryName the name of the query
   */
  private void postFailure(final String queryName) {
    //Run on UI thread in order to safely comunicate with the activity
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Failures are dropped when no listener is set.
        if (listener != null) {
          listener.onQueryFailed(queryName);
        }
      }
    });
  }

  /**
   * Deletes by id when the recipe has one, otherwise by community_recipe_id. The second path
   * requires a RecipeSend for the cast.
   */
  public void deletePersonalRecipe(Recipe recipe) {
    String whereClause = "";
    String[] selection = new String[1];

    if (recipe.getId() != null) {
      whereClause = "id = ?";
      selection[0] = recipe.getId();
    } else {
      whereClause = "community_recipe_id = ?";
      selection[0] = ((RecipeSend) recipe).getCommunityRecipeId();
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.delete(this, getWritableDatabase(), "deletePersonalRecipe", "personal_recipe", whereClause, selection);
  }

  /**
   * Maps the course name to its menu column by comparing it, ignoring case, with the course
   * strings from resources. It then writes "0" into that column for the menu of categoryId that
   * holds this recipe. The menu row itself stays.
   */
  public void deletePersonalRecipeFromMenu(Context context, Recipe recipe, String categoryId, String course) {
    String whereClause = "";
    String dbValue = "";
    String[] selection = new String[2];

    if (course.equalsIgnoreCase(context.getString(R.string.course_appetizer))) {
      dbValue = "ID_ANTIPASTO";
    } else if (course.equalsIgnoreCase(context.getString(R.string.course_starter))) {
      dbValue = "ID_PRIMO";
    } else if (course.equalsIgnoreCase(context.getString(R.string.course_main))) {
      dbValue = "ID_SECONDO";
    } else if (course.equalsIgnoreCase(context.getString(R.string.course_side_dish))) {
      dbValue = "ID_CONTORNO";
    } else if (course.equalsIgnoreCase(context.getString(R.string.course_pizzas))) {
      dbValue = "ID_PIZZE";
    } else if (course.equalsIgnoreCase(context.getString(R.string.course_dessert))) {
      dbValue = "ID_DOLCE";
    }

    if (recipe.getId() != null) {
      whereClause = "CATEGORIA = ? AND " + dbValue + " = ?";
      selection[0] = categoryId;
      selection[1] = recipe.getId();
    }

    ContentValues values = new ContentValues();
    values.put(dbValue, "0");

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.update(this, getWritableDatabase(), "deletePersonalRecipeFromMenu", "menu", values, whereClause, selection);
  }

  /**
   * Removes every menu row whose CATEGORIA equals categoryId.
   */
  public void deletePersonalMenu(String categoryId) {
    String whereClause = "";
    String[] selection = new String[1];

    if (categoryId != null) {
      whereClause = "CATEGORIA = ?";
      selection[0] = categoryId;
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.delete(this, getWritableDatabase(), "deletePersonalMenu", "menu", whereClause, selection);
  }

  /**
   * Removes the category row itself. Its menus are removed separately by deletePersonalMenu.
   */
  public void deletePersonalMenuCategory(String categoryId) {
    String whereClause = "";
    String[] selection = new String[1];

    if (categoryId != null) {
      whereClause = "id = ?";
      selection[0] = categoryId;
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.delete(this, getWritableDatabase(), "deletePersonalMenuCategory", "menucategory", whereClause, selection);
  }

  /**
   * Goes through insertOrUpdate with only the name column and selects the category by id. Success
   * reaches onPersonalMenuCategoryNameEdited.
   */
  public void editPersonalMenuCategoryName(String categoryId, String name) {
    ContentValues values = new ContentValues();
    values.put("name", name);

    String whereClause = "";
    String[] selection = new String[1];

    if (categoryId != null) {
      whereClause = "id = ?";
      selection[0] = categoryId;
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateMenuCategoryName", "menucategory", values, whereClause, selection);
  }

  /**
   * A plain insert under the shared insertOrUpdateDBRow tag, so success reaches onDBRowEdit rather
   * than a calendar-specific callback.
   */
  public void insertCalendarRecipe(CalendarItem calendarItem) {
    ContentValues values = new ContentValues();

    values.put("id_recipe", calendarItem.getId());
    values.put("recipe_date", calendarItem.getDate());

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insert(this, getWritableDatabase(), "insertOrUpdateDBRow", "calendar_recipes", values, null, null);
  }

  /**
   * The nutritional values go through Float.valueOf before storage. Rows are matched by id, and
   * the values are read back by getCommunityInfo.
   */
  public void insertOrUpdateCommunityInfo(RecipeNutritional nutritional) {
    ContentValues values = new ContentValues();

    values.put("id", nutritional.getId());
    values.put("id_recipe", nutritional.getIdRecipe());
    values.put("kcal", Float.valueOf(nutritional.getKcal()));
    values.put("fibre", Float.valueOf(nutritional.getFibers()));
    values.put("lipidi", Float.valueOf(nutritional.getFats()));
    values.put("carboidrati", Float.valueOf(nutritional.getCarbohydrates()));
    values.put("proteine", Float.valueOf(nutritional.getProteins()));
    values.put("last_update", nutritional.getLastUpdate());

    String selection = "id = ?";

    String[] selectionArgs = {nutritional.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateCommunityInfo", "community_recipe_info", values, selection, selectionArgs);
  }

  /**
   * Same conversion and mapping as the community form, written to personal_recipe_info and read by
   * getPersonalInfo.
   */
  public void insertOrUpdatePersonalInfo(RecipeNutritional nutritional) {
    ContentValues values = new ContentValues();

    values.put("id", nutritional.getId());
    values.put("id_recipe", nutritional.getIdRecipe());
    values.put("kcal", Float.valueOf(nutritional.getKcal()));
    values.put("fibre", Float.valueOf(nutritional.getFibers()));
    values.put("lipidi", Float.valueOf(nutritional.getFats()));
    values.put("carboidrati", Float.valueOf(nutritional.getCarbohydrates()));
    values.put("proteine", Float.valueOf(nutritional.getProteins()));
    values.put("last_update", nutritional.getLastUpdate());

    String selection = "id = ?";

    String[] selectionArgs = {nutritional.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdatePersonalInfo", "personal_recipe_info", values, selection, selectionArgs);
  }

  /**
   * Returns up to twenty recipes that use only checked ingredients. The first condition keeps
   * ingredient rows among the checked ids, and the NOT IN drops any recipe with a row outside
   * them. With 5 and 8 checked, a recipe using 5 and 8 is kept with tot 2, while one using 5 and 9
   * is dropped. Same columns and tag as searchGeniusRecipes.
   */
  public void searchGeniusRecipesWithExclusion(ArrayList<RecipeFilterIngredient> ingredientsIds) {
    String sql = "SELECT r.id, r.head, r.image, r.preptime, r.cooktime, r.tempo," +
        "r.difficulty, r.course, r.regione, r.colore, r.vegetariana, r.vegana," +
        "r.senzaGlutine, r.calorie, r.presenza_step, r.dose, r.favourite, r.is_in_evidence, r.video, " +
        "r.last_update, r.publish_date, " +
        "COUNT(*) as tot " +
        "FROM recipe r " +
        " JOIN recipe_ingredienti_calorie ric ON r.id = ric.ID_RECIPE ";

    String where = "";
    String values = "";

    if (ingredientsIds != null) {

      where += " WHERE ID_INGREDIENTE IN (";

      for (int i = 0; i < ingredientsIds.size(); i++) {
        RecipeFilterIngredient ingredient = ingredientsIds.get(i);
        if (ingredient.isChecked()) {
          if (values.isEmpty())
            values += sqlLiteral(String.valueOf(ingredient.getId()));
          else
            values += "," + sqlLiteral(String.valueOf(ingredient.getId()));
        }
      }

      // values already ends with the closing parenthesis and is reused in the subquery. That part
      // therefore reads NOT IN ('5','8')GROUP BY id_recipe ), where the last parenthesis closes
      // the subquery.
      values += ")";

      where += values;

    }

    where += " AND r.id NOT IN (SELECT ID_RECIPE " +
        " FROM recipe_ingredienti_calorie WHERE ID_INGREDIENTE NOT IN (" + values + "GROUP BY id_recipe ) ";

    sql += where;

    sql += " GROUP BY r.id ORDER BY tot DESC LIMIT 20";


    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchGeniusRecipes", sql);
  }

  /**
   * Keeps only recipes with calorie = 1 that have a recipe_info row, optionally limited to the
   * given recipes. Results are sorted by KCAL ascending and then by title, and reported under
   * searchRecipes.
   */
  public void orderRecipesByKcal(ArrayList<Recipe> recipes) {
    String sql = "SELECT DISTINCT * FROM recipe r";

    String where = " WHERE r.calorie = 1 ";

    if (recipes != null && !recipes.isEmpty()) {
      where += " AND r.id IN ( ";
      String ids = "";

      //Add all the ids to the statement
      for (int i = 0; i < recipes.size(); i++) {
        // The closing parenthesis is appended after the last id rather than after the loop, so [a,
        // b] gives r.id IN ( 'a', 'b' ) .
        ids += sqlLiteral(recipes.get(i).getId());
        if (i < recipes.size() - 1) {
          ids += ", ";
        } else {
          ids += " ) ";
        }
      }

      where += ids;
    }

    String join = " JOIN recipe_info ri on r.id = ri.id_recipe ";

    String orderBy = " ORDER BY KCAL ASC , r.head COLLATE NOCASE";

    sql += join + where + orderBy;

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", sql);
  }

  /**
   * Limits the query to the given recipe ids. order chooses between the calorie ordering and a
   * plain title sort, and an empty list produces r.id IN ( ).
   */
  public void orderRecipesByKcal(ArrayList<String> ids, boolean order) {
    String sql = "SELECT DISTINCT * FROM recipe r";

    String where = "";
    where += " r.id IN ( ";
    String recipeIds = "";

    if (ids != null && !ids.isEmpty()) {
      //Add all the ids to the statement
      for (int i = 0; i < ids.size(); i++) {
        recipeIds += sqlLiteral(ids.get(i));
        if (i < ids.size() - 1) {
          recipeIds += ", ";
        } else {
          recipeIds += " ) ";
        }
      }
      where += recipeIds;
    } else {
      where += " ) ";
    }

    String orderBy;

    //Either order by calories (recipes without kcal info last) or by name only
    if (order) {
      // The subquery keeps one row per recipe, and SQLite takes the bare KCAL from the row holding
      // MAX(last_update), so the latest info counts. LEFT JOIN keeps recipes that have no info
      // row.
      String join = " LEFT JOIN ( SELECT id_recipe, KCAL, MAX(last_update) FROM recipe_info GROUP BY id_recipe) ri on r.id = ri.id_recipe ";
      // calorie DESC puts recipes flagged 1 first. IFNULL replaces a missing KCAL with 9e999,
      // which SQLite reads as infinity, so those recipes sort after every real value.
      orderBy = " ORDER BY calorie desc, IFNULL(KCAL, 9e999) ASC , r.head COLLATE NOCASE";
      sql += join + " WHERE " + where + orderBy;
    } else {
      orderBy = " ORDER BY r.head COLLATE NOCASE";
      sql += " WHERE " + where + orderBy;
    }

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "searchRecipes", sql);
  }

  /**
   * Same course list as getRandomRecipeByCourses but without LIMIT, so it returns every published
   * recipe of those courses, shuffled. It reports under getRandomRecipes, so the list reaches
   * onRecipesLoaded.
   */
  public void getAllRecipesByCourses(String[] coursesList) {
    String baseQuery = "SELECT * FROM recipe WHERE course IN (";

    String courses = "";
    for (String id : coursesList) {
      if (courses.isEmpty()) {
        courses += sqlLiteral(id);
      } else {
        courses += ", " + sqlLiteral(id);
      }
    }

    baseQuery += courses + ")";
    baseQuery += " AND published = 1";

    //Get the recipes in random order
    baseQuery += " ORDER BY RANDOM()";

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.rawQuery(this, getReadableDatabase(), "getRandomRecipes", baseQuery);
  }

  /**
   * Writes alias links between ingredients. getGeniusIngredients and searchGeniusIngredients read
   * them only when published = 1.
   */
  public void insertOrUpdateTableIngredientGeniusAlias(TableIngredientGeniusAlias row) {
    ContentValues values = new ContentValues();

    values.put("id", row.getId());
    values.put("ingredient_parent_id", row.getIngredient_parent_id());
    values.put("ingredient_child_id", row.getIngredient_child_id());
    values.put("published", row.getPublished());
    values.put("last_update", row.getLast_update());

    String selection = "id = ?";

    String[] selectionArgs = {row.getId()};

    DBTaskExecutor executor = new DBTaskExecutor();
    executor.insertOrUpdate(this, getWritableDatabase(), "insertOrUpdateDBRow", "ingredienti_genio_frigorifero_alias", values, selection, selectionArgs);
  }
}
