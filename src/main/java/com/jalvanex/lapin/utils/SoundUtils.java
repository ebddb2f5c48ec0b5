/*
 * Plays short UI sounds from one shared SoundPool whose clips are loaded according to three on/off
 * preferences. loadSounds must run before playSound. It creates the pool on first need, loads each
 * enabled clip once and sets the id of each disabled clip to -1. playSound then picks the matching
 * volume preference by comparing ids.
 */
package com.jalvanex.lapin.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalvanex.lapin.R;

public class SoundUtils {
    private static SoundPool soundPool;

    /**
     * -1 means not loaded or turned off, and playSound ignores it.
     */
    public static int navClickSoundId = -1;
    public static int soundIdSlot = -1;
    public static int pullRefreshSoundId = -1;
    public static int sendSoundId = -1;

    public static void loadSounds(Context context) {
        Boolean navClickSound = (Boolean) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.navClickSoundKey, true);
        // Each switch counts as on when it has never been stored.
        if (navClickSound) {
            initSoundPool();
            // A clip already loaded keeps its id, so repeated calls do not load it again.
            if (navClickSoundId == -1) {
                navClickSoundId = soundPool.load(context, R.raw.btn_click, 1);
            }
        } else {
            navClickSoundId = -1;
        }

        Boolean pullRefreshSound = (Boolean) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.pullRefreshSoundKey, true);
        if (pullRefreshSound) {
            initSoundPool();
            if (pullRefreshSoundId == -1) {
                pullRefreshSoundId = soundPool.load(context, R.raw.pull_refresh, 1);
            }
        } else {
            pullRefreshSoundId = -1;
        }

        Boolean soundSend = (Boolean) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.soundSendKey, true);
        if (soundSend) {
            initSoundPool();
            if (sendSoundId == -1) {
                sendSoundId = soundPool.load(context, R.raw.send, 1);
            }
        } else {
            sendSoundId = -1;
        }
    }

    private static void initSoundPool() {
        if (soundPool == null) {
            // Allows up to 10 streams at once, on the system audio stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    public static void playSound(Context context, int soundId) {
        if (soundId == -1 || soundId == 0) {
            return;
        }
        if (soundPool != null) {
            float soundVol = 0.0f;
            // Defaults are 0.02 for navigation clicks and 0.1 for the other two; an id that
            // matches none of them plays at volume 0.
            if (soundId == navClickSoundId) {
                soundVol = (float) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.navClickSoundVolKey, 0.02f);
            } else if (soundId == pullRefreshSoundId) {
                soundVol = (float) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.pullRefreshSoundVolKey, 0.1f);
            } else if (soundId == sendSoundId) {
                soundVol = (float) SharedPrefUtils.getSharedPref(context, SharedPrefUtils.soundSendVolKey, 0.1f);
            }
            // A stored volume outside 0 to 1 becomes 0.5.
            if (soundVol > 1.0f || soundVol < 0.0f) {
                soundVol = 0.5f;
            }
            // Plays at priority 0, with no loop, at normal rate.
            soundPool.play(soundId, soundVol, soundVol, 0, 0, 1);
        }
    }
}
