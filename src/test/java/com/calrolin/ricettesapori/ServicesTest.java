/*
 * Checks push handling, the preroll video, the bottom banner and the campaign skin through host
 * helpers that launch activities, follow the ones started and wait on conditions. Push tests hand
 * a JSON payload to OneSignal and expect the recipe named by recipe_id to end up in a
 * RecipeDetailFragment, whether the app was open, closed or never run. The ad tests read the
 * host's started list and switch failing endpoints on the host server, restoring it in a finally
 * block.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrolin.ricettesapori.activities.DialogActivity;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.activities.PrerollActivity;
import com.calrolin.ricettesapori.activities.WelcomeActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.MenuFragment;
import com.calrolin.ricettesapori.fragments.RecipeDetailFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.onesignal.OneSignal;
import com.zenvotor.utils.FrequencyCapManager;
import com.zenvotor.utils.SpecialCampaignManager;
import com.zenvotor.utils.SpecialImageView;

import org.json.JSONObject;

import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.solladex.ricettesapori.R;

/** Push notifications, the preroll spot, the sponsor skin (it stays from one list screen to the next). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Reads the Recipe passed under the "recipe" argument; it only works while a detail is the
     * content.
     */
    private static String shownRecipe() {
        return ((Recipe) FragmentsManager.getInstance().getContentFragment().getArguments().getSerializable("recipe")).getId();
    }

    private static void tap(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void pushWhileOpenAsksThenOpensTheRecipe() throws Exception {
        launchMain();
        // With the app open, the push goes through DialogActivity, which asks first; accepting
        // leads back to MainActivity showing recipe 104.
        OneSignal.receiveNotification(new JSONObject().put("recipe_id", "104"));
        follow(DialogActivity.class);
        assertTrue(until(() -> ShadowAlertDialog.getLatestDialog() != null));
        tap(DialogInterface.BUTTON_POSITIVE);
        follow(MainActivity.class);
        assertTrue(until(() -> FragmentsManager.getInstance().getContentFragment() instanceof RecipeDetailFragment));
        assertEquals("104", shownRecipe());
    }

    @Test
    public void pushTappedWhileClosedGoesThroughTheSplashToTheRecipe() throws Exception {
        launchMain();
        // Finishing every activity makes the opened push start the app from nothing.
        while (top() != null) { top().finish(); run(100); }
        OneSignal.openNotification(new JSONObject().put("recipe_id", "103"));
        follow(MainActivity.class);
        assertTrue(until(() -> FragmentsManager.getInstance().getContentFragment() instanceof RecipeDetailFragment));
        assertEquals("103", shownRecipe());
    }

    @Test
    public void pushTappedOnTheFirstRunKeepsTheRecipeThroughWelcome() throws Exception {
        // No activity has run yet, so the push leads through the welcome screen, and skipping it
        // must keep the recipe id.
        OneSignal.openNotification(new JSONObject().put("recipe_id", "103"));
        follow(WelcomeActivity.class).findViewById(R.id.skip_tv).performClick();
        follow(MainActivity.class);
        assertTrue(until(() -> FragmentsManager.getInstance().getContentFragment() instanceof RecipeDetailFragment));
        assertEquals("103", shownRecipe());
    }

    @Test
    public void bareOrSilencedPushOpensNothing() throws Exception {
        MainActivity main = launchMain();
        // A payload without recipe_id leaves the same activity on top.
        OneSignal.receiveNotification(new JSONObject().put("alert_id", "x"));
        run(500);
        assertSame(main, top());
        assertFalse(FragmentsManager.getInstance().getContentFragment() instanceof RecipeDetailFragment);

        main.getLeftBTN().performClick();
        ((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).getView().findViewById(R.id.alarm_icon).performClick();
        assertFalse(SettingsManager.getNotifications(main));
        OneSignal.receiveNotification(new JSONObject().put("recipe_id", "104"));
        run(500);
        assertSame(main, top());
    }

    @Test
    public void prerollPlaysAtStartAndOnReturnWithinTheCap() throws Exception {
        launch();
        // With the launch before the loop and the return from an opened link, MainActivity starts
        // six times; the preroll is expected three times, after which the cap refuses it.
        for (int start = 0; start < 4; start++) launchMain();
        MainActivity main = (MainActivity) top();
        main.openLinkIntent(main, "http://example.org");
        follow(MainActivity.class);
        assertEquals(3, Collections.frequency(started, PrerollActivity.class));
        assertFalse(FrequencyCapManager.getInstance().canDisplayItemWithId(PrerollActivity.PREROLL_VIDEO_ID));
    }

    @Test
    public void bottomBannerShowsAnAdUnlessTheCampaignTurnsAdsOff() throws Exception {
        // With the skin endpoint failing, the banner shows an ad image with a non-zero height;
        // setFailing with no names in finally clears the failure before the next launch.
        server().setFailing("get_skin_background.php");
        try {
            ViewGroup banner = launchMain().findViewById(R.id.banner_container);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertTrue(banner.getChildAt(0).getHeight() > 0 && ((android.widget.ImageView) banner.getChildAt(0)).getDrawable() != null);
        } finally {
            server().setFailing();
        }
        MainActivity main = launchMain();
        // Once the campaign is ready, the banner container is GONE.
        assertTrue(until(() -> SpecialCampaignManager.getInstance().isReadyForCustomization()
                && main.findViewById(R.id.banner_container).getVisibility() == View.GONE));
    }

    @Test
    public void campaignSkinIsDownloadedCheckedAndShown() throws Exception {
        MainActivity main = launchMain();
        assertTrue(until(() -> SpecialCampaignManager.getInstance().isReadyForCustomization()));
        SpecialImageView skin = main.findViewById(R.id.campaign_layout);
        skin.setImageResource(R.drawable.base_grey, "background");
        // After the drawable is set with the "background" key, its bitmap must be 320 px tall.
        assertEquals(320, ((BitmapDrawable) skin.getDrawable()).getBitmap().getHeight());

        main.getLeftBTN().performClick();
        ListView rows = FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        // Opening menu row 2 moves to another screen, and the skin view stays visible across it.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0);
        run(1000);
        assertEquals(View.VISIBLE, skin.getVisibility());
    }
}
