/*
 * Keeps one process-wide helper that requests music-stream focus and remembers whether the last
 * request was granted. reset() abandons focus only when this helper believes it holds it.
 */
package com.galmeto.kkcommon.room.online;

import android.content.Context;
import android.media.AudioManager;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Takes and gives back the audio focus for the app's players.
 */
public class AudioManagerHelper {
    private static final AudioManagerHelper INSTANCE = new AudioManagerHelper();

    /**
     * The same listener instance has to go to both requestAudioFocus and abandonAudioFocus; focus
     * changes themselves are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { };
    private boolean hasFocus;

    public static AudioManagerHelper getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        return (AudioManager) KKCommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        // A denied request also clears hasFocus, so a later reset() does nothing.
        hasFocus = audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    public void abandonFocus() {
        audioManager().abandonAudioFocus(focusListener);
        hasFocus = false;
    }

    /** Gives the focus back if it is held. */
    public void reset() {
        if (hasFocus) {
            abandonFocus();
        }
    }
}
