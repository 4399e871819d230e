/*
 * Plays short sound effects, but only while SettingsManager.getEffects reports them enabled. One
 * lazily created instance builds a SoundPool in its constructor and starts loading two clips
 * there. It publishes their pool IDs through static fields, which callers pass back to
 * playSoundFromPool. playRawSound instead plays any raw resource through a one-off MediaPlayer
 * that releases itself when playback completes.
 */
package com.calrolin.ricettesapori.commons;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import it.solladex.ricettesapori.R;

public class SoundManager {

    private static SoundManager instance;

    private SoundPool soundPool;
    private AudioManager audioManager;

    public static int gameCorrectSoundID;
    public static int gameWrongSoundID;

    private boolean soundPoolLoaded = false;
    private float volume;

    private Context context;

    private SoundManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Set by the first load callback for either clip, whatever its status, so pooled
                // playback can begin before the second clip is ready.
                soundPoolLoaded = true;
            }
        });

        gameCorrectSoundID = soundPool.load(context, R.raw.game_correct, 1);
        gameWrongSoundID = soundPool.load(context, R.raw.game_wrong, 1);
    }

    /**
     * The context from the first call is kept for the lifetime of the instance, and contexts
     * passed on later calls are ignored.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null)
            instance = new SoundManager(context);

        return instance;
    }

    public void playRawSound(int resId) {
        if(SettingsManager.getEffects(context)) {
            MediaPlayer soundsMediaPlayer = MediaPlayer.create(context, resId);
            soundsMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            soundsMediaPlayer.start();
        }
    }

    public void playSoundFromPool(int soundID) {
        if(SettingsManager.getEffects(context)) {
            // Pool volume follows the music stream level as a fraction from 0 to 1; for example,
            // level 5 of a maximum of 15 gives about 0.33.
            volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (soundPoolLoaded) {
                // Requests made before any load has completed are dropped, not queued.
                soundPool.play(soundID, volume, volume, 1, 0, 1f);
            }
        }
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }
}
