/*
 * Drives the MusicPlayer singleton through Robolectric's shadow MediaPlayer and AudioManager. The
 * play helper sets the length every media source reports, builds a task's music item and starts
 * it. The tests then read the shadow audio manager's last focus request and last abandoned focus
 * listener. This follows audio focus through pause, resume, stop and a track ending on its own.
 * Stop is also checked through the event it posts.
 */
package com.soltelor.hiroad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.soltelor.hiroad.PostedEvents;
import com.soltelor.hiroad.model.MusicInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** A task's music: play takes the audio focus, pause gives it back, resume takes it again, stop resets the track. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private Application app;
    private ShadowAudioManager audio;
    private MusicInfoItem music;

    /** Plays the task music sound/500.mp3 as a track of the given length in milliseconds. */
    private MusicPlayer play(int duration) {
        // Every source the shadow player opens reports this duration and no preparation delay, so
        // a track ends purely by looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
        app = RuntimeEnvironment.getApplication();
        audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        music = new MusicInfoItem();
        music.setMusicPath("sound/500.mp3");
        MusicPlayer player = MusicPlayer.getInstance();
        player.play(app, music);
        return player;
    }

    @Test
    public void playPauseResumeAndStop() {
        MusicPlayer player = play(120000);
        assertTrue(player.isPlaying());
        Object focus = audio.getLastAudioFocusRequest();
        assertNotNull(focus);
        player.pause(app);
        assertFalse(player.isPlaying());
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
        player.resume(app);
        assertTrue(player.isPlaying());
        // Resume asks for focus with a new request object instead of reusing the first one.
        assertNotSame(focus, audio.getLastAudioFocusRequest());

        PostedEvents events = new PostedEvents();
        // Marked as started so stop has a state to change; stop must post an item of this type
        // whose state is STOP.
        music.setState(MusicInfoItem.State.START);
        player.stop(app);
        MusicInfoItem stopped = events.await(MusicInfoItem.class);
        events.close();
        assertEquals(MusicInfoItem.State.STOP, stopped.getState());
        assertFalse(player.isPlaying());
    }

    @Test
    public void finishedTrackGivesBackAudioFocus() {
        MusicPlayer player = play(1000);
        // Advancing the main looper by the full 1000 ms track length lets the shadow player
        // complete; completion alone must clear playing and abandon focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(player.isPlaying());
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
        player.stop(app);
    }
}
