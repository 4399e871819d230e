/*
 * Writes a batch of model objects into their SQLite tables on a background thread, then reports a
 * single total to the listener. run walks rowsToUpdate in order and picks a helper by each
 * object's runtime class. The helper copies the object's fields into ContentValues keyed by column
 * name and hands them, with a key match, to the shared insertOrUpdate. That method tries an
 * update, falls back to an insert, and adds at most one to editRows per object. After the loop,
 * one onEdited call carries queryName and the count; nothing is reported per object.
 */
package com.calrolin.ricettesapori.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.TableIngredient;
import com.calrolin.ricettesapori.models.TableIngredientGenius;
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

import java.util.ArrayList;

public class DBTaskUpdate extends Thread{
    /**
     * A raw list that may mix model types. Elements of any class not matched in run are passed
     * over without error.
     */
    private ArrayList rowsToUpdate;
    private DBTaskExecutor.OnQueryTaskListener listener;
    private SQLiteDatabase db;
    private String queryName;
    /**
     * Counts objects written, not database rows. It gains 1 for each object whose update matched
     * at least one row, or whose insert returned a row id above zero.
     */
    private long editRows=0;
    /**
     * Position in rowsToUpdate; run advances it by one for every element, whatever its type.
     */
    private int queryIndex=0;

    /**
     * Only stores the arguments; no database work happens until start() runs run on the new
     * thread. The list is read from that thread during the loop.
     */
    public DBTaskUpdate(DBTaskExecutor.OnQueryTaskListener listener, ArrayList rowsToUpdate, SQLiteDatabase db, String queryName){
        this.listener = listener;
        this.rowsToUpdate = rowsToUpdate;
        this.db = db;
        this.queryName = queryName;
    }

    public void run(){
        // For a list holding a recipe that updates an existing row, a wine that is inserted, and a
        // String, editRows ends at 2 and the String is skipped.
        while(this.queryIndex < rowsToUpdate.size()){
            Object toUpdate = this.rowsToUpdate.get(this.queryIndex);
            if(toUpdate instanceof TableRecipe) {
                this.insertOrUpdateRecipes((TableRecipe) toUpdate);
            }
            else if(toUpdate instanceof TableIngredient) {
                this.insertOrUpdateIngredients((TableIngredient) toUpdate);
            }
            else if(toUpdate instanceof TableRecipeWine) {
                this.insertOrUpdateRecipeWine((TableRecipeWine) toUpdate);
            }
            else if(toUpdate instanceof TableStep) {
                this.insertOrUpdateStep((TableStep) toUpdate);
            }
            else if(toUpdate instanceof TableRecipeIngredientCalories) {
                this.insertOrUpdateRecipeIngredientsCalories((TableRecipeIngredientCalories) toUpdate);
            }else if(toUpdate instanceof TableRecipeBox) {
                this.insertOrUpdateRecipeBox((TableRecipeBox) toUpdate);
            }else if(toUpdate instanceof TableRecipeInfo) {
                this.insertOrUpdateRecipeInfo((TableRecipeInfo) toUpdate);
            }else if(toUpdate instanceof TableRecipeSeason) {
                this.insertOrUpdateRecipeSeason((TableRecipeSeason) toUpdate);
            }else if(toUpdate instanceof TableRecipeTipology) {
                this.insertOrUpdateRecipeTipology((TableRecipeTipology) toUpdate);
            }else if(toUpdate instanceof Wine) {
                this.insertOrUpdateWines((Wine) toUpdate);
            }else if(toUpdate instanceof Food) {
                // Food objects are written to the inran table.
                this.insertOrUpdateInran((Food) toUpdate);
            }else if(toUpdate instanceof TableIngredientGenius) {
                this.insertOrUpdateGenius((TableIngredientGenius) toUpdate);
            }else if(toUpdate instanceof RecipesMenu) {
                this.insertOrUpdateMenu((RecipesMenu) toUpdate);
            }else if(toUpdate instanceof RecipesMenuCategory) {
                this.insertOrUpdateMenuCategory((RecipesMenuCategory) toUpdate);
            }else if(toUpdate instanceof TableIngredientGenius) {
                this.insertOrUpdateGenius((TableIngredientGenius) toUpdate);
            }else if(toUpdate instanceof TableSpecial) {
                this.insertOrUpdateTableSpecial((TableSpecial) toUpdate);
            }else if(toUpdate instanceof TableSpecialRecipe) {
                this.insertOrUpdateTableSpecialRecipe((TableSpecialRecipe) toUpdate);
            }
            // Incremented after every branch, including unmatched types, so the loop always ends
            // after size() steps.
            this.queryIndex++;
        }
        // Sent once, on this worker thread, even for an empty list; in that case editRows is 0.
        this.listener.onEdited(this.queryName, this.editRows);
    }

    /**
     * The parameter order is whereArgs then whereClause, the reverse of SQLiteDatabase.update, so
     * callers pass them in this order. When update matches nothing, the same values are inserted,
     * key column included, so the new row keeps the model's id. An update touching 3 rows still
     * adds only 1, and an insert returning -1 adds nothing.
     */
    private void insertOrUpdate(String table, ContentValues values, String[] whereArgs, String whereClause){
        int res = this.db.update(table, values, whereClause, whereArgs);
        if(res<=0){
            long resInsert = this.db.insert(table, "", values);
            if(resInsert>0){
                this.editRows++;
            }
        }else{
            this.editRows++;
        }
    }

    /**
     * Writes every recipe column and matches on id alone, so one recipe maps to at most one row as
     * long as id is unique.
     */
    public void insertOrUpdateRecipes(TableRecipe recipe){
        ContentValues cv = new ContentValues();

        cv.put("id", recipe.getId());
        cv.put("head", recipe.getHead());
        cv.put("calorie", recipe.getCalorie());
        cv.put("presenza_step", recipe.getPresenzaStep());
        cv.put("preptime", recipe.getPreptime());
        cv.put("cooktime",recipe.getCooktime());
        cv.put("tempo", recipe.getTempo());
        cv.put("nota", recipe.getNota());
        cv.put("regione", recipe.getRegione());
        cv.put("colore", recipe.getColore());
        cv.put("image", recipe.getImage());
        cv.put("course", recipe.getCourse());
        cv.put("cousine", recipe.getCousine());
        cv.put("difficulty", recipe.getDifficulty());
        cv.put("vegetariana", recipe.getVegetariana());
        cv.put("vegana", recipe.getVegana());
        cv.put("senzaGlutine",recipe.getSenzaGlutine());
        cv.put("published", recipe.getPublished());
        cv.put("last_update", recipe.getLast_update());
        String whereClause = "id = ?";
        // The getter must return a String, since it fills a String array. The same id goes into
        // both the values and the match.
        String[] whereArgs = {recipe.getId()};

        this.insertOrUpdate("recipe", cv, whereArgs, whereClause);
    }

    /**
     * An ingredient is matched on its own id, not on id_ricetta; the recipe link is stored as a
     * plain column.
     */
    public void insertOrUpdateIngredients(TableIngredient ingredient){
        ContentValues cv = new ContentValues();

        cv.put("id", ingredient.getId());
        cv.put("ingredient_item", ingredient.getIngredientItem());
        cv.put("id_ricetta", ingredient.getIdRicetta());
        cv.put("last_update", ingredient.getLastUpdate());
        cv.put("published", ingredient.getPublished());

        String whereClause = "id = ?";
        String[] whereArgs = {ingredient.getId()};

        this.insertOrUpdate("ingredient", cv, whereArgs, whereClause);
    }

    /**
     * This table has no single id column. Both keys also go into the values, so an insert creates
     * the recipe–wine pairing itself.
     */
    public void insertOrUpdateRecipeWine(TableRecipeWine recipeWine){
        ContentValues cv = new ContentValues();

        cv.put("id_ricetta", recipeWine.getIdRecipe());
        cv.put("ID_VINO", recipeWine.getIdWine());
        cv.put("published", recipeWine.getPublished());
        cv.put("last_update", recipeWine.getLastUpdate());

        // Rows are matched by recipe id and wine id together, so only this pairing is updated.
        String whereClause = "id_ricetta = ? AND ID_VINO = ?";
        String[] whereArgs = {recipeWine.getIdRecipe(), recipeWine.getIdWine()};

        this.insertOrUpdate("ricette_vino", cv, whereArgs, whereClause);
    }

    /**
     * Each step row is matched by its own id; id_recipe and sequence are stored as given, so order
     * within a recipe depends on the sequence value sent.
     */
    public void insertOrUpdateStep(TableStep step){
        ContentValues cv = new ContentValues();

        cv.put("id", step.getId());
        cv.put("id_recipe", step.getId_recipe());
        cv.put("sequence", step.getSequence());
        cv.put("p", step.getP());
        cv.put("image1", step.getImage1());
        cv.put("description1", step.getDescription1());
        cv.put("image2", step.getImage2());
        cv.put("description2", step.getDescription2());
        cv.put("image3",step.getImage3());
        cv.put("description3", step.getDescription3());
        cv.put("published", step.getPublished());
        cv.put("last_update", step.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {step.getId()};

        this.insertOrUpdate("step", cv, whereArgs, whereClause);
    }

    /**
     * Uses upper-case column names, and the match is on ID, the same key written into the values.
     */
    public void insertOrUpdateRecipeIngredientsCalories(TableRecipeIngredientCalories recipeIngredientCal){
        ContentValues cv = new ContentValues();

        cv.put("ID", recipeIngredientCal.getID());
        cv.put("ID_RECIPE", recipeIngredientCal.getID_RECIPE());
        cv.put("ID_INGREDIENTE", recipeIngredientCal.getID_INGREDIENTE());
        cv.put("DESCR_INGREDIENTE", recipeIngredientCal.getDESCR_INGREDIENTE());
        cv.put("PESO", recipeIngredientCal.getPESO());
        cv.put("NOTE", recipeIngredientCal.getNOTE());
        cv.put("published", recipeIngredientCal.getPublished());
        cv.put("last_update", recipeIngredientCal.getLast_update());

        String whereClause = "ID = ?";
        String[] whereArgs = {recipeIngredientCal.getID()};

        this.insertOrUpdate("recipe_ingredienti_calorie", cv, whereArgs, whereClause);
    }

    /**
     * Recipe boxes are keyed by id_box rather than id.
     */
    public void insertOrUpdateRecipeBox(TableRecipeBox recipeBox){
        ContentValues cv = new ContentValues();

        cv.put("id_box", recipeBox.getId_box());
        cv.put("id_recipe", recipeBox.getId_recipe());
        cv.put("RECIPE_BOX_TITLE_LANG", recipeBox.getRECIPE_BOX_TITLE_LANG());
        cv.put("recipe_box_title_index", recipeBox.getRecipe_box_title_index());
        cv.put("RECIPE_BOX_DESC", recipeBox.getRECIPE_BOX_DESC());
        cv.put("published", recipeBox.getPublished());
        cv.put("last_update", recipeBox.getLast_update());

        String whereClause = "id_box = ?";
        String[] whereArgs = {recipeBox.getId_box()};

        this.insertOrUpdate("recipe_box", cv, whereArgs, whereClause);
    }

    /**
     * Nutrition figures for a recipe, matched by the row's own id; the recipe link goes in
     * id_recipe.
     */
    public void insertOrUpdateRecipeInfo(TableRecipeInfo recipeInfo){
        ContentValues cv = new ContentValues();

        cv.put("id", recipeInfo.getId());
        cv.put("id_recipe", recipeInfo.getId_recipe());
        cv.put("kcal", recipeInfo.getKcal());
        cv.put("fibre", recipeInfo.getFibre());
        cv.put("lipidi",recipeInfo.getLipidi());
        cv.put("carboidrati", recipeInfo.getCarboidrati());
        cv.put("proteine", recipeInfo.getProteine());
        cv.put("published", recipeInfo.getPublished());
        cv.put("last_update", recipeInfo.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {recipeInfo.getId()};

        this.insertOrUpdate("recipe_info", cv, whereArgs, whereClause);
    }

    /**
     * Writes only four columns and no published value, unlike most helpers here.
     */
    public void insertOrUpdateRecipeSeason(TableRecipeSeason recipeSeason){
        ContentValues cv = new ContentValues();

        cv.put("id", recipeSeason.getId());
        cv.put("id_recipe", recipeSeason.getId_recipe());
        cv.put("id_season", recipeSeason.getId_season());
        cv.put("last_update", recipeSeason.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {recipeSeason.getId()};

        this.insertOrUpdate("recipe_season", cv, whereArgs, whereClause);
    }

    /**
     * Same shape as the season helper: a link row matched by id, with no published value written.
     */
    public void insertOrUpdateRecipeTipology(TableRecipeTipology recipeTypology){
        ContentValues cv = new ContentValues();

        cv.put("id", recipeTypology.getId());
        cv.put("id_recipe", recipeTypology.getId_recipe());
        cv.put("id_tipology", recipeTypology.getId_tipology());
        cv.put("last_update", recipeTypology.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {recipeTypology.getId()};

        this.insertOrUpdate("recipe_tipology", cv, whereArgs, whereClause);
    }

    /**
     * Getters with English names feed Italian column names, for example getVine into Vitigno.
     * Renaming a column means changing the key string here, not the getter.
     */
    public void insertOrUpdateWines(Wine wines){
        ContentValues cv = new ContentValues();

        cv.put("ID", wines.getId());
        cv.put("Regione", wines.getRegion());
        cv.put("Nome", wines.getName());
        cv.put("Tipologia", wines.getType());
        cv.put("DOC_DOCG", wines.getDocDocg());
        cv.put("Vitigno", wines.getVine());
        cv.put("Zona_Origine", wines.getOrigin());
        cv.put("Colore", wines.getColor());
        cv.put("Odore", wines.getFragrancy());
        cv.put("Sapore", wines.getFlavour());
        cv.put("Grado_Minimo",wines.getGraduation());
        cv.put("Invecchiamento", wines.getAging());
        cv.put("Abbinamento", wines.getPairing());
        cv.put("published", wines.getPublished());
        cv.put("last_update", wines.getLastUpdate());

        String whereClause = "ID = ?";
        String[] whereArgs = {wines.getId()};

        this.insertOrUpdate("vini", cv, whereArgs, whereClause);
    }

    /**
     * Writes a Food row into the inran table keyed by ID. "Parte edibile" is the one key in this
     * class that contains a space.
     */
    public void insertOrUpdateInran(Food inran){
        ContentValues cv = new ContentValues();

        cv.put("ID", inran.getId());
        cv.put("CATEGORIA", inran.getCategory());
        cv.put("Codice_Alimento", inran.getCode());
        cv.put("Descrizione", inran.getDescription());
        cv.put("Parte edibile", inran.getEdiblePortion());
        cv.put("Acqua", inran.getWater());
        cv.put("Proteine", inran.getProtein());
        cv.put("Lipidi", inran.getLipids());
        cv.put("Carboidrati",inran.getCarbohydrates());
        cv.put("Amido", inran.getStarches());
        cv.put("Zuccheri_solubili", inran.getSolubleSugars());
        cv.put("Fibra_totale", inran.getTotalFiber());
        cv.put("Kcal", inran.getKcal());
        cv.put("KJ", inran.getKj());
        cv.put("Sodio", inran.getSodium());
        cv.put("Potassio", inran.getPotassium());
        cv.put("Ferro", inran.getIron());
        cv.put("Calcio", inran.getCalcium());
        cv.put("Fosforo", inran.getPhosphorus());
        cv.put("Tiamina", inran.getThiamine());
        cv.put("Riboflavina", inran.getRiboflavin());
        cv.put("Niacina", inran.getNiacin());
        cv.put("Vit_A_ret_eq", inran.getVitA());
        cv.put("Vit_C", inran.getVitC());
        cv.put("Vit_E", inran.getVitE());
        cv.put("FONTE", inran.getSource());
        cv.put("published", inran.getPublished());
        cv.put("last_update", inran.getLastUpdate());

        String whereClause = "ID = ?";
        String[] whereArgs = {inran.getId()};

        this.insertOrUpdate("inran", cv, whereArgs, whereClause);
    }

    /**
     * Rows go to the ingredienti_genio_frigorifero table and are matched by ID.
     */
    public void insertOrUpdateGenius(TableIngredientGenius ingredientGenius){
        ContentValues cv = new ContentValues();

        cv.put("ID", ingredientGenius.getId());
        cv.put("Codice_Alimento", ingredientGenius.getFoodCode());
        cv.put("Ingrediente", ingredientGenius.getIngredient());
        cv.put("SOLO_CALORIE", ingredientGenius.getOnlyCal());
        cv.put("Peso_medio_edibile_Grammi", ingredientGenius.getEdibleMediumWeightGrams());
        cv.put("Stagione", ingredientGenius.getSeason());
        cv.put("Stagione_2", ingredientGenius.getSeason2());
        cv.put("Macrocategoria", ingredientGenius.getMacroCategory());
        cv.put("Note", ingredientGenius.getNotes());
        cv.put("published", ingredientGenius.getPublished());
        cv.put("last_update", ingredientGenius.getLastUpdate());

        String whereClause = "ID = ?";
        String[] whereArgs = {ingredientGenius.getId()};

        this.insertOrUpdate("ingredienti_genio_frigorifero", cv, whereArgs, whereClause);
    }

    /**
     * Stores one recipe id per course slot, from ID_ANTIPASTO through ID_DOLCE, plus two category
     * fields. Matching is on the menu's own ID, so changing a slot updates the existing menu row.
     */
    public void insertOrUpdateMenu(RecipesMenu menu){
        ContentValues cv = new ContentValues();

        cv.put("ID", menu.getId());
        cv.put("ID_ANTIPASTO", menu.getAppetizerId());
        cv.put("ID_PRIMO", menu.getStarterId());
        cv.put("ID_SECONDO", menu.getMainCourseId());
        cv.put("ID_CONTORNO", menu.getSideDishId());
        cv.put("ID_DOLCE", menu.getDessertId());
        cv.put("CATEGORIA", menu.getCATEGORIA());
        cv.put("SOTTOCATEGORIA", menu.getSOTTOCATEGORIA());
        cv.put("published", menu.getPublished());
        cv.put("last_update", menu.getLast_update());

        String whereClause = "ID = ?";
        String[] whereArgs = {menu.getId()};

        this.insertOrUpdate("menu", cv, whereArgs, whereClause);
    }

    /**
     * published and hasSubcategories come from getTablePublished and getTableHasSubcategories, not
     * from plain getters; parent is stored as given.
     */
    public void insertOrUpdateMenuCategory(RecipesMenuCategory menuCategory){
        ContentValues cv = new ContentValues();

        cv.put("id", menuCategory.getId());
        cv.put("name", menuCategory.getName());
        cv.put("image", menuCategory.getImgSrc());
        cv.put("description", menuCategory.getDescription());
        cv.put("published", menuCategory.getTablePublished());
        cv.put("parent", menuCategory.getParent());
        cv.put("hasSubcategories", menuCategory.getTableHasSubcategories());
        cv.put("last_update", menuCategory.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {menuCategory.getId()};

        this.insertOrUpdate("menucategory", cv, whereArgs, whereClause);
    }

    /**
     * Matched by id; writes name, image and description along with published and last_update.
     */
    public void insertOrUpdateTableSpecial(TableSpecial special){
        ContentValues cv = new ContentValues();

        cv.put("id", special.getId());
        cv.put("name", special.getName());
        cv.put("image", special.getImage());
        cv.put("description", special.getDescription());
        cv.put("published", special.getPublished());
        cv.put("last_update", special.getLast_update());

        String whereClause = "id = ?";
        String[] whereArgs = {special.getId()};

        this.insertOrUpdate("special", cv, whereArgs, whereClause);
    }

    /**
     * Writes only the row id and the two link ids, with no published or last_update value.
     */
    public void insertOrUpdateTableSpecialRecipe(TableSpecialRecipe specialRecipe){
        ContentValues cv = new ContentValues();

        cv.put("id", specialRecipe.getId());
        cv.put("id_recipe", specialRecipe.getId_recipe());
        cv.put("id_special", specialRecipe.getId_special());

        String whereClause = "id = ?";
        String[] whereArgs = {specialRecipe.getId()};

        this.insertOrUpdate("special_recipe", cv, whereArgs, whereClause);
    }


}
