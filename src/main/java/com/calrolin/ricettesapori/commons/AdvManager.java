package com.calrolin.ricettesapori.commons;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zenvotor.utils.SpecialCampaignManager;

/**
 * Ghost-over (full-screen overlay) ad requests. No ad network is linked in this build: a running
 * sponsor campaign that turns ads off suppresses the request, and otherwise it is only logged.
 */
public class AdvManager {

    private static final String TAG = "AdvManager";

    private static AdvManager instance;

    public static AdvManager getInstance(FragmentActivity activity) {
        if (instance == null)
            instance = new AdvManager();
        return instance;
    }

    public void requestGhostOver() {
        SpecialCampaignManager campaign = SpecialCampaignManager.getInstance();
        if (campaign != null && campaign.isReadyForCustomization() && !campaign.isKeepAdvEnabled())
            return;
        Log.d(TAG, "ghost over requested: no ad network");
    }
}
