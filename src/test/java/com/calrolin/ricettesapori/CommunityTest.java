/*
 * Drives MainActivity under Robolectric through the screen listing the player's own recipes and
 * the community's. Each test seeds recipes by posting to the web service with ws and own, opens
 * the screen with open, and acts on the views of whatever content fragment FragmentsManager
 * reports. It then checks both the screen and what the server holds, through idOf, the stored
 * photo and GetMyRecipes. setFailing makes a named call fail, and the tests call it again with no
 * name in a finally block.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.RecipeDetailFragment;
import com.calrolin.ricettesapori.fragments.RecipesCommunityFragment;
import com.calrolin.ricettesapori.fragments.UserRecipesFragment;
import com.calrolin.ricettesapori.fragments.send.recipe.SendRecipeStep3Fragment;
import com.calrolin.ricettesapori.models.MenuItem;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import it.solladex.ricettesapori.R;

/** Community and my recipes, sending a recipe. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Set by open, which every test calls before touching the activity.
     */
    private MainActivity main;

    /**
     * Read afresh on each lookup, since navigation swaps the content fragment; view and the
     * helpers built on it look in the current one.
     */
    private static Fragment content() {
        return FragmentsManager.getInstance().getContentFragment();
    }

    private static View view(int id) {
        return content().getView().findViewById(id);
    }

    private static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * button is a DialogInterface.BUTTON_* constant, applied to the most recent alert dialog
     * shown.
     */
    private static void tapDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** A WS call on the stand-in server, as another device of the player would make it. */
    private static String ws(String name, String form) throws Exception {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://ws.cookbook.example/index.php/WsLanguage/" + name).openConnection();
        c.setDoOutput(true);
        // The form string is written as raw UTF-8 bytes with no URL encoding, so callers pass it
        // ready-made, brackets and quotes included.
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Any status other than 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A recipe the player sent earlier, moderated to the given status. */
    private static void own(String head, String status) throws Exception {
        // auid 1000 is the id that idOf and the GetMyRecipes calls query too, and the tests find
        // these recipes on the player's own page.
        ws("SendRecipe", "auid=1000&nickname=LocalPlayer&difficulty=2&dose=4&tempo=30&step=Mescolate.&ingredient=[\"1 uovo\"]&head=" + head);
        // Status "1" puts a recipe in the community list and "2" marks it refused, as the first
        // test checks with Pane casereccio and Pasta al pesto.
        server().setStatus(idOf(head), status);
    }

    /**
     * Returns the server id of the player's recipe with that head, or null when there is none. The
     * tests use this to prove both that a save stayed local and that a delete reached the server.
     * Checked exceptions are wrapped, so the until conditions can call it.
     */
    private static String idOf(String head) {
        try {
            for (Map<String, Object> r : server().recipesOf("1000"))
                if (head.equals(r.get("head"))) return String.valueOf(r.get("id"));
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void open(boolean signIn) throws Exception {
        main = launchMain();
        // Without this call the player is not signed in: the own page is empty and saving asks for
        // a login, as the signed-out test shows.
        if (signIn) BDArenaConsoleController.getInstance().initArenaConsole(main);
        main.getLeftBTN().performClick();
        ListView menu = (ListView) FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        ListAdapter a = menu.getAdapter();
        // Finds the entry by its localized name rather than its position, and clicks every entry
        // that matches.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof MenuItem && ((MenuItem) a.getItem(i)).getName().equals(main.getString(R.string.menu_item_recipe_yours)))
                menu.performItemClick(a.getView(i, null, menu), i, a.getItemId(i));
        // Requires both the new fragment and a visible pager before going on.
        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && view(R.id.pager).getVisibility() == View.VISIBLE));
        run(500);
    }

    /** Page 0 mine, 1 community. */
    private static ListFragment page(int i) {
        ViewPager p = (ViewPager) view(R.id.pager);
        // The fragment comes from the adapter, not from on-screen views, so a page that is not
        // showing can still be read.
        return (ListFragment) p.getAdapter().instantiateItem(p, i);
    }

    private static List<String> names(int page) {
        List<String> out = new ArrayList<>();
        ListAdapter a = page(page).getListAdapter();
        // A page with no adapter yet gives an empty list instead of failing.
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItemViewType(i) == 0) out.add(((Recipe) a.getItem(i)).getName());
        return out;
    }

    private static View row(int page, String name) {
        ListView lv = page(page).getListView();
        // Builds a fresh row view for the recipe rather than using the one on screen; the position
        // is the name's index among type-0 rows.
        return lv.getAdapter().getView(names(page).indexOf(name), null, lv);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.label_status_tv)).getText().toString();
    }

    private static File jpeg(File f) throws Exception {
        // A 160x120 black image. It is not square, so a square bitmap in the photo view shows the
        // app reshaped it. It is a real JPEG, so the server's copy can be checked by its first
        // bytes.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps the photo and answers the camera (0) or gallery (1) the way Android does. */
    private void photo(int which) throws Exception {
        view(R.id.recipe_photo_img).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
        Intent asked = shadowOf(main).getNextStartedActivity();
        Intent answer = null;
        // A camera app writes to the EXTRA_OUTPUT uri the app supplied and returns no data, so the
        // test writes the JPEG there. A gallery returns the picked file's uri as the result data.
        if (which == 0) jpeg(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        else answer = new Intent().setData(Uri.fromFile(jpeg(new File(main.getCacheDir(), "dish.jpg"))));
        // Delivers the result to the activity as if the started activity had finished with
        // RESULT_OK.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, answer);
        run(300);
    }

    /**
     * Moves from step 1 to step 2, fills in times and persons, adds one ingredient row per
     * argument and moves on to step 3. With no ingredients, the rows already in the table are left
     * as they are.
     */
    private static void steps2And3(String... ingredients) throws Exception {
        view(R.id.next_btn).performClick();
        assertTrue(until(() -> view(R.id.persons_et) != null));
        run(300);
        type(R.id.prep_time_et, "15");
        type(R.id.cook_time_et, "40");
        type(R.id.persons_et, "6");
        ViewGroup table = (ViewGroup) view(R.id.ingredients_table);
        for (String i : ingredients) {
            view(R.id.add_ingredient_btn).performClick();
            ((EditText) table.getChildAt(table.getChildCount() - 1)).setText(i);
        }
        view(R.id.next_btn).performClick();
        assertTrue(until(() -> content() instanceof SendRecipeStep3Fragment));
    }

    @Test
    public void communityListsTheServersRecipesAndMineThePlayers() throws Exception {
        own("Pane casereccio", "1");
        own("Pasta al pesto", "2");
        open(true);
        // The community page mixes the server's own recipes with Pane casereccio, which status 1
        // published, while the refused Pasta al pesto appears only on the player's page.
        assertTrue(names(1).containsAll(asList("Polpette al sugo", "Frittata di zucchine della nonna", "Pane casereccio")));
        assertFalse(names(1).contains("Pasta al pesto"));
        assertTrue(names(0).containsAll(asList("Pane casereccio", "Pasta al pesto")));
        assertEquals(main.getString(R.string.recipe_send_status_refused), status(row(0, "Pasta al pesto")));
        view(R.id.community_tab).performClick();
        // The tab moves the pager to page 1, the community page.
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());

        // The author label of the row on screen opens the author's recipes; a recipe there opens as a community one.
        View shown = page(1).getListView().getChildAt(0);
        // Names appear upper-cased on screen, though the model keeps the mixed-case name.
        assertEquals("PANE CASERECCIO", ((TextView) shown.findViewById(R.id.name_tv)).getText().toString());
        shown.findViewById(R.id.player_label_container).performClick();
        assertTrue(until(() -> content() instanceof UserRecipesFragment));
        ListView user = ((ListFragment) content()).getListView();
        assertEquals("Pane casereccio", ((Recipe) user.getAdapter().getItem(0)).getName());
        user.performItemClick(null, 0, 0);
        assertTrue(until(() -> content() instanceof RecipeDetailFragment));
        run(1500);
        view(R.id.tooltip_timer).performClick();
        run(500);
        back();
        run(1500);
        assertEquals(View.GONE, main.getRightBTN().getVisibility());
        back();
        back();

        // Back from a recipe, the first keystroke of a search filters both tabs.
        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && view(R.id.pager).getVisibility() == View.VISIBLE));
        page(1).getListView().performItemClick(null, 0, 0);
        assertTrue(until(() -> content() instanceof RecipeDetailFragment));
        back();
        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && view(R.id.pager).getVisibility() == View.VISIBLE));
        main.getRightBTN().performClick();
        // One appended character is enough to filter. Only names containing F remain, so the
        // community page holds just the Frittata, and Pane casereccio leaves the own page.
        main.getSearchET().append("F");
        assertTrue(until(() -> names(1).equals(asList("Frittata di zucchine della nonna")) && !names(0).contains("Pane casereccio")));

        // Another author's label opens her recipes under her nickname; the menu shows the signed-in player's profile.
        View nonna = row(1, "Frittata di zucchine della nonna");
        // The label shows the author's nickname, not the recipe name.
        assertEquals("nonnapina", ((TextView) nonna.findViewById(R.id.label_name_tv)).getText().toString());
        nonna.findViewById(R.id.player_label_container).performClick();
        assertTrue(until(() -> content() instanceof UserRecipesFragment));
        assertEquals("nonnapina", ((TextView) view(R.id.user_tv)).getText().toString());
        assertEquals("Frittata di zucchine della nonna", ((Recipe) ((ListFragment) content()).getListAdapter().getItem(0)).getName());
        assertEquals("34 anni, donna", ((TextView) FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.info_tv)).getText().toString());
    }

    @Test
    public void newRecipeWithPhotoIsSavedThenSent() throws Exception {
        open(true);
        view(R.id.lay_send_recipe).performClick();
        run(300);
        // Picks the photo from the gallery.
        photo(1);
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.recipe_photo_img)).getDrawable()).getBitmap());
        type(R.id.recipe_name_et, "Torta di mele");
        steps2And3("3 mele", "200 g di farina");
        type(R.id.prep_et, "Impastate e cuocete.");
        type(R.id.notes_et, "Ottima tiepida.");
        view(R.id.sommelier_btn).performClick();
        run(500);
        ListView wines = (ListView) view(R.id.list);
        // The first wine's id is kept, to find it later in the data sent to the server.
        String wine = ((RicetteSaporiFilterObject) wines.getAdapter().getItem(0)).getId();
        wines.performItemClick(null, 0, 0);
        // Back returns from the wine list to step 3, which now has one wine row.
        back();
        assertEquals(1, ((ViewGroup) view(R.id.wines_table)).getChildCount());
        view(R.id.save_btn).performClick();

        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && names(0).contains("Torta di mele")));
        View saved = row(0, "Torta di mele");
        // Saving only stores the recipe on the device: the row reads not sent and the server has
        // no id for it.
        assertEquals(main.getString(R.string.recipe_send_status_not_sent), status(saved));
        assertNull(idOf("Torta di mele"));
        // With SendRecipe failing, tapping the row's lay_edit control shows the generic error
        // toast and the progress dialog ends up hidden.
        server().setFailing("SendRecipe");
        try {
            saved.findViewById(R.id.lay_edit).performClick();
            assertTrue(until(() -> main.getString(R.string.alert_error_generic).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
            assertFalse(main.getProgressDialog().isShowing());
        } finally {
            server().setFailing();
        }
        // The same tap succeeds once the call works again.
        saved.findViewById(R.id.lay_edit).performClick();

        assertTrue(until(() -> idOf("Torta di mele") != null));
        String id = idOf("Torta di mele");
        byte[] jpg = server().photo(id);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the server holds a real JPEG and not an
        // empty upload.
        assertTrue(jpg.length > 100 && (jpg[0] & 0xff) == 0xff && (jpg[1] & 0xff) == 0xd8);
        String held = ws("GetMyRecipes", "auid=1000&lang=it&last_update=2015-01-01");
        // The sent payload carries both ingredients, the chosen wine's id under ID_VINO, and the
        // notes.
        assertTrue(held.contains("\"3 mele\"") && held.contains("\"200 g di farina\"") && held.contains("\"ID_VINO\":\"" + wine + "\"") && held.contains("Ottima tiepida."));
        // Once sent, the row moves to the waiting status.
        assertTrue(until(() -> names(0).contains("Torta di mele") && main.getString(R.string.recipe_send_status_waiting).equals(status(row(0, "Torta di mele")))));
        assertFalse(main.getProgressDialog().isShowing());
    }

    @Test
    public void ownRecipeIsDeletedOnTheServer() throws Exception {
        own("Riso nero", "2");
        open(true);
        // Delete on a refused row asks for confirmation first. The positive button confirms it,
        // and the recipe then leaves both the page and the server.
        row(0, "Riso nero").findViewById(R.id.lay_rej_delete).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(until(() -> !names(0).contains("Riso nero")));
        assertNull(idOf("Riso nero"));
    }

    @Test
    public void notSignedInSeesNoRecipesOfHisAndIsAskedToSignInToSave() throws Exception {
        open(false);
        assertTrue(names(1).contains("Polpette al sugo"));
        // Signed out, the own page shows its no-recipes text while the community page still fills.
        TextView none = (TextView) page(0).getView().findViewById(R.id.nd_recipes_tv);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.recipe_mine_nd), none.getText().toString());

        view(R.id.lay_send_recipe).performClick();
        run(300);
        // The photo comes from the camera this time.
        photo(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.recipe_photo_img)).getDrawable()).getBitmap();
        // The 160x120 capture is shown square.
        assertEquals(shown.getWidth(), shown.getHeight());
        type(R.id.recipe_name_et, "Crostata");
        steps2And3("300 g di marmellata");
        type(R.id.prep_et, "Stendete e cuocete.");
        view(R.id.save_btn).performClick();
        // Saving while signed out opens the login prompt instead of saving. Confirming it signs
        // the player in, and the second save goes through.
        assertEquals(main.getString(R.string.alert_login_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        run(300);
        assertTrue(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
        view(R.id.save_btn).performClick();
        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && names(0).contains("Crostata")));
    }

    @Test
    public void refusedRecipeIsEditedAndSentWithoutPhotoReplacingIt() throws Exception {
        own("Zuppa", "2");
        open(true);
        // Editing a refused recipe reopens the form, filled from the server's data.
        row(0, "Zuppa").findViewById(R.id.lay_rej_edit).performClick();
        assertTrue(until(() -> view(R.id.recipe_name_et) != null));
        assertEquals("Zuppa", ((EditText) view(R.id.recipe_name_et)).getText().toString());
        type(R.id.recipe_name_et, "Zuppa di farro");
        // No ingredients are added, so the one from own stays, and it is checked in the server's
        // copy below.
        steps2And3();
        assertEquals("Mescolate.", ((EditText) view(R.id.prep_et)).getText().toString().trim());
        view(R.id.done_btn).performClick();
        // The edit is sent as a replacement: the new head gets an id and the old head no longer
        // has one.
        assertTrue(until(() -> idOf("Zuppa di farro") != null && idOf("Zuppa") == null));
        // No photo was chosen, so none is stored with the replacement.
        assertNull(server().photo(idOf("Zuppa di farro")));
        assertTrue(ws("GetMyRecipes", "auid=1000&lang=it&last_update=2015-01-01").contains("\"1 uovo\""));
        assertTrue(until(() -> content() instanceof RecipesCommunityFragment && names(0).contains("Zuppa di farro") && !names(0).contains("Zuppa")));
    }

    @Test
    public void failedMyRecipesStillShowsTheCommunity() throws Exception {
        // Only GetMyRecipes fails; the community page must still fill.
        server().setFailing("GetMyRecipes");
        try {
            open(true);
            assertTrue(names(1).contains("Frittata di zucchine della nonna"));
        } finally {
            server().setFailing();
        }
    }
}
