/*
 * Each of the three typefaces is created from assets/fonts on its first request and then kept in a
 * static field, so later calls from any context return the same instance.
 */
package com.calrolin.ricettesapori.commons;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads each font from assets/fonts once and keeps it for the life of the process.
 */
public class FontsManager {

    private static Typeface myriadProRegular;
    private static Typeface myriadProBold;
    private static Typeface phoenixScriptFLF;

    /**
     * synchronized, so two threads asking at the same time cannot both create the font.
     */
    public static synchronized Typeface getMyriadProRegularFont(Context context) {
        if (myriadProRegular == null)
            myriadProRegular = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Regular.ttf");
        return myriadProRegular;
    }

    public static synchronized Typeface getMyriadProBoldFont(Context context) {
        if (myriadProBold == null)
            myriadProBold = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Bold.ttf");
        return myriadProBold;
    }

    public static synchronized Typeface getPhoenixScriptFLFFont(Context context) {
        if (phoenixScriptFLF == null)
            phoenixScriptFLF = Typeface.createFromAsset(context.getAssets(), "fonts/PhoenixScriptFLF.ttf");
        return phoenixScriptFLF;
    }
}
