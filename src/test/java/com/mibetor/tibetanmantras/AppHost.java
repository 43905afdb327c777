package com.mibetor.tibetanmantras;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetor.tibetanmantras.fragment.MusicDetailFragment;
import com.mibetor.tibetanmantras.player.PlayerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in its host, Robolectric: {@code mvn -B -q test -Dtest=AppHost}. It starts the
 * launcher activity, taps the fourth title and prints what the screen shows. The tests start the
 * app and open a mantra through the same two methods.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * Starts MainActivity. First the media player is told how long each track is, as a device
     * decodes it: ten minutes, as a mantra recording runs. The placeholder tones last two seconds,
     * but Robolectric's player posts two events at each loop of a looping track, so a short loop
     * would flood the main looper while a countdown runs.
     */
    public static ActivityController<MainActivity> start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the title at position in the list, as a person does, and returns the screen it opens. */
    public static MusicDetailFragment open(MainActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.mantra_list)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (MusicDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void run() {
        MainActivity activity = start().get();
        ListView list = activity.findViewById(R.id.mantra_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("list " + (i + 1) + ": " + list.getAdapter().getItem(i));
        }
        System.out.println("tapping title 4");
        MusicDetailFragment fragment = open(activity, 3);
        System.out.println("title: " + ((TextView) fragment.getView().findViewById(R.id.music_name_id)).getText());
        System.out.println("mantra: " + ((TextView) fragment.getView().findViewById(R.id.mantrasText)).getText());
        System.out.println("track playing: " + PlayerHolder.mediaPlayer.isPlaying()
                + ", looping: " + PlayerHolder.mediaPlayer.isLooping());
    }
}
