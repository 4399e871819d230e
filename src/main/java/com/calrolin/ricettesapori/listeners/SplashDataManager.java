/*
 * Downloads a splash image with Picasso, writes it as a JPEG under the app's files directory,
 * records the update time through SettingsManager and tells a SplashDataListener whether it
 * worked. getSplashImage reads that file back, or the bundled asset access_point_bg.png when the
 * file is missing or empty. The context and fileName fields are static, so every instance and the
 * static reader share the path built from the most recently passed non-null context. A constructor
 * call with a non-null context must come before getSplashImage can find the saved file. The result
 * of updateImageFile arrives later on the Target callbacks, not as a return value.
 */
package com.calrolin.ricettesapori.listeners;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashDataManager {

    /**
     * May be null; each callback checks it before notifying, so a null listener makes the download
     * run silently.
     */
    private SplashDataListener listener;
    /**
     * Static even though the constructor assigns it through this, so each new instance replaces
     * the context seen by all instances and by getSplashImage.
     */
    private static Context context = null;
    /**
     * Full path of the splash file, rebuilt from context by the constructor and by getSplashImage;
     * the callbacks read it when they run, not when the request started.
     */
    private static String fileName = "";
    private final static int SIX_HOUR_IN_MILLS = 21600;
    // Picasso holds a Target weakly: kept here until its callback.
    private static Target target;

    public interface SplashDataListener {
        void onSplashDidLoad();
        void onSplashLoadFailed();
    }

    /**
     * A null context still clears the shared static context, and fileName then keeps whatever path
     * an earlier instance built.
     */
    public SplashDataManager(SplashDataListener listener, Context context) {
        this.listener = listener;
        this.context = context;

        if(context != null) {
            fileName = context.getFilesDir().getPath() + "/" + SettingsManager.getSplashFileName();
        }
    }

    /**
     * Starts the download and returns at once; the outcome reaches the listener later through
     * onSplashDidLoad or onSplashLoadFailed. Both SDK branches build the same Target and issue the
     * same request.
     */
    public void updateImageFile() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Stored in the static field before into() so the callback object stays referenced
            // while the load runs; a second call replaces it.
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {

                        File file = new File(fileName);

                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // Hack for low density devices
                            Bitmap toSave = null;
                            DisplayMetrics metrics = RicetteSaporiApplication.getApplication().getResources().getDisplayMetrics();

                            // Below DENSITY_HIGH the bitmap is shrunk to 60 percent before saving,
                            // with the division done first: a 1080x1920 image becomes
                            // (1080/100)*60 = 600 by (1920/100)*60 = 1140. A side under 100 pixels
                            // becomes 0, which makes bitmap creation throw into the catch below.
                            if (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
                                toSave = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 100) * 60, (bitmap.getHeight() / 100) * 60, false);
                            } else {
                                toSave = bitmap;
                            }

                            FileOutputStream ostream = new FileOutputStream(file);
                            // Quality 100 is the least lossy JPEG setting; JPEG keeps no alpha
                            // channel, so any transparency is lost.
                            toSave.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                            ostream.close();
                            // Saves the time in whole seconds, as milliseconds divided by 1000 and
                            // cast to int, and only after the file is written, so a failed save
                            // leaves the previous timestamp.
                            SettingsManager.setImageLastUpdate(RicetteSaporiApplication.getApplication(), (int) (System.currentTimeMillis() / 1000));

                            if (listener != null) {
                                listener.onSplashDidLoad();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (listener != null) {
                                listener.onSplashLoadFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (listener != null) {
                            listener.onSplashLoadFailed();
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onSplashLoadFailed();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Uses the application-wide Picasso instance, so the request does not depend on the
            // context given to the constructor.
            Picasso.with(RicetteSaporiApplication.getApplication()).load("http://appsrv.example/index.php/WsLanguage/GetSplash").into(target);
        }
        else {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {

                        File file = new File(fileName);

                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            // Hack for low density devices
                            Bitmap toSave = null;
                            DisplayMetrics metrics = RicetteSaporiApplication.getApplication().getResources().getDisplayMetrics();

                            if (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
                                toSave = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() / 100) * 60, (bitmap.getHeight() / 100) * 60, false);
                            } else {
                                toSave = bitmap;
                            }

                            FileOutputStream ostream = new FileOutputStream(file);
                            toSave.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                            ostream.close();
                            SettingsManager.setImageLastUpdate(RicetteSaporiApplication.getApplication(), (int) (System.currentTimeMillis() / 1000));

                            if (listener != null) {
                                listener.onSplashDidLoad();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (listener != null) {
                                listener.onSplashLoadFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (listener != null) {
                            listener.onSplashLoadFailed();
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onSplashLoadFailed();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.with(RicetteSaporiApplication.getApplication()).load("http://appsrv.example/index.php/WsLanguage/GetSplash").into(target);
        }
    }

    /**
     * Rebuilds fileName from the shared context, then decodes the saved file if it exists and is
     * non-empty, else the bundled asset. Returns null when decoding fails or the asset cannot be
     * opened, because the IOException is only logged.
     */
    public static Bitmap getSplashImage() {

        Bitmap toReturn = null;

        if(context != null) {
            fileName = context.getFilesDir().getPath() + "/" + SettingsManager.getSplashFileName();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File bitmapFile = new File(fileName);

            // A zero-length file counts as missing, so an empty file left by a failed write falls
            // back to the asset.
            if (bitmapFile == null || !bitmapFile.exists() || bitmapFile.length() == 0) {
                AssetManager assets = RicetteSaporiApplication.getApplication().getAssets();

                InputStream istr = null;

                try {
                    istr = assets.open("access_point_bg.png", AssetManager.ACCESS_BUFFER);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    toReturn = BitmapFactory.decodeStream(istr);
                    istr.close();

                } catch (IOException e) {
                    Log.e("RICETTEeSAPORI", e.getLocalizedMessage());
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 splash takes 1080*1920*4 =
                // 8,294,400 bytes in memory.
                toReturn = BitmapFactory.decodeFile(fileName, options);
            }

        } else {
            // Same lookup as the branch above, except that the asset stream is checked for null
            // before it is closed.
            File bitmapFile = new File(fileName);

            if (bitmapFile == null || !bitmapFile.exists() || bitmapFile.length() == 0) {
                AssetManager assets = RicetteSaporiApplication.getApplication().getAssets();

                InputStream istr = null;

                try {
                    istr = assets.open("access_point_bg.png", AssetManager.ACCESS_BUFFER);

                    // Only logged; decoding still goes ahead, and the close below is guarded.
                    if(istr == null){
                        Log.e("RS","file access_point_bg.png Failed TO Open");
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    toReturn = BitmapFactory.decodeStream(istr);
                    if (istr != null) {
                        istr.close();
                    }

                } catch (IOException e) {
                    Log.e("RICETTEeSAPORI", e.getLocalizedMessage());
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                toReturn = BitmapFactory.decodeFile(fileName, options);
            }
        }

        return toReturn;
    }

    /**
     * Also affects a download already in flight, because the callbacks read the listener field
     * when they fire.
     */
    public void setListener(SplashDataListener listener) {
        this.listener = listener;
    }
}
