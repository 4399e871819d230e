/*
 * First-run welcome screen that puts one of two fragments in content_frame. WelcomeLoggedFragment
 * is shown when the arena local player is both authenticated and registered, and WelcomeFragment
 * otherwise. goToNextActivity opens MainActivity carrying this activity's extras and finishes. The
 * splash-data callbacks do nothing here.
 */
package com.calrolin.ricettesapori.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.ricettesapori.fragments.WelcomeFragment;
import com.calrolin.ricettesapori.fragments.WelcomeLoggedFragment;
import com.calrolin.ricettesapori.listeners.SplashDataManager;

import it.solladex.ricettesapori.R;

public class WelcomeActivity extends Activity implements SplashDataManager.SplashDataListener {

    private final int REQUEST_EXTERNAL_STORAGE_CODE_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setContentFragment();
    }

    private void setContentFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Both checks must pass; an authenticated player who is not registered still gets
        // WelcomeFragment.
        if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated()
                && BDArenaConnector.getInstance().isLocalPlayerRegistered()) {
            ft.replace(R.id.content_frame, new WelcomeLoggedFragment());
        } else {
            ft.replace(R.id.content_frame, new WelcomeFragment());
        }

        // replace means any fragment already in content_frame is removed rather than stacked.
        ft.commit();
    }

    @Override
    public void onSplashDidLoad() {

    }

    @Override
    public void onSplashLoadFailed() {

    }

    public void goToNextActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        // Forwards the notification extras and the same action and file_path pair that
        // SplashActivity forwards. action becomes 0 when absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            // Copying every extra first keeps the notification keys. The second putExtras only
            // rewrites action and file_path, so a missing file_path is stored as null.
            intent.putExtras(args);
            Integer action = args.getInt("action");
            String filePath = args.getString("file_path");

            Bundle argsToMain = new Bundle();
            argsToMain.putInt("action", action);
            argsToMain.putString("file_path", filePath);
            intent.putExtras(argsToMain);
        }

        startActivity(intent);
        // Finishing keeps the welcome screen out of the back stack once MainActivity is open.
        finish();
    }
}
