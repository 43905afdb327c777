/*
 * Opens the app through AppHost, taps the fourth title and checks everything that tap sets up: the
 * arguments, the back stack, the texts, the background, the hidden meaning and the shared player's
 * state.
 */
package com.mibetor.tibetanmantras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetor.tibetanmantras.fragment.MusicDetailFragment;
import com.mibetor.tibetanmantras.player.PlayerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingTheFourthTitleOpensItsPlayingScreen() {
        MainActivity activity = AppHost.start().get();
        // The list has one row per entry in the titles array, and the test expects exactly 20.
        assertEquals(20, ((ListView) activity.findViewById(R.id.mantra_list)).getAdapter().getCount());

        // Position 3 is the fourth row, so every expected resource below carries the suffix 04.
        MusicDetailFragment fragment = AppHost.open(activity, 3);
        View screen = fragment.getView();

        assertEquals(3, fragment.getArguments().getInt("position"));
        // The single tap must leave exactly one back-stack entry, the one added by MainActivity's
        // transaction.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(activity.getString(R.string.title04), ((TextView) screen.findViewById(R.id.music_name_id)).getText().toString());
        assertEquals(activity.getString(R.string.mantra04), ((TextView) screen.findViewById(R.id.mantrasText)).getText().toString());
        assertEquals(activity.getString(R.string.info04), ((TextView) screen.findViewById(R.id.text_hidden)).getText().toString());
        // The meaning panel starts hidden, while the title and the mantra text are shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.scroll_hidden).getVisibility());
        assertEquals(R.drawable.img04, shadowOf(screen.findViewById(R.id.img_bg).getBackground()).getCreatedFromResId());
        // The track is loaded into the static PlayerHolder player, which starts playing and
        // looping at once.
        assertEquals(R.raw.song04, shadowOf(PlayerHolder.mediaPlayer).getSourceResId());
        assertTrue(PlayerHolder.mediaPlayer.isPlaying());
        assertTrue(PlayerHolder.mediaPlayer.isLooping());
        // A pause icon on the play button means the track is currently playing.
        assertEquals(R.drawable.icon_pause,
                shadowOf(((ImageView) screen.findViewById(R.id.play_id)).getDrawable()).getCreatedFromResId());
    }
}
