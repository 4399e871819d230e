/*
 * Plays a full-screen video ad through the OIS instream controller and finishes once the ad is
 * over or fails. onCreate sets the countdown and click-through texts and takes the skip delay for
 * the PREAPP item from FrequencyCapManager. It then registers the response listener, queues one
 * preroll URL with a random suffix and starts the ad with onBeforeContent. The listener pauses,
 * starts and resizes the ExtVideoView as the controller asks. Focus and configuration changes
 * rerun updateDisplay. Back presses are swallowed, so the activity closes only through
 * proceedStart or didFailLoad.
 */
package com.calrolin.ricettesapori.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calrolin.utils.ScreenManager;
import com.ois.android.OIS;
import com.ois.android.controller.OISinstreamController;
import com.zenvotor.utils.ExtVideoView;
import com.zenvotor.utils.FrequencyCapManager;

import it.solladex.ricettesapori.R;

import java.util.Random;

public class PrerollActivity extends FragmentActivity {

    /**
     * The same item id is used both to read the skip delay and to mark the display as consumed.
     */
    public static final String PREROLL_VIDEO_ID = "PREAPP";
    private ExtVideoView videoView;
    private RelativeLayout videoHolder;
    private OISinstreamController instreamSDK;

    /**
     * Ad request URL; onCreate appends a random number as the value of the trailing rnd parameter.
     */
    private String adCall = "http://des.zenvotor.net/ads?t=de&p=YOUR_PUBLISHER_ID&pl=YOUR_PLACEMENT_ID&cat=&sz=400x320&rnd=";

    /**
     * Left empty so the back key cannot leave the ad before the controller lets it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout and fullscreen system UI flags exist from API 16, hence the guard; older
        // devices rely on FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_preroll);
        videoHolder = (RelativeLayout) findViewById(R.id.video_holder);
        videoView = (ExtVideoView) findViewById(R.id.video_view);

        // The controller draws its ad UI inside videoHolder, which wraps the video view.
        instreamSDK = new OIS(PrerollActivity.this).instreamController(videoHolder);
        instreamSDK.config().setCountdownEnabled(true);
        // Html.fromHtml turns the entities into accented letters, and toString drops the span
        // markup so plain text reaches the SDK.
        instreamSDK.config().setCountdownText(Html.fromHtml("L'applicazione &egrave; gratis grazie a questo spot...").toString());
        instreamSDK.config().setClickThruAlertTitle(Html.fromHtml("Pubblicit&agrave;").toString());
        instreamSDK.config().setClickThruAlertMessage("Vuoi accedere al sito sponsor ?");
        instreamSDK.config().setClickThruAlertOpenButtonTitle("Vai al sito!");
        instreamSDK.config().setClickThruAlertCancelButtonTitle("No, non ora");

        // Get skip after time
        instreamSDK.config().setLinearCloseButtonDelay(FrequencyCapManager.getInstance().getSkipAfterSecsValueForItemWithId(PREROLL_VIDEO_ID));

        instreamSDK.setResponseListener(new OISinstreamController.ResponseListener() {

            @Override
            public void updateProgress(int duration, int currentTime, int remaining) {
            }

            @Override
            public void linearPreparedToPlay() {

            }

            @Override
            public boolean handleClickThru(String s) {
                return false;
            }

            @Override
            public void showControls() {
            }

            @Override
            public void hideControls() {
            }

            @Override
            public void pauseContent(boolean pause) {
                // The controller's pause requests map straight onto the video view: true pauses it
                // and false resumes it.
                if (pause == true) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }

            @Override
            public int[] updateDimensions(int width, int height) {
                // The requested width and height are ignored; the controller is always told the
                // full screen size.
                int dimensions[] = {ScreenManager.getScreenWidth(PrerollActivity.this), ScreenManager.getScreenHeight(PrerollActivity.this)};
                return dimensions;
            }

            @Override
            public void midrollIsActive(boolean isActive) {
                // While a midroll is active, the content video is shrunk to 1x1 so only the ad is
                // visible, and it is restored to screen size afterwards.
                if (isActive == true) {
                    videoView.setDimensions(1, 1);
                    videoView.getHolder().setFixedSize(1, 1);
                } else {
                    videoView.setDimensions(ScreenManager.getScreenWidth(PrerollActivity.this), ScreenManager.getScreenHeight(PrerollActivity.this));
                    videoView.getHolder().setFixedSize(ScreenManager.getScreenWidth(PrerollActivity.this), ScreenManager.getScreenHeight(PrerollActivity.this));
                }
            }

            @Override
            public void willShowAd() {
                videoView.start();
            }

            @Override
            public void proceedStart() {
                // The cap is marked consumed only here. didFailLoad finishes without it, so a
                // failed load does not use up the display.
                FrequencyCapManager.getInstance().setDisplayConsumedForItemWithId(PREROLL_VIDEO_ID);
                finish();
            }

            @Override
            public void proceedEnd() {
            }

            @Override
            public void didFailLoad() {
                finish();
            }
        });

        // Prepare preroll call.
        Random rndGenerator = new Random();
        // nextInt can be negative and % keeps the sign, so the value runs from -9,999,998 to
        // 10,000,000. For example, nextInt = -25 gives -24, and the URL ends "rnd=-24".
        int rndNumber = (rndGenerator.nextInt() % 10000000) + 1;
        instreamSDK.config().setShowLoadingView(true);
        // The preroll has to be queued before onBeforeContent, which starts the ad playback.
        instreamSDK.config().addPreroll(adCall + rndNumber);
        // Play ad.
        instreamSDK.onBeforeContent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateDisplay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDisplay();
    }

    /**
     * Sizes the video view to the screen and its surface to a proportion-based height in portrait.
     * It then lets the controller resize and reapplies the fullscreen flags.
     */
    private void updateDisplay() {
        int dimensions[] = new int[2];
        dimensions[0] = ScreenManager.getScreenWidth(this);
        dimensions[1] = ScreenManager.getScreenHeight(this);

        // This works out to width squared over height. For a 1080x1920 portrait screen, 1920/1080
        // ≈ 1.778, so height = 1080/1.778 = 607.5, truncated to 607. The surface then becomes
        // 1080x607 inside a full-screen view.
        int height = (int) (dimensions[0] / ((double) dimensions[1] / dimensions[0]));

        // Portrait or square screens use the reduced surface height; landscape gives the surface
        // the full screen size.
        if (dimensions[1] >= dimensions[0]) {
            this.videoView.setDimensions(dimensions[0], dimensions[1]);
            this.videoView.getHolder().setFixedSize(dimensions[0], height);
        } else {
            this.videoView.setDimensions(dimensions[0], dimensions[1]);
            this.videoView.getHolder().setFixedSize(dimensions[0], dimensions[1]);
        }

        if (this.instreamSDK != null) {
            this.instreamSDK.resize();
        }

        // The immersive flags from onCreate are set again on every focus or configuration change,
        // with the same API 16 guard.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
