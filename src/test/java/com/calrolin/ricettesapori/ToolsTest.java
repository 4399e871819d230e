/*
 * Robolectric tests of the side-menu tools (measure, timer, games) and of the options, legend,
 * info and welcome screens. Each test launches through AppHost and reaches a screen with menu,
 * which opens the drawer and clicks either a given view or the menu row whose name matches a
 * string resource. shows then waits until the expected content fragment has a view. setUp records
 * every MediaPlayer created, so played can tell which sounds started, and enables the real
 * countdown timer and auto-scheduled alarms so idle can advance the main looper's clock through a
 * timer. Game checks read private fields by reflection and compare them with ingredients read
 * straight from the app's SQLite file.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.*;
import android.media.AudioManager;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;
import com.calrolin.host.AppHost;
import com.calrolin.ricettesapori.activities.*;
import com.calrolin.ricettesapori.commons.*;
import com.calrolin.ricettesapori.fragments.*;
import com.calrolin.ricettesapori.fragments.game.*;
import com.calrolin.ricettesapori.models.MenuItem;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.nostra13.universalimageloader.core.*;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import it.solladex.ricettesapori.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Set by each test before any helper that reads it, such as menu, ingredients, timer or
     * played.
     */
    private MainActivity main;
    /**
     * Every ShadowMediaPlayer created during the test; tests clear it when only sounds started
     * later should count.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The sounds that play are recorded; the countdown and the alarm follow the clock.
        ShadowMediaPlayer.setCreateListener((mp, sh) -> players.add(sh));
        // Must be set before the timer screen builds its countdown; tearDown clears it so other
        // test classes keep the default timer.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealCountDownTimer");
    }

    private static Fragment content() { return FragmentsManager.getInstance().getContentFragment(); }

    private static <T extends Fragment> T shows(Class<T> type) throws Exception {
        // The fragment's view must also exist, because callers look up child views right away; the
        // message names whatever fragment is showing on failure.
        assertTrue("shows " + content(), until(() -> type.isInstance(content()) && content().getView() != null));
        run(300);
        return type.cast(content());
    }

    /**
     * A non-zero id clicks that view in the menu fragment; otherwise every MenuItem row whose name
     * equals getString(name) is clicked, so callers pass 0 for whichever argument they do not use.
     */
    private void menu(int name, int id) throws Exception {
        main.getLeftBTN().performClick();
        run(300);
        View menu = FragmentsManager.getInstance().getMenuFragment().getView();
        ListView lv = menu.findViewById(R.id.list);
        if (id != 0) menu.findViewById(id).performClick();
        else for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof MenuItem && ((MenuItem) lv.getAdapter().getItem(i)).getName().equals(main.getString(name)))
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        run(500);
    }

    private static View v(Fragment f, int id) { return f.getView().findViewById(id); }

    private static void tap(Fragment f, int id) { v(f, id).performClick(); }

    private static String text(Fragment f, int id) { return ((TextView) v(f, id)).getText().toString(); }

    /**
     * Resource id the ImageView's drawable was created from; a view that is not an ImageView
     * throws ClassCastException.
     */
    private static int res(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

    /** The user goes to an activity the app started (no preroll on return) and comes back. */
    private static void leaveAndReturn() {
        // Set before the lifecycle calls so the return is handled as coming back from an activity
        // the app started.
        MainActivity.launchingActivity = true;
        // Reads AppHost's private static stack by reflection and drives the top activity through
        // pause, stop, restart and resume.
        ReflectionHelpers.<Deque<ActivityController<?>>>getStaticField(AppHost.class, "stack").peek().pause().stop().restart().resume();
    }

    private Set<String> ingredients(String where, String arg) {
        Set<String> out = new HashSet<>();
        // Flags 0 opens the file read-write; the where column is inserted into the SQL and only
        // arg is bound.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath(main.getString(R.string.db_name)).getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT DESCR_INGREDIENTE FROM recipe_ingredienti_calorie i JOIN recipe r ON r.id = i.ID_RECIPE WHERE " + where + " = ?", new String[]{arg})) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        // A set, so row order and repeated ingredient names do not affect comparisons.
        return out;
    }

    /**
     * Three touch events at y 100 starting at x 300, 20 ms apart: with dx 400 they are at x 300,
     * 500 and 700, and a negative dx moves left.
     */
    private static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
    }

    /**
     * Advances the main looper's clock by the given seconds and runs everything that falls due,
     * including countdown ticks and alarms.
     */
    private static void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    @Test
    public void measureSwipesPortions() throws Exception {
        main = launchMain();
        menu(R.string.menu_item_measure, 0);
        Fragment m = shows(MeasureFragment.class);
        // A right swipe from the starting value shows a single portion.
        swipe(v(m, R.id.measure_bar_container), 400);
        assertEquals("1 porzione", text(m, R.id.measure_tv));
        swipe(v(m, R.id.measure_bar_container), -400);
        run(500);
        assertEquals("2 porzioni", text(m, R.id.measure_tv));
        assertEquals(R.drawable.measure_bg_2, res(v(m, R.id.measure_img)));
        // Three more left swipes from 2 would reach 5, so the expected 4 shows the count stops
        // there.
        for (int i = 0; i < 3; i++) swipe(v(m, R.id.measure_bar_container), -400);
        assertEquals("4 porzioni", text(m, R.id.measure_tv));
    }

    private Fragment timer() throws Exception {
        menu(R.string.menu_item_timer, 0);
        Fragment t = shows(TimerFragment.class);
        ((NumberPicker) v(t, R.id.minutes_picker)).setValue(1);
        tap(t, R.id.done_tv);
        return t;
    }

    private Notification notification() {
        // Null while no timer notification is posted under TimerFragment.NOTIFICATION_TIMER_ID.
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(TimerFragment.NOTIFICATION_TIMER_ID);
    }

    /** Whether a sound from uri was started (a short one may have ended since). */
    private boolean played(String uri) {
        // Matches on data source and counts PLAYBACK_COMPLETED too, because a short clip may
        // already have finished by the check.
        return players.stream().anyMatch(p -> org.robolectric.shadows.util.DataSource.toDataSource(uri).equals(p.getDataSource())
                && EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(p.getState()));
    }

    @Test
    public void timerEndsWithAlertAndChosenRingtone() throws Exception {
        main = launchMain();
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Fragment t = timer();
        main.getRightBTN().performClick();
        ListView lv = main.findViewById(R.id.lv_ringtones);
        // Row 6 is expected to be the doorbell, as the chosen ringtone's name confirms below.
        View row = lv.getAdapter().getView(6, null, lv);
        String doorbell = "android.resource://" + main.getPackageName() + "/" + R.raw.doorbell;
        row.findViewById(R.id.lay_play).performClick();
        assertTrue(played(doorbell));
        row.findViewById(R.id.lay_choose).performClick();
        assertEquals("Doorbell", SettingsManager.getSelectedRingtone(main).getName());
        // Cleared so the final played check counts only the sound started by the timer's end, not
        // the preview.
        players.clear();
        main.getRightBTN().performClick();
        tap(t, R.id.start_stop_btn);
        idle(20);
        tap(t, R.id.start_stop_btn);
        // Stopping after 20 s puts the display back to the full minute.
        assertEquals("00:01:00", text(t, R.id.time_left_tv));
        idle(50);
        // A further 50 s would pass the minute, but with the timer stopped nothing is posted.
        assertNull(notification());
        tap(t, R.id.clear_btn);
        assertEquals(View.VISIBLE, v(t, R.id.picker_container).getVisibility());
        t = timer();
        tap(t, R.id.start_stop_btn);
        idle(30);
        assertEquals("00:00:30", text(t, R.id.time_left_tv));
        // The countdown ends while another screen shows.
        menu(R.string.menu_item_measure, 0);
        shows(MeasureFragment.class);
        // 30 s before leaving plus 31 s here is 61 s, so the countdown ends while Measure shows.
        idle(31);
        assertEquals(doorbell, String.valueOf(notification().sound));
        Intent[] opens = shadowOf(notification().contentIntent).getSavedIntents();
        // The last saved intent is the one that opens MainActivity when the notification is
        // tapped.
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals(850, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(main.getString(R.string.timer_over), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(played(doorbell));
    }

    private Fragment game(int img) throws Exception {
        menu(R.string.menu_item_games, 0);
        v(shows(GameFragment.class), img).performClick();
        v(shows(GameTutorialFragment.class), R.id.start_btn).performClick();
        // game_1_img leads to the chef game; any other image is expected to lead to the cooking
        // game.
        return img == R.id.game_1_img ? shows(GameChefFragment.class) : shows(GameCookingFragment.class);
    }

    /**
     * One indicator dot per round, so the child count is the number of rounds.
     */
    private static int dots(Fragment g) { return ((ViewGroup) v(g, R.id.answer_indicator_layout)).getChildCount(); }

    /**
     * Each dot is tagged with its round index as an Integer, and its drawable tells how that round
     * was answered.
     */
    private static int dot(Fragment g, int round) { return res(g.getView().findViewWithTag(round)); }

    /**
     * The tests answer round 0 right and every later round wrong.
     */
    private static int answered(int round) { return round == 0 ? R.drawable.game_dot_correct_answer : R.drawable.game_dot_wrong_answer; }

    @Test
    public void chefGameScoresAndReplays() throws Exception {
        main = launchMain();
        Fragment c = game(R.id.game_1_img);
        assertTrue(until(() -> dots(c) > 0));
        run(500);
        int rounds = dots(c);
        // The recipe is read from the fragment's private field so the right answers can be checked
        // against the database.
        Set<String> own = ingredients("r.id", ReflectionHelpers.<Recipe>getField(c, "recipe").getId());
        for (int r = 0; r < rounds; r++) {
            // rnd is the index of the button carrying the correct ingredient, 0 or 1, so 1 - right
            // is the other button.
            int right = getField(c, "rnd");
            TextView[] b = {(TextView) v(c, R.id.first_ingredient_btn), (TextView) v(c, R.id.second_ingredient_btn)};
            assertTrue(own.contains(b[right].getText().toString()));
            assertFalse(own.contains(b[1 - right].getText().toString()));
            b[r == 0 ? right : 1 - right].performClick();
            assertEquals(answered(r), dot(c, r));
            assertTrue(played("android.resource://" + main.getPackageName() + "/" + (r == 0 ? R.raw.game_correct : R.raw.game_wrong)));
            // Waits for the next round to be dealt before reading the buttons again.
            run(1500);
        }
        // One right answer out of rounds: 1 round gives ok, 2 give medium, 3 or more give ko.
        int result = rounds == 1 ? R.string.game_result_ok : rounds == 2 ? R.string.game_result_medium : R.string.game_result_ko;
        Fragment end = shows(GameResultFragment.class);
        assertEquals(main.getString(result), text(end, R.id.result_text_tv));
        tap(end, R.id.replay_btn);
        assertNotSame(c, shows(GameChefFragment.class));
        back();
        shows(GameTutorialFragment.class);
        // Replay followed by back must leave exactly one fragment in content_frame, not a stack of
        // copies.
        assertEquals(1, main.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content_frame).count());

        // Over repeated deals, no wrong answer is one of the recipe's ingredients.
        for (int deal = 0; deal < 8; deal++) {
            v(shows(GameTutorialFragment.class), R.id.start_btn).performClick();
            Fragment g = shows(GameChefFragment.class);
            // The list is polled because the fragment fills it after its view exists.
            assertTrue(until(() -> getField(g, "wrongIngredientsList") != null));
            Set<String> recipe = ingredients("r.id", ReflectionHelpers.<Recipe>getField(g, "recipe").getId());
            for (RecipeIngredient wrong : ReflectionHelpers.<List<RecipeIngredient>>getField(g, "wrongIngredientsList"))
                assertFalse(recipe.contains(wrong.getDescription()));
            back();
        }
    }

    @Test
    public void cookingGameDealsDistinctCardsAndScores() throws Exception {
        main = launchMain();
        Fragment c = game(R.id.game_2_img);
        for (int r = 0; r < 5; r++) {
            // Three recipes are dealt per round, so the index reads 3 after round 0 and 15 after
            // round 4.
            final int dealt = 3 * r + 3;
            assertTrue(until(() -> (int) getField(c, "wrongRecipeIndex") == dealt));
            run(300);
            // The shown ingredients are split on " - " and compared as a set with each card's
            // recipe ingredients looked up by title.
            Set<String> shown = new HashSet<>(Arrays.asList(text(c, R.id.ingredients_tv).trim().split(" - "))), titles = new HashSet<>();
            int right = -1;
            for (int i = 0; i < 4; i++) {
                String title = ((TextView) c.getView().findViewWithTag("title_" + i)).getText().toString();
                titles.add(title);
                if (ingredients("r.head", title).equals(shown)) right = i;
            }
            // Four distinct titles show the cards in a round never repeat a recipe.
            assertEquals(4, titles.size());
            // A wrong answer picks the next card, wrapping around: right 3 clicks card 0.
            c.getView().findViewWithTag("recipe_container_" + (r == 0 ? right : (right + 1) % 4)).performClick();
            assertEquals(answered(r), dot(c, r));
            assertTrue(played("android.resource://" + main.getPackageName() + "/" + (r == 0 ? R.raw.game_correct : R.raw.game_wrong)));
        }
        // One right answer out of five rounds ends with the ko result.
        assertEquals(main.getString(R.string.game_result_ko), text(shows(GameResultFragment.class), R.id.result_text_tv));
    }

    @Test
    public void gameRules() throws Exception {
        main = launchMain();
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer registered, the tutorial has no sensor to listen to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        menu(R.string.menu_item_games, 0);
        v(shows(GameFragment.class), R.id.game_1_img).performClick();
        shows(GameTutorialFragment.class);
        // The tutorial still starts the game on a shake after the app was left and resumed.
        leaveAndReturn();
        // Three strong z readings 100 ms apart (timestamps in nanoseconds: 1.0, 1.1, 1.2 s) make
        // the shake that starts the game.
        for (int i = 0; i < 3; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0, 0, 30}).setTimestamp((1000 + i * 100) * 1000000L).build());
        Fragment c = shows(GameChefFragment.class);
        assertTrue(until(() -> dots(c) > 0));
        // Coming back to the chef game deals one new game, not two.
        ViewGroup l = (ViewGroup) v(c, R.id.answer_indicator_layout);
        int[] added = {0};
        // Counts dots added after this point; one new deal adds exactly as many as the layout then
        // holds, while two deals would add twice as many.
        l.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View p, View v) { added[0]++; }
            public void onChildViewRemoved(View p, View v) { }
        });
        leaveAndReturn();
        run(3000);
        assertEquals(l.getChildCount(), added[0]);
        // The settings store the number of rounds.
        main.getRightBTN().performClick();
        Fragment s = shows(GameChefSettingsFragment.class);
        ((SeekBar) v(s, R.id.difficulty_sb)).setProgress(2);
        tap(s, R.id.done_btn);
        assertEquals(5, SettingsManager.getDifficulty(main));
        shows(GameChefFragment.class);
    }

    @Test
    public void legendInfoAndOptions() throws Exception {
        main = launchMain();
        // Pool effects play at the stream's share of its full volume.
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        SoundManager sound = SoundManager.getInstance(main);
        // The pool only plays a sound it was told has loaded, so loading is reported first.
        shadowOf(sound.getSoundPool()).notifyResourceLoaded(R.raw.game_correct, true);
        sound.playSoundFromPool(SoundManager.gameCorrectSoundID);
        float volume = shadowOf(sound.getSoundPool()).getResourcePlaybacks(R.raw.game_correct).get(0).leftVolume;
        // The playback volume must be a fraction in (0, 1], not the raw stream level of 10.
        assertTrue(volume > 0 && volume <= 1);
        menu(0, R.id.settings_icon);
        Fragment o = shows(OptionsFragment.class);
        tap(o, R.id.notification_switcher_img);
        tap(o, R.id.screensaver_switcher_img);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        tap(o, R.id.chache_switcher_img);
        // The second tap turns disk caching back on, which the image loader's default options must
        // then reflect.
        tap(o, R.id.chache_switcher_img);
        // The image loader's private configuration is read by reflection to see its current
        // default options.
        ImageLoaderConfiguration config = getField(ImageLoader.getInstance(), "configuration");
        assertTrue(ReflectionHelpers.<DisplayImageOptions>getField(config, "defaultDisplayImageOptions").isCacheOnDisk());
        players.clear();
        sound.playRawSound(R.raw.game_correct);
        // With the switches as tapped above, a raw sound no longer creates a MediaPlayer.
        assertTrue(players.isEmpty());
        tap(o, R.id.write_btn);
        assertEquals("mailto:feedback@support.example", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        tap(o, R.id.icon_legend_btn);
        shows(LegendFragment.class);
        assertEquals(main.getString(R.string.legend), main.getSectionTV().getText().toString());
        // Opened again, the options show what was stored; keep-screen-on off frees the screen.
        menu(R.string.menu_item_measure, 0);
        menu(0, R.id.settings_icon);
        o = shows(OptionsFragment.class);
        assertEquals(R.drawable.switch_off, res(v(o, R.id.notification_switcher_img)));
        assertEquals(R.drawable.switch_on, res(v(o, R.id.screensaver_switcher_img)));
        tap(o, R.id.screensaver_switcher_img);
        // Both the lock taken earlier and any newer lock must be released.
        assertFalse(lock.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(SettingsManager.getEffects(main) || SettingsManager.getScreensaver(main));
        // Credits; Facebook opens one page.
        menu(0, R.id.info_icon);
        Fragment i = shows(InfoFragment.class);
        assertEquals("3.1", text(i, R.id.version_tv));
        tap(i, R.id.fb_icon);
        // getNextStartedActivity removes what it returns, so the null that follows proves only one
        // activity was started.
        assertNotNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void welcomeSkipReachesMain() throws Exception {
        Activity w = launch();
        ViewPager pager = w.findViewById(R.id.pager);
        // Two welcome pages; instantiateItem returns the fragment already made for page 1, whose
        // header is then checked.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        run(300);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(w.getString(R.string.welcome_page_2_header), ((TextView) page.findViewById(R.id.page_header_tv)).getText().toString());
        w.findViewById(R.id.skip_tv).performClick();
        follow(MainActivity.class);
    }

    @Test
    public void welcomeLoggedNotYouThenEnter() throws Exception {
        // The console controller is set up before launch so the welcome screen shows a signed-in
        // player.
        BDArenaConsoleController.getInstance().initArenaConsole(RuntimeEnvironment.getApplication());
        Activity w = launch();
        assertEquals("LocalPlayer", ((TextView) w.findViewById(R.id.line_1_tv)).getText().toString());
        w.findViewById(R.id.footer_tv).performClick();
        // Waits for a new activity, recognised by its skip control, to come on top of the welcome
        // screen.
        assertTrue(until(() -> top() != w && top().findViewById(R.id.skip_tv) != null));
        top().findViewById(R.id.enter_btn).performClick();
        follow(MainActivity.class);
        assertTrue(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
    }
}
