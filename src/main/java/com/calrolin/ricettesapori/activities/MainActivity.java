/*
 * MainActivity builds the main screen once from activity_main and caches its top bar, panel and
 * banner views, which the public getters and the panel methods then work on. On a fresh start it
 * places the menu and home fragments, may start the preroll, asks the server for a special in
 * evidence and routes the launch intent; after recreation from saved state only the banner is
 * requested again. The public static flags are shared with other screens: launchingActivity is set
 * before each activity started from here, so that returning from it does not replay the preroll,
 * and idRecipeFromNotification and openCommunityFromDialog carry a choice made elsewhere until
 * onResume uses it. Back first closes an open side panel, then pops the content back stack, and
 * finishes the activity on the first screen. The remaining helpers wrap AlertDialog for alerts,
 * pickers, the timer alarm, sharing and photo capture.
 */
package com.calrolin.ricettesapori.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.dialogs.SpecialInEvidenceDialog;
import com.calrolin.ricettesapori.fragments.HomeFragment;
import com.calrolin.ricettesapori.fragments.MenuFragment;
import com.calrolin.ricettesapori.fragments.RecipeDetailFragment;
import com.calrolin.ricettesapori.fragments.RecipesCommunityFragment;
import com.calrolin.ricettesapori.listeners.OnPhotoSelectedListener;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.Ringtone;
import com.calrolin.ricettesapori.models.SpecialInEvidence;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.calrolin.views.BackEventEditText;
import com.zenvotor.utils.FrequencyCapManager;
import com.zenvotor.utils.SpecialCampaignManager;

import it.solladex.ricettesapori.BuildConfig;
import it.solladex.ricettesapori.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The screen that hosts every content fragment, under a shared top bar, with the side menu on the
 * left and the recipe menu panel on the right. It also handles the notification extras and starts
 * the preroll.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, BackEventEditText.OnEditTextImeBackListener {

	public static HashMap<Integer, String> categories;
	public static HashMap<Integer, String> regions;

	/**
	 * Set back to false by handleIntent after each intent with extras has been routed; nothing in
	 * this class sets it to true.
	 */
	public static boolean fromNotification = false;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean running = false;
	/**
	 * Read only by playPreroll, where the frequency cap must also allow the preroll; nothing in
	 * this class changes it.
	 */
	public static boolean canPlayPreroll = true;
	/**
	 * Set elsewhere and used by onResume, which clears it before opening the community so that it
	 * acts only once.
	 */
	public static boolean openCommunityFromDialog = false;
	/**
	 * A recipe id to open on the next onResume, which opens that recipe and then nulls the field
	 * so it opens once.
	 */
	public static String idRecipeFromNotification = null;
	/**
	 * Set just before this activity starts another one, such as the preroll, DialogActivity, the
	 * share chooser, a link, the camera or the gallery. The onResume after the next onStop clears
	 * it instead of playing the preroll.
	 */
	public static boolean launchingActivity = false;

	/**
	 * Added on its own line after the recipe name in the text that showSharePicker shares.
	 */
	private static final String SHARE_LINK = "http://www.publisher.example/products/recipes-app";

	/**
	 * Callback for showNumberPicker: it receives the dialogId that was passed in and the picker's
	 * value when OK is pressed; cancel never calls it.
	 */
	public interface OnDialogNumberPickListener {
		void onDialogNumberPick(int dialogId, int number);
	}

	/**
	 * Callback for showListPicker: pick is the zero-based index of the tapped entry in the items
	 * list given to the picker.
	 */
	public interface OnDialogListItemPickListener {
		void onDialogListItemPick(int dialogId, int pick);
	}

	private View mainLayout;
	private View actionBarContainer;
	private ImageView leftBTN;
	private ImageView rightBTN;
	private TextView leftTV;
	private TextView rightTV;
	private TextView countTV;
	private TextView sectionTV;
	private View sectionLabel;
	private BackEventEditText searchET;
	private ViewGroup buttonsContainer;
	private View contentFrame;
	private View menuFrame;
	private View rightFrame;
	private LinearLayout bannerContainer;
	/**
	 * Created by getProgressDialog on first use and then reused by every caller.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Starts false, so the right panel cannot open until a screen calls enableSecondaryMenu(true).
	 */
	private boolean secondaryMenuEnabled = false;
	/**
	 * Set in onStop and cleared in onResume, so onResume can tell a return from the background
	 * apart from a resume that followed only onPause.
	 */
	private boolean stopped = false;

	/**
	 * The activity registers itself with the application before any fragment is placed, because
	 * FragmentsManager reaches the fragment manager through the application's main activity. The
	 * views looked up below are kept for the activity's lifetime.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((RicetteSaporiApplication) getApplication()).setMainActivity(this);

		mainLayout = findViewById(R.id.main_layout);
		actionBarContainer = findViewById(R.id.action_bar_container);
		leftBTN = (ImageView) findViewById(R.id.left_btn);
		rightBTN = (ImageView) findViewById(R.id.right_btn);
		leftTV = (TextView) findViewById(R.id.left_tv);
		rightTV = (TextView) findViewById(R.id.right_tv);
		countTV = (TextView) findViewById(R.id.count_tv);
		sectionTV = (TextView) findViewById(R.id.section_tv);
		// FontsManager creates each typeface once, so calling it again on recreation costs
		// nothing.
		sectionTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(this));
		sectionLabel = findViewById(R.id.section_label);
		searchET = (BackEventEditText) findViewById(R.id.search_et);
		searchET.setTypeface(FontsManager.getMyriadProRegularFont(this));
		// Lets the keyboard's back key close the search field through onImeBack.
		searchET.setOnEditTextImeBackListener(this);
		buttonsContainer = (ViewGroup) findViewById(R.id.buttons_container);
		contentFrame = findViewById(R.id.content_frame);
		menuFrame = findViewById(R.id.menu_frame);
		rightFrame = findViewById(R.id.right_frame);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

		// onClick acts only on the left button, so a click on the right one does nothing here
		// unless a screen sets its own listener.
		leftBTN.setOnClickListener(this);
		rightBTN.setOnClickListener(this);

		// On recreation the framework restores the menu and content fragments itself. Adding them
		// again would stack duplicates, and the preroll, the special request and the intent would
		// run a second time.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
			// No animation and no back stack entry, so home is the root screen and back from it
			// finishes the activity.
			FragmentsManager.getInstance().setContentFragment(this, new HomeFragment(), false, false);

			playPreroll();
			requestSpecialInEvidence();
			handleIntent(getIntent());
		}

		// Runs on every creation, recreation included, because each setContentView brings a new,
		// empty banner container.
		requestBannerADV();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent and not the launch
		// intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;

		// Back from another app or the home screen, but not from an activity started from here.
		if (stopped) {
			stopped = false;
			// A true flag means this return comes from an activity started here, so the flag is
			// used up once and the preroll is skipped.
			if (launchingActivity)
				launchingActivity = false;
			else
				playPreroll();
		}

		// The choice made in DialogActivity.
		if (idRecipeFromNotification != null) {
			openRecipe(idRecipeFromNotification);
			// Cleared after opening so that a later resume does not open the recipe again.
			idRecipeFromNotification = null;
		}
		if (openCommunityFromDialog) {
			openCommunityFromDialog = false;
			openCommunity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public void onBackPressed() {
		// The left menu is checked before the right panel, and back reaches the content stack only
		// when both panels are hidden.
		if (menuFrame.getVisibility() == View.VISIBLE)
			toggleMenuContent();
		else if (rightFrame.getVisibility() == View.VISIBLE)
			toggleSecondaryMenuContent();
		else
			FragmentsManager.getInstance().goBack(this);
	}

	/**
	 * Extras from the splash, the welcome screen and the push handler. open_dialog asks the user
	 * through DialogActivity first; otherwise the recipe, or for a review the community, opens.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// A plain launch with no extras leaves the screen as it is.
		if (extras == null)
			return;

		if (extras.getBoolean("open_dialog")) {
			Intent dialogIntent = new Intent(this, DialogActivity.class);
			dialogIntent.putExtras(extras);
			// Returning from DialogActivity must not trigger the preroll in onResume.
			launchingActivity = true;
			startActivity(dialogIntent);
		} else if (extras.getString("id_recipe") != null) {
			openRecipe(extras.getString("id_recipe"));
		} else if ("review".equalsIgnoreCase(extras.getString("type"))) {
			openCommunity();
		}
		// Reset for every intent that has extras, even when none of the branches matched.
		fromNotification = false;
	}

	/**
	 * The recipe is loaded by id through DBManager and, when found, the first result is pushed in
	 * a RecipeDetailFragment with animation onto the back stack, so back returns to the previous
	 * screen. An empty or null result, or a failed query, leaves the screen unchanged.
	 */
	private void openRecipe(String idRecipe) {
		new DBManager(this, new DBQueryAdapter() {

			@Override
			public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
				if (recipesList != null && !recipesList.isEmpty()) {
					Bundle args = new Bundle();
					args.putSerializable("recipe", recipesList.get(0));
					Fragment fragment = new RecipeDetailFragment();
					fragment.setArguments(args);
					FragmentsManager.getInstance().setContentFragment(MainActivity.this, fragment);
				}
			}

			@Override
			public void onQueryFailed(String query) {
			}
		}).getRecipesById(new String[]{idRecipe});
	}

	private void openCommunity() {
		// The whole back stack is cleared first, then the community replaces the content without a
		// back stack entry, so it becomes the root screen and back from it finishes the activity.
		FragmentsManager.getInstance().clearBackStack(this);
		FragmentsManager.getInstance().setContentFragment(this, new RecipesCommunityFragment(), true, false);
	}

	private void playPreroll() {
		if (canPlayPreroll && FrequencyCapManager.getInstance().canDisplayItemWithId(BuildConfig.ZENVOTOR_ITEM_ID)) {
			// Set before the start, so returning from PrerollActivity does not start it again.
			launchingActivity = true;
			startActivity(new Intent(this, PrerollActivity.class));
		}
	}

	/**
	 * Shows the special in evidence once, when the server has a newer one than the last shown.
	 */
	private void requestSpecialInEvidence() {
		new WSManager(new WSManagerAdapter() {

			@Override
			public void onSpecialsInEvidenceDidLoad(SpecialInEvidence result) {
				SpecialInEvidence last = SettingsManager.getSpecialInEvidence(MainActivity.this);
				// Ids are compared as numbers, with 0 as the bar when none is stored. For example,
				// with 4 stored, a server id of 5 is saved and shown, and a second 5 shows
				// nothing. It is saved before showing, so each special appears only once.
				if (result.getId() > (last != null ? last.getId() : 0)) {
					SettingsManager.setSpecialInEvidence(MainActivity.this, result);
					Bundle args = new Bundle();
					args.putSerializable("special_in_evidence", result);
					SpecialInEvidenceDialog dialog = new SpecialInEvidenceDialog();
					dialog.setArguments(args);
					dialog.show(getFragmentManager(), "special_in_evidence");
				}
			}

			@Override
			public void onWSError(String methodName, String error) {
			}
		}).getSpecialsInEvidence(this);
	}

	/**
	 * The default action of the top bar buttons: the left one goes back, or opens the menu on a
	 * first screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == leftBTN) {
			// The same test as toggleMenuAction, so the action always matches the icon on the
			// button.
			if (getFragmentManager().getBackStackEntryCount() > 0)
				FragmentsManager.getInstance().goBack(this);
			else
				toggleMenuContent();
		}
	}

	@Override
	public void onImeBack(BackEventEditText ctrl, String text) {
		// The keyboard's back key closes search: the field hides, any typed text is cleared, and
		// the right button shows the search icon again.
		searchET.setVisibility(View.GONE);
		if (text != null && !text.isEmpty())
			searchET.setText("");
		rightBTN.setImageResource(R.drawable.ic_search);
	}

	// ************************************************
	//                ***  TOP BAR  ***
	// ************************************************

	public ImageView getLeftBTN() {
		return leftBTN;
	}

	public ImageView getRightBTN() {
		return rightBTN;
	}

	public TextView getLeftTV() {
		return leftTV;
	}

	public TextView getRightTV() {
		return rightTV;
	}

	public TextView getCountTV() {
		return countTV;
	}

	public TextView getSectionTV() {
		return sectionTV;
	}

	public View getSectionLabel() {
		return sectionLabel;
	}

	public View getActionBarContainer() {
		return actionBarContainer;
	}

	public BackEventEditText getSearchET() {
		return searchET;
	}

	public ViewGroup getButtonsContainer() {
		return buttonsContainer;
	}

	// ************************************************
	//                ***  MENUS  ***
	// ************************************************

	/**
	 * Called by every screen once its view exists: the left button shows back over a back stack,
	 * the menu otherwise.
	 */
	public void toggleMenuAction() {
		leftBTN.setImageResource(getFragmentManager().getBackStackEntryCount() > 0 ? R.drawable.ic_back : R.drawable.ic_menu);
	}

	/**
	 * Puts this activity back as the left button's listener after a screen replaced it, which
	 * brings back the back-or-menu behaviour of onClick.
	 */
	public void resetMenuOnClickListener() {
		leftBTN.setOnClickListener(this);
	}

	public void toggleMenuContent() {
		// VISIBLE becomes GONE, and any other state, INVISIBLE included, becomes VISIBLE.
		menuFrame.setVisibility(menuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	// The side panels open only from their buttons: there is no swipe gesture to turn on or off.
	public void setSlidingEnabled(boolean enabled) {
	}

	public void disableSlidingMenuGesture(boolean disable) {
	}

	/**
	 * Disabling also hides the panel at once, because toggleSecondaryMenuContent could no longer
	 * close it.
	 */
	public void enableSecondaryMenu(boolean enable) {
		secondaryMenuEnabled = enable;
		if (!enable)
			rightFrame.setVisibility(View.GONE);
	}

	/**
	 * Only hides the right panel; the enabled flag and the fragment inside stay as they are.
	 */
	public void setRecipeDetailSecondaryMenu() {
		rightFrame.setVisibility(View.GONE);
	}

	/**
	 * Removes the fragment held in right_frame, if there is one; commitAllowingStateLoss lets this
	 * run even after the state has been saved.
	 */
	public void emptySecondaryMenu() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.right_frame);
		if (fragment != null)
			getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	public void toggleSecondaryMenuContent() {
		// Does nothing while the panel is disabled.
		if (secondaryMenuEnabled)
			rightFrame.setVisibility(rightFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	// ************************************************
	//                ***  BACKGROUND AND FRAME  ***
	// ************************************************

	public void setDefaultBG() {
		mainLayout.setBackgroundResource(R.drawable.bg_main);
	}

	public void setNoBG() {
		// A resource id of 0 removes the background.
		mainLayout.setBackgroundResource(0);
	}

	public void setLegendBG() {
		mainLayout.setBackgroundResource(R.color.beige);
	}

	public void setGeniusBG() {
		mainLayout.setBackgroundResource(R.color.pink);
	}

	/**
	 * The content runs under the top bar.
	 */
	public void increaseContentFrame() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
		// An anchor of 0 drops the BELOW rule, so the frame's top no longer follows the bar's
		// bottom.
		params.addRule(RelativeLayout.BELOW, 0);
		contentFrame.setLayoutParams(params);
	}

	public void decreaseContentFrame() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
		// Brings back the BELOW rule that increaseContentFrame removed, which puts the content
		// under the bar again.
		params.addRule(RelativeLayout.BELOW, R.id.action_bar_container);
		contentFrame.setLayoutParams(params);
	}

	/**
	 * The bottom banner is the app's ad slot: it shows an arena ad unless a ready sponsor campaign
	 * turns ads off (the rule of AdvManager.requestGhostOver).
	 */
	public void requestBannerADV() {
		SpecialCampaignManager campaign = SpecialCampaignManager.getInstance();
		// Ads count as off only when a campaign instance exists, is ready for customization and
		// does not keep ads enabled; a null manager leaves ads on.
		boolean adsOff = campaign != null && campaign.isReadyForCustomization() && !campaign.isKeepAdvEnabled();
		if (BuildConfig.BOTTOM_BANNER_VISIBLE && !adsOff) {
			BDArenaConnector.getInstance().requestBannerAd(bannerContainer);
		} else {
			// Removes any banner already shown and hides the container, so no empty strip is left
			// at the bottom.
			bannerContainer.removeAllViews();
			bannerContainer.setVisibility(View.GONE);
		}
	}

	public void setLocaleLang(Locale locale) {
		Configuration config = getResources().getConfiguration();
		// A null locale falls back to Italian. Only resources read after this call follow the new
		// locale, and views already showing text keep it.
		config.locale = locale != null ? locale : new Locale("it");
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	// ************************************************
	//                ***  DIALOGS AND PICKERS  ***
	// ************************************************

	public ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so the back key cannot dismiss it and each caller must dismiss it
			// itself.
			progressDialog.setCancelable(false);
		}
		return progressDialog;
	}

	/**
	 * One listener serves both buttons and tells them apart by its which argument; a null negative
	 * label shows only the positive button.
	 */
	public void showAlertDialog(String title, String message, String positive, String negative, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(positive, listener);
		if (negative != null)
			builder.setNegativeButton(negative, listener);
		builder.show();
	}

	/**
	 * min and max are both allowed values; cancel dismisses the dialog without calling the
	 * listener, and the picker's value is read when OK is clicked.
	 */
	public void showNumberPicker(final int dialogId, String title, String ok, String cancel, final OnDialogNumberPickListener listener, int min, int max) {
		final NumberPicker picker = new NumberPicker(this);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		new AlertDialog.Builder(this).setTitle(title).setView(picker).setNegativeButton(cancel, null)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogNumberPick(dialogId, picker.getValue());
					}
				}).show();
	}

	public void showListPicker(final int dialogId, String title, ArrayList<RicetteSaporiFilterObject> items, final OnDialogListItemPickListener listener) {
		CharSequence[] names = new CharSequence[items.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = Html.fromHtml(items.get(i).toString());
		new AlertDialog.Builder(this).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDialogListItemPick(dialogId, which);
			}
		}).show();
	}

	/**
	 * The end of the timer: the chosen ringtone (the bell when none was chosen) plays until the
	 * alert is closed.
	 */
	public void showTimerAlert() {
		Ringtone chosen = SettingsManager.getSelectedRingtone(this);
		Uri sound;
		// A custom tone is stored as a full URI; the built-in ones are raw resources addressed
		// through an android.resource URI made from the package name and either the chosen raw
		// name or, when none is chosen, the bell resource.
		if (chosen != null && chosen.isCustom())
			sound = Uri.parse(chosen.getUri());
		else
			sound = Uri.parse("android.resource://" + getPackageName() + "/" + (chosen != null ? chosen.getRawName() : R.raw.bell_sound_ring));

		final android.media.Ringtone ringtone = RingtoneManager.getRingtone(this, sound);
		// When no ringtone can be made, the alert still shows, only silently.
		if (ringtone != null)
			ringtone.play();

		// Not cancelable, so OK is the only way out and it always stops the sound.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.timer_over).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ringtone != null)
							ringtone.stop();
					}
				}).show();
	}

	/**
	 * Shares the recipe's name with the app's link.
	 */
	public void showSharePicker(String recipeId) {
		new DBManager(this, new DBQueryAdapter() {

			@Override
			public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
				// When the recipe is not found the name is empty, so the shared text is a newline
				// followed by the link; a failed query shares nothing.
				String name = recipesList != null && !recipesList.isEmpty() ? recipesList.get(0).getName() : "";
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, name);
				intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + SHARE_LINK);
				launchingActivity = true;
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
			}

			@Override
			public void onQueryFailed(String query) {
			}
		}).getRecipesById(new String[]{recipeId});
	}

	public void openLinkIntent(Context context, String url) {
		launchingActivity = true;
		// The flag is set whichever context starts the link.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Camera or gallery. The result goes to the content fragment's onActivityResult with request
	 * code 0 (camera, into the file handed to the listener) or 1 (gallery).
	 */
	public void showPhotoPicker(final OnPhotoSelectedListener listener) {
		CharSequence[] choices = {getString(R.string.photo_camera), getString(R.string.photo_gallery)};
		new AlertDialog.Builder(this).setTitle(R.string.what_do_you_want_to_do).setItems(choices, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The content fragment is fetched when the choice is tapped and starts the
				// activity itself, so the result reaches that fragment's onActivityResult.
				Fragment fragment = FragmentsManager.getInstance().getContentFragment();
				launchingActivity = true;
				if (which == 0) {
					// The name comes from the current time in milliseconds. The listener gets the
					// file before the camera starts, so it knows where the photo is when the
					// result for code 0 arrives.
					String name = "IMG_" + System.currentTimeMillis();
					File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
					listener.onPhotoTake(file, name);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					fragment.startActivityForResult(intent, 0);
				} else {
					fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				}
			}
		}).show();
	}
}
