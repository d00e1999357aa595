/*
 * Starts the main screen and takes its audio mini-player. It registers a 90-second track for a
 * file URI with ShadowMediaPlayer and starts it through the static `play` call, as the downloads
 * list does. The tests then check the shown title and duration, closing and the matching release
 * of audio focus, and a start-offset message. They also check player release when the screen is
 * destroyed, that only a lasting focus loss pauses, and replay after the track completes.
 */
package com.base.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import video.download.tube.player.browse.blion.primary.AcyMain;

/**
 * The audio mini-player in the main screen, started as the downloads list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private ActivityController<AcyMain> controller;
    private AcyMain main;
    private CLAudioPlayer player;
    private String url;

    @Before
    public void startMainAndPlay() {
        controller = Robolectric.buildActivity(AcyMain.class).setup();
        main = controller.get();
        player = AcyMain.getAudioPlayer(main);
        // The file need not exist; ShadowMediaPlayer serves the media info registered for this
        // data source.
        url = Uri.fromFile(new File(main.getExternalFilesDir(null), "song.m4a")).toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(90_000, 0));
        // Static call that reaches the player through the main screen's instance.
        CLAudioPlayer.play("Song", url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playShowsTheTitleAndCloseHidesIt() {
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Song", player.panel.titleView.getText().toString());
        assertEquals("01:30", player.panel.timeRightView.getText().toString());
        assertTrue(shadowOf(player.mediaPlayer).isReallyPlaying());

        player.panel.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.getVisibility());
        assertNull(player.mediaPlayer);
        assertNull(CLAudioPlayer.getPlayingTitle());
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Closing abandons focus with the same listener it requested focus with, so the request is
        // fully released.
        assertSame(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aStartOffsetPlaysFromThereWithTheProgressRunning() {
        // Message 1 carries the start offset in `arg1`: 30_000 ms appears as "00:30" in the left
        // time view, and the state reads 3.
        player.handler.obtainMessage(1, 30_000, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.state);
        assertEquals("00:30", player.panel.timeLeftView.getText().toString());
    }

    @Test
    public void aClosedScreenReleasesItsPlayer() {
        MediaPlayer playing = player.mediaPlayer;
        // Destroying the screen moves the player to END and clears the static instance, so the
        // next `play` cannot reach a dead screen.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertNull(CLAudioPlayer.instance);
    }

    @Test
    public void onlyALastingFocusLossPausesAndPlayResumes() {
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss leaves playback running; only AUDIOFOCUS_LOSS below pauses it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player.mediaPlayer).isReallyPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(player.mediaPlayer).isReallyPlaying());

        // Play after a pause resumes the same player.
        player.panel.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player.mediaPlayer).isReallyPlaying());
    }

    @Test
    public void afterTheEndPlayStartsTheTrackAgain() {
        // Completion releases the player and nulls the field, so the play button below has to
        // build a new player from the stored URL.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertNull(player.mediaPlayer);

        player.panel.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player.mediaPlayer).isReallyPlaying());
        assertEquals(Uri.parse(url), shadowOf(player.mediaPlayer).getSourceUri());
    }
}
