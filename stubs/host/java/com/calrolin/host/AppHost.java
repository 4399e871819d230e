// Stand-in for the Android host under Robolectric: it starts the web-service stand-in and points the
// JVM's proxy at it, starts the app from its launcher intent as a new process would, keeps the
// activity stack (starts what the app starts, resumes what is below a finished one) and runs the
// main looper. Every sound in res/raw plays for its own length, as on a device. Start:
// mvn -B test -Dtest=AppHost (prints what shows, saves target/start.png).
package com.calrolin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.activities.SplashActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import it.solladex.ricettesapori.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static StubServer server;
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Every activity class started since the test began, in order. */
    public static final List<Class<?>> started = new ArrayList<>();
    private static Object installed;

    // Classes whose static state a new process starts without.
    private static final String[] SINGLETONS = {
            "com.calrolin.ricettesapori.db.DBUpdateManager", "com.calrolin.ricettesapori.commons.FragmentsManager",
            "com.calrolin.ricettesapori.commons.SoundManager", "com.calrolin.ricettesapori.commons.AdvManager",
            "com.calrolin.ricettesapori.listeners.SplashDataManager", "com.zenvotor.utils.SpecialCampaignManager",
            "com.zenvotor.utils.FrequencyCapManager", "com.calrolin.utils.ImageFactory",
            "com.calrolin.bdarenaconnector.BDArenaConnector",
            "io.fabric.sdk.android.Fabric", "com.onesignal.OneSignal", "com.squareup.picasso.Picasso",
            "com.calrolin.ricettesapori.fragments.OptionsFragment", "com.calrolin.ricettesapori.fragments.TimerFragment",
            // Not the app's: the analytics library's process-wide service, which keeps the context
            // (and so the local store) of the process that made it.
            "com.google.android.gms.analytics.internal.zzf"};

    public static StubServer server() throws Exception {
        if (server == null) server = StubServer.start(0).useAsProxy();
        return server;
    }

    /** The launcher intent to SplashActivity (the Application is created first), run until the splash is done. */
    public static Activity launch() throws Exception {
        server();
        newProcess();
        if (installed != RuntimeEnvironment.getApplication()) {
            // A new test: Robolectric has reset the media players' registry.
            started.clear();
            registerSounds();
        }
        installed = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        start(launcher);
        if (!until(() -> !(top() instanceof SplashActivity))) throw new AssertionError("the splash did not end");
        run(500);
        return top();
    }

    /** A launch after the first run: the splash goes on to MainActivity. */
    public static MainActivity launchMain() throws Exception {
        if (!(launch() instanceof MainActivity)) launch();
        return follow(MainActivity.class);
    }

    /** Starts the activities the app asks for until one of the given class shows. */
    public static <T extends Activity> T follow(Class<T> target) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!target.isInstance(top())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("still on " + top());
            step();
        }
        run(500);
        return target.cast(top());
    }

    /** Runs the looper and the app's worker threads until the condition holds (false after 20 s). */
    public static boolean until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    /** Runs the looper one task at a time until the condition holds, so that what is queued behind stays queued. */
    public static void stepUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the looper for the given real time. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public static void back() throws Exception {
        top().onBackPressed();
        run(300);
    }

    private static void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) start(next);
        if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().start().resume();
        }
    }

    private static void start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            // Another app's screen (browser, share, camera): the user comes back from it.
            stack.peek().pause().stop().restart().start().resume();
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.add(type);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && type.isInstance(below.get()) && type == MainActivity.class) {
            below.newIntent(intent);
            return;
        }
        if (below != null) below.pause();
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            if (below.get().isFinishing()) stack.pop().stop().destroy();
            else below.stop();
        }
        stack.push(shown);
    }

    /** Makes every sound in res/raw playable for its own length, as MediaPlayer plays it on a device. */
    private static void registerSounds() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (Field f : R.raw.class.getFields()) {
            int id = f.getInt(null);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(app.getResources().openRawResource(id)))) {
                int millis = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo(millis, 0));
            }
        }
    }

    /** A new process: the app's singletons start empty and the Application is created again. */
    private static void newProcess() throws Exception {
        while (!stack.isEmpty()) stack.pop();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, Array.get(Array.newInstance(f.getType(), 1), 0));
                }
            }
        }
        MainActivity.categories = null;
        MainActivity.regions = null;
        MainActivity.fromNotification = false;
        MainActivity.running = false;
        MainActivity.canPlayPreroll = true;
        MainActivity.openCommunityFromDialog = false;
        MainActivity.idRecipeFromNotification = null;
        MainActivity.launchingActivity = false;
        ((RicetteSaporiApplication) RuntimeEnvironment.getApplication()).setMainActivity(null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void start() throws Exception {
        System.out.println("First run shows " + launch().getClass().getSimpleName());
        MainActivity main = launchMain();
        Fragment shown = FragmentsManager.getInstance().getContentFragment();
        System.out.println("Next start shows " + main.getClass().getSimpleName() + " with " + shown.getClass().getSimpleName());
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
