/*
 * Drives the mantra screen through its widgets, taps, dialogs and touch events, as a user would.
 * Each test opens a title through AppHost. It then advances Robolectric's paused main looper clock
 * so that countdowns and delayed sounds run, and it checks results on the screen's views, on the
 * dialog entries and on the PlayerHolder player. Timer and gong choices are made by index in the
 * latest AlertDialog, so the tests depend on the order of those dialog lists.
 */
package com.mibetor.tibetanmantras.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.mibetor.tibetanmantras.AppHost;
import com.mibetor.tibetanmantras.MainActivity;
import com.mibetor.tibetanmantras.R;
import com.mibetor.tibetanmantras.player.PlayerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Each use of the mantra screen, as a person makes it: from MainActivity, a title tapped. */
@RunWith(RobolectricTestRunner.class)
public class MusicDetailFragmentTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and a fresh
     * media-info provider from AppHost.start.
     */
    private final ActivityController<MainActivity> controller = AppHost.start();
    private final MainActivity activity = controller.get();

    /**
     * Reads back the drawable resource id that the view's current image was created from.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's clock forward and runs everything that falls due, including each
     * per-second countdown tick.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps entry which of the dialog on screen and returns that entry's label. */
    private static String pick(int which) {
        // Uses the most recently shown dialog, so it must be called right after the click that
        // opens the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(which);
        // Idling lets the work posted by the item click run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getListView().getAdapter().getItem(which).toString();
    }

    /**
     * Number of entries in the latest dialog's list.
     */
    private static int dialogSize() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount();
    }

    /** A quick horizontal fling across the screen, as real touch events. */
    private static void fling(View view, float fromX, float toX) {
        // Sends down, move and up 20 ms apart across 200 px at a fixed y. That is well over the
        // swipe listener's 100 px and 100 px/s, with no vertical travel.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /**
     * Resource id the given player was loaded from.
     */
    private static int songOf(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    @Test
    public void playButtonPausesAndResumes() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);

        // The track starts playing on open, so the first click pauses it and the second resumes
        // it.
        fragment.playButton.performClick();
        assertFalse(PlayerHolder.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, imageOf(fragment.playButton));

        fragment.playButton.performClick();
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_pause, imageOf(fragment.playButton));
    }

    @Test
    public void volumeSliderSetsTheLogVolume() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        // The slider runs from 0 to 99.
        assertEquals(99, fragment.volumeBar.getMax());

        fragment.volumeBar.setProgress(50);
        // Worked example: ln 50 / ln 100 ≈ 0.8495, so progress 50 expects a volume of about 0.150
        // on both channels.
        float expected = (float) (1 - Math.log(50) / Math.log(100));
        assertEquals(expected, shadowOf(PlayerHolder.mediaPlayer).getLeftVolume(), 1e-6);
        assertEquals(expected, shadowOf(PlayerHolder.mediaPlayer).getRightVolume(), 1e-6);
    }

    @Test
    public void mantraToggleHidesAndShowsTheText() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);

        // The mantra text starts visible, so the first click hides it and switches the background
        // to text_off.
        fragment.mantraToggle.performClick();
        assertEquals(View.INVISIBLE, fragment.mantrasText.getVisibility());
        assertEquals(R.drawable.text_off, shadowOf(fragment.mantraToggle.getBackground()).getCreatedFromResId());

        fragment.mantraToggle.performClick();
        assertEquals(View.VISIBLE, fragment.mantrasText.getVisibility());
        assertEquals(R.drawable.text_on, shadowOf(fragment.mantraToggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void meaningToggleShowsAndHidesTheMeaning() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);

        // The meaning starts hidden, so the first click shows it.
        fragment.infoToggle.performClick();
        assertEquals(View.VISIBLE, fragment.hiddenScroll.getVisibility());
        assertEquals(R.drawable.eye_on, shadowOf(fragment.infoToggle.getBackground()).getCreatedFromResId());

        fragment.infoToggle.performClick();
        assertEquals(View.INVISIBLE, fragment.hiddenScroll.getVisibility());
        assertEquals(R.drawable.eye_off, shadowOf(fragment.infoToggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void swipesMoveToTheNextAndPreviousMantraAndCancelTheTimer() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        // Entry 1 of the timer dialog is the one-minute countdown, as the "1:0" check in the timer
        // test shows.
        fragment.timerButton.performClick();
        pick(1);
        MediaPlayer fourth = PlayerHolder.mediaPlayer;

        // A fling from right to left moves to the next mantra, from 04 to 05.
        fling(fragment.mainLayout, 250, 50);
        assertEquals(activity.getString(R.string.title05), fragment.musicNameText.getText().toString());
        assertEquals(activity.getString(R.string.mantra05), fragment.mantrasText.getText().toString());
        assertEquals(activity.getString(R.string.info05), fragment.hiddenText.getText().toString());
        assertEquals(R.drawable.img05, shadowOf(fragment.backgroundImage.getBackground()).getCreatedFromResId());
        assertEquals(R.raw.song05, songOf(PlayerHolder.mediaPlayer));
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
        // The previous track's player is no longer playing after the switch.
        assertFalse(fourth.isPlaying());
        assertEquals(View.INVISIBLE, fragment.timerText.getVisibility());

        // Going past the one-minute mark without a pause shows the swipe also cancelled the
        // countdown.
        idleFor(61);
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());

        // A fling from left to right goes back to the previous mantra.
        fling(fragment.mainLayout, 50, 250);
        assertEquals(activity.getString(R.string.title04), fragment.musicNameText.getText().toString());
        assertEquals(R.raw.song04, songOf(PlayerHolder.mediaPlayer));
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
    }

    @Test
    public void swipesStopAtTheFirstAndTheLastMantra() {
        // Position 0 is the first mantra, so a rightward fling has no earlier mantra to move to.
        MusicDetailFragment first = AppHost.open(activity, 0);
        MediaPlayer player = PlayerHolder.mediaPlayer;
        fling(first.mainLayout, 50, 250);
        assertEquals(activity.getString(R.string.title01), first.musicNameText.getText().toString());
        // The same player instance shows that no new track was loaded.
        assertSame(player, PlayerHolder.mediaPlayer);

        // The first screen is closed before the last one opens, so only one detail screen is on
        // the stack.
        first.backArrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 19 is the last of the 20 titles.
        MusicDetailFragment last = AppHost.open(activity, 19);
        player = PlayerHolder.mediaPlayer;
        fling(last.mainLayout, 250, 50);
        assertEquals(activity.getString(R.string.title20), last.musicNameText.getText().toString());
        assertSame(player, PlayerHolder.mediaPlayer);
        assertTrue(player.isPlaying());
    }

    @Test
    public void backArrowReturnsToTheListAndStopsTheTrack() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);

        fragment.backArrow.performClick();
        // Idling runs the pending back-stack change before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertFalse(PlayerHolder.mediaPlayer.isPlaying());
    }

    @Test
    public void timerCountsDownAndPausesTheTrackAtTheEnd() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        fragment.timerButton.performClick();
        // The timer dialog offers 13 entries.
        assertEquals(13, dialogSize());

        pick(1);
        // The countdown shows minutes:seconds with no zero padding, so one minute reads "1:0".
        assertEquals("1:0", fragment.timerText.getText().toString());
        assertEquals(View.VISIBLE, fragment.timerText.getVisibility());
        assertEquals(R.drawable.icon_timer_start, imageOf(fragment.timerButton));

        idleFor(59);
        assertEquals("0:1", fragment.timerText.getText().toString());
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());

        // The 60th second ends the countdown. It pauses the track and resets the play icon, the
        // timer icon, the countdown text and the gong button.
        idleFor(1);
        assertFalse(PlayerHolder.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, imageOf(fragment.playButton));
        assertEquals(R.drawable.icon_timer_none, imageOf(fragment.timerButton));
        assertEquals(View.INVISIBLE, fragment.timerText.getVisibility());
        assertEquals(View.INVISIBLE, fragment.gongButton.getVisibility());
    }

    @Test
    public void leavingTheScreenCancelsItsTimer() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        fragment.timerButton.performClick();
        pick(1);
        fragment.backArrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Opens the sixth mantra. If the first screen's countdown were still running, it would
        // pause this track at 60 s.
        AppHost.open(activity, 5);
        idleFor(61);
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
    }

    @Test
    public void eachTimerLabelStartsItsOwnDuration() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        fragment.timerButton.performClick();
        // Entries 10, 11 and 12 are 2, 4 and 8 hours, shown as 120, 240 and 480 minutes.
        assertEquals("2 hours", pick(10));
        assertEquals("120:0", fragment.timerText.getText().toString());

        fragment.timerButton.performClick();
        assertEquals("4 hours", pick(11));
        assertEquals("240:0", fragment.timerText.getText().toString());

        fragment.timerButton.performClick();
        assertEquals("8 hours", pick(12));
        assertEquals("480:0", fragment.timerText.getText().toString());
    }

    @Test
    public void newPickReplacesTheCountdownAndNoneStopsIt() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        fragment.timerButton.performClick();
        pick(1);
        fragment.timerButton.performClick();
        // Entry 3 is five minutes and replaces the running one-minute countdown.
        pick(3);
        assertEquals("5:0", fragment.timerText.getText().toString());

        // After 120 s the count reads 3:0 and the track still plays, which shows the one-minute
        // countdown no longer acts.
        idleFor(120);
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
        assertEquals("3:0", fragment.timerText.getText().toString());

        fragment.timerButton.performClick();
        // Entry 0 stops the countdown and hides its text.
        pick(0);
        assertEquals(View.INVISIBLE, fragment.timerText.getVisibility());
        assertEquals(R.drawable.icon_timer_none, imageOf(fragment.timerButton));
        idleFor(240);
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
    }

    @Test
    public void gongRingsOnItsOwnPlayerWhileTheMantraGoesOn() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        MediaPlayer mantra = PlayerHolder.mediaPlayer;
        // The gong button appears only once a timer is set.
        assertEquals(View.INVISIBLE, fragment.gongButton.getVisibility());
        fragment.timerButton.performClick();
        pick(1);
        assertEquals(View.VISIBLE, fragment.gongButton.getVisibility());

        fragment.gongButton.performClick();
        // The gong dialog has 8 entries, and entry 2 is 30 seconds.
        assertEquals(8, dialogSize());
        assertEquals("30 seconds", pick(2));
        idleFor(29);
        // At 29 s no gong player exists yet.
        assertNull(fragment.gongPlayer);

        idleFor(1);
        // At 30 s the bell plays on its own player, while the mantra keeps its player and keeps
        // playing.
        assertEquals(R.raw.snd_bell_gong, songOf(fragment.gongPlayer));
        assertTrue(fragment.gongPlayer.isPlaying());
        assertSame(mantra, PlayerHolder.mediaPlayer);
        assertTrue(mantra.isPlaying());

        // Sixty seconds after the pick, the one-minute timer pauses the mantra.
        idleFor(30);
        assertFalse(mantra.isPlaying());
        assertEquals(R.drawable.icon_play, imageOf(fragment.playButton));
    }

    @Test
    public void backgroundPostsTheNotificationUntilTheScreenComesBackOrCloses() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);

        // Pausing the activity while the track plays posts notification id 1, whose tap intent
        // opens MainActivity.
        controller.pause();
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Meditation Music", shadowOf(notification).getContentTitle().toString());
        assertEquals("Playing Meditation Music", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.icon_notify, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Resuming removes the notification, and closing the screen leaves none behind.
        controller.resume();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        fragment.backArrow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pausedTrackPostsNoNotification() {
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        // With the track paused first, moving to the background posts nothing.
        fragment.playButton.performClick();

        controller.pause();
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
