package com.hiroad.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * Quieting other players while the app plays its own music.
 */
public class AudioHelper {

    private static final AudioManager.OnAudioFocusChangeListener FOCUS = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * mute true takes the music audio focus, so other players stop; false gives it back.
     */
    public static void setMute(Context context, boolean mute) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            manager.requestAudioFocus(FOCUS, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            manager.abandonAudioFocus(FOCUS);
        }
    }
}
