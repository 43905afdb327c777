/*
 * Shows one mantra from a fixed list of twenty and plays its looping audio through the shared
 * player in PlayerHolder, with a play/pause button, a volume slider, text toggles, a sleep timer
 * and a gong reminder. onViewCreated builds the list, reads the starting index from the fragment
 * arguments, fills the views and starts playback through playTrack. Horizontal swipes move the
 * index and call restartPlayback, which plays the new track through playTrack. The timer dialog
 * passes a chosen index to startTimer, whose CountDownTimer shows the remaining time, rings the
 * gong when the remaining time reaches the interval picked in the gong dialog, and pauses the
 * mantra at the end. The lifecycle callbacks post a notification with id 1 while audio plays with
 * the screen paused, and remove it on return.
 */
package com.mibetor.tibetanmantras.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.mibetor.tibetanmantras.MainActivity;
import com.mibetor.tibetanmantras.R;
import com.mibetor.tibetanmantras.listener.SwipeGestureListener;
import com.mibetor.tibetanmantras.player.PlayerHolder;
import com.mibetor.tibetanmantras.model.MantraItem;

import java.util.ArrayList;

public class MusicDetailFragment extends Fragment {

    ImageView backArrow;

    RelativeLayout mainLayout;

    /**
     * Shows the remaining countdown as minutes:seconds while a timer runs. It is made visible on
     * each tick and hidden on finish or cancel.
     */
    TextView timerText;

    ImageView playButton;
    ImageView timerButton;
    ImageView gongButton;
    SeekBar volumeBar;
    /**
     * The countdown most recently started by startTimer, replaced on every start. Cancel calls
     * reach it only behind timerRunning, because it stays null until the first start.
     */
    CountDownTimer timer;
    /**
     * Remaining time in milliseconds at which the gong rings, taken from the gong dialog's list.
     * It stays 0 until a gong interval is chosen.
     */
    long gongIntervalMillis = 0;
    /**
     * Holds a new player each time a tick falls in the gong window. It is separate from the
     * mantra's player.
     */
    MediaPlayer gongPlayer;
    ToggleButton infoToggle;
    ToggleButton mantraToggle;
    ScrollView hiddenScroll;
    /**
     * Replaced in onViewCreated by twenty items, whose list index is the value that position
     * holds.
     */
    ArrayList<MantraItem> mantras = new ArrayList<MantraItem>();
    /**
     * One builder created in onViewCreated and reused by every gong dialog. Each use overwrites
     * its title and items.
     */
    AlertDialog.Builder dialogBuilder;
    TextView hiddenText;
    /**
     * The dialog last created by either the timer dialog or the gong dialog. Their click handlers
     * dismiss through this field.
     */
    AlertDialog dialog = null;
    TextView musicNameText;
    TextView mantrasText;

    /**
     * Index into mantras of the track on screen. It is read from the arguments and moved by one on
     * each accepted swipe.
     */
    int position;

    /**
     * Checked row of the timer and gong dialogs, where -1 shows no row checked. The Integer is
     * unboxed when passed to setSingleChoiceItems, so it must not be null.
     */
    Integer timerIndex = -1;
    Integer gongIndex = -1;

    /**
     * Set true when a countdown starts from the timer dialog and false in onFinish. It guards the
     * cancel calls on timer.
     */
    boolean timerRunning = false;
    ImageView backgroundImage;

    /**
     * Each change sets the volume on whatever player PlayerHolder holds at that moment, so the
     * slider still reaches the new player after a swipe replaces it.
     */
    private void setupVolumeControl() {
        try {
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Logarithmic volume curve
                    final int max = 100;
                    // With max 100: progress 0 gives 1 - log 100 / log 100 = 0 (silent), progress
                    // 90 gives 1 - log 10 / log 100 = 0.5, and progress 99 gives 1 - 0 = 1 (full).
                    final float volume = (float) (1 - (Math.log(max - progress) / Math.log(max)));
                    PlayerHolder.mediaPlayer.setVolume(volume, volume);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception exc) {
            // If attaching the listener throws, the trace is printed and the slider is left
            // without a listener.
            exc.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_music_detail, container, false);
    }

    /**
     * Called from onPause only while audio is playing, so the user can see that playback continues
     * away from this screen.
     */
    private void showNotification() {
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(getActivity());

        builder.setSmallIcon(R.drawable.icon_notify);
        builder.setContentTitle("Meditation Music");
        builder.setContentText("Playing Meditation Music");
        builder.setOngoing(true);
        Intent notificationIntent = new Intent(getActivity(), MainActivity.class);
        // Tapping the notification opens MainActivity, with request code 0 and no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent, 0);
        builder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification when it is tapped. setOngoing above keeps it from
        // being swiped away.
        builder.setAutoCancel(true);

        // Id 1 must match the id that cancelNotification removes.
        notificationManager.notify(1, builder.build());
    }

    /**
     * position must be a valid index into mantras (0..19), or get throws. The new player replaces
     * the shared one, which is released first, and loops until it is paused.
     */
    public void playTrack(int position) {
        // The old player is released before a new one is created, so the previous track stops and
        // its resources are freed.
        if (PlayerHolder.mediaPlayer != null) {
            PlayerHolder.mediaPlayer.release();
        }
        // Looks up the raw song resource of the item at position. MediaPlayer.create returns a
        // player that is already prepared and can be started at once.
        PlayerHolder.mediaPlayer = MediaPlayer.create(getActivity(), mantras.get(position).getSong());
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            PlayerHolder.mediaPlayer.reset();
            PlayerHolder.mediaPlayer.start();
            PlayerHolder.mediaPlayer.setLooping(true);
        } else {
            ++MainActivity.playCount;
            PlayerHolder.mediaPlayer.start();
            // The button shows the pause icon because the track is now playing.
            playButton.setImageResource(R.drawable.icon_pause);
            PlayerHolder.mediaPlayer.setLooping(true);
            MainActivity.playCount = 0;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the playback notification only while audio is playing and stops a running
        // countdown, then hands on to the superclass.
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            cancelNotification();
        }
        if (timerRunning) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pauses the shared player without releasing it when the fragment leaves its activity.
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            PlayerHolder.mediaPlayer.pause();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Posts the notification only if audio is still playing as the screen goes away. onResume
        // removes it again.
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            showNotification();
        }
        super.onPause();
    }

    /**
     * Called after a swipe has changed position. It resets the timer dialog's checked row to the
     * "none" entry, stops a running countdown and hides its controls, then plays the track at the
     * new position.
     */
    public void restartPlayback() {
        timerIndex = 0;
        if (timerRunning) {
            timer.cancel();
            timerText.setVisibility(View.INVISIBLE);
            gongButton.setVisibility(View.INVISIBLE);
            timerButton.setImageResource(R.drawable.icon_timer_none);
        }
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            // playTrack releases this player right after, so the reset only stops it early.
            PlayerHolder.mediaPlayer.reset();
        }
        playTrack(position);
    }


    public void cancelNotification() {
        // Removes the notification with id 1, the id used by showNotification.
        NotificationManager nManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.cancel(1);
    }

    /**
     * durationIndex is the index picked in the timer dialog. The list values are milliseconds, e.g.
     * index 1 is 60000 = one minute. Indexes outside 0..12 throw.
     */
    public void startTimer(final int durationIndex) {
        // The index matches the timer dialog rows: 0 none; 1, 3, 5, 10, 15, 20, 30 and 40 minutes;
        // then 1, 2, 4 and 8 hours. For example, 28800000 = 8 × 3600000.
        ArrayList<Integer> times = new ArrayList<Integer>();
        times.add(0);
        times.add(60000);
        times.add(180000);
        times.add(300000);
        times.add(600000);
        times.add(900000);
        times.add(1200000);
        times.add(1800000);
        times.add(2400000);
        times.add(3600000);
        times.add(7200000);
        times.add(14400000);
        times.add(28800000);


        // Ticks every 1000 ms. For example, index 2 counts down 180000 ms, so the first tick shows
        // about 3:0.
        timer = new CountDownTimer(times.get(durationIndex), 1000) {
            public void onTick(long millisUntilFinished) {
                // timeLeft, in whole seconds, is used only in the log lines.
                long timeLeft = millisUntilFinished / 1000;
                Log.e("millis", millisUntilFinished + "free");
                Log.e("timeleft", timeLeft + "free");

                // Ring the gong when the remaining time reaches the chosen gong interval
                if (millisUntilFinished <= gongIntervalMillis
                        && millisUntilFinished >= gongIntervalMillis - 1000) {
                    // The gong plays on a player of its own, so PlayerHolder keeps the mantra's
                    // player for onFinish, the play button and the volume slider.
                    gongPlayer = MediaPlayer.create(getActivity(), R.raw.snd_bell_gong);
                    // An interval of 0 means no gong. The player is still created but is not
                    // started.
                    if (gongIntervalMillis == 0) {
                        gongPlayer.pause();
                    } else {
                        gongPlayer.start();
                    }
                }

                // Every tick shows the timer text and gong button again and reinstalls the gong
                // click listener. The gong dialog can only be opened once the first tick has run.
                timerButton.setImageResource(R.drawable.icon_timer_start);
                timerText.setVisibility(View.VISIBLE);
                // Minutes, then seconds without zero padding. For example, 125000 ms shows as 2:5.
                timerText.setText(millisUntilFinished / 60000 + ":" + (millisUntilFinished % 60000) / 1000);
                gongButton.setVisibility(View.VISIBLE);
                setupGongClick();
            }

            // Restores the idle icons and pauses the mantra player rather than releasing it, so
            // the play button can start it again. It then clears timerRunning.
            public void onFinish() {
                timerButton.setImageResource(R.drawable.icon_timer_none);
                playButton.setImageResource(R.drawable.icon_play);
                timerText.setVisibility(View.INVISIBLE);
                gongButton.setVisibility(View.INVISIBLE);
                PlayerHolder.mediaPlayer.pause();
                timerRunning = false;
            }
        }.start();
    }

    /**
     * Holds no state of its own. It reads and writes the fragment's timerIndex, timerRunning,
     * timer and dialog fields.
     */
    private class TimerDialog {
        void showTimerDialog(final Activity activity) {


            // Thirteen labels in the same order as startTimer's duration list, so the clicked row
            // index is passed to startTimer unchanged.
            final CharSequence[] items = new CharSequence[]{
                    getResources().getString(R.string.timer_none),
                    getResources().getString(R.string.timer_01),
                    getResources().getString(R.string.timer_03),
                    getResources().getString(R.string.timer_05),
                    getResources().getString(R.string.timer_10),
                    getResources().getString(R.string.timer_15),
                    getResources().getString(R.string.timer_20),
                    getResources().getString(R.string.timer_30),
                    getResources().getString(R.string.timer_40),
                    getResources().getString(R.string.hour_1),
                    getResources().getString(R.string.hour_2),
                    getResources().getString(R.string.hour_4),
                    getResources().getString(R.string.hour_8)};

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(getResources().getString(R.string.timer_duration));
            // The row checked when the dialog opens is timerIndex. It is -1 before any choice, so
            // no row is checked.
            dialogBuilder.setSingleChoiceItems(items, timerIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // "None" stops and hides a running countdown and records index 0 so
                            // that row shows checked next time.
                            timerIndex = which;
                            if (timerRunning) {
                                timer.cancel();
                                timerText.setVisibility(View.INVISIBLE);
                                gongButton.setVisibility(View.INVISIBLE);
                                timerButton.setImageResource(R.drawable.icon_timer_none);
                            }
                            dialog.dismiss();
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            // A running countdown is cancelled before startTimer replaces it, so
                            // only one timer drives the display.
                            timerIndex = which;
                            if (timerRunning) {
                                timer.cancel();
                                startTimer(which);
                                MusicDetailFragment.this.dialog.dismiss();
                            } else {
                                timerRunning = true;
                                startTimer(which);
                                MusicDetailFragment.this.dialog.dismiss();
                            }
                            break;
                        default:
                            Toast.makeText(getActivity(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

            });

            // Stores the dialog in the shared field so the click handler above and the gong dialog
            // can reach it.
            dialog = dialogBuilder.create();
            dialog.show();

        }
    }

    public void setupGongClick() {
        gongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index matches the gong dialog rows: off, 5 s, 30 s, then 1, 2, 3, 5 and 10
                // minutes. For example, row 3 gives 60000, so the gong rings when one minute
                // remains.
                ArrayList<Integer> times = new ArrayList<Integer>();
                times.add(0);
                times.add(5000);
                times.add(30000);
                times.add(60000);
                times.add(120000);
                times.add(180000);
                times.add(300000);
                times.add(600000);

                final CharSequence[] items = new CharSequence[]{
                        getResources().getString(R.string.gone_none),
                        getResources().getString(R.string.gong_05s),
                        getResources().getString(R.string.gong_30s),
                        getResources().getString(R.string.gong_01m),
                        getResources().getString(R.string.gong_02m),
                        getResources().getString(R.string.gong_03m),
                        getResources().getString(R.string.gong_05m),
                        getResources().getString(R.string.gong_10m)};


                // Reuses the shared builder. Each click replaces its title and items before a new
                // dialog is created.
                dialogBuilder.setTitle(getResources().getString(R.string.gong_title));
                final AlertDialog currentDialog = dialog;
                dialogBuilder.setSingleChoiceItems(items, gongIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog myDialog = currentDialog;
                        switch (which) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                gongIndex = which;
                                gongIntervalMillis = times.get(which);
                                myDialog = MusicDetailFragment.this.dialog;
                                break;
                            default:
                                break;
                        }
                        myDialog.dismiss();
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();

            }
        });

    }

    @Override
    public void onResume() {
        // Removes the notification posted in onPause when the user returns while audio is still
        // playing.
        if (PlayerHolder.mediaPlayer.isPlaying()) {
            cancelNotification();
        }
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must carry an int "position" from 0 to 19, because it indexes mantras
        // below.
        position = getArguments().getInt("position");

        dialogBuilder = new AlertDialog.Builder(getActivity());

        // Each item takes a title, mantra text, the same drawable twice, a raw song and info text,
        // all taken from resources numbered alike.
        MantraItem mantraItem01 = new MantraItem(
                getResources().getString(R.string.title01),
                getResources().getString(R.string.mantra01),
                R.drawable.img01,
                R.drawable.img01,
                R.raw.song01,
                getResources().getString(R.string.info01));

        MantraItem mantraItem02 = new MantraItem(
                getResources().getString(R.string.title02),
                getResources().getString(R.string.mantra02),
                R.drawable.img02,
                R.drawable.img02,
                R.raw.song02,
                getResources().getString(R.string.info02));

        MantraItem mantraItem03 = new MantraItem(
                getResources().getString(R.string.title03),
                getResources().getString(R.string.mantra03),
                R.drawable.img03,
                R.drawable.img03,
                R.raw.song03,
                getResources().getString(R.string.info03));

        MantraItem mantraItem04 = new MantraItem(
                getResources().getString(R.string.title04),
                getResources().getString(R.string.mantra04),
                R.drawable.img04,
                R.drawable.img04,
                R.raw.song04,
                getResources().getString(R.string.info04));

        MantraItem mantraItem05 = new MantraItem(
                getResources().getString(R.string.title05),
                getResources().getString(R.string.mantra05),
                R.drawable.img05,
                R.drawable.img05,
                R.raw.song05,
                getResources().getString(R.string.info05));

        MantraItem mantraItem06 = new MantraItem(
                getResources().getString(R.string.title06),
                getResources().getString(R.string.mantra06),
                R.drawable.img06,
                R.drawable.img06,
                R.raw.song06,
                getResources().getString(R.string.info06));

        MantraItem mantraItem07 = new MantraItem(
                getResources().getString(R.string.title07),
                getResources().getString(R.string.mantra07),
                R.drawable.img07,
                R.drawable.img07,
                R.raw.song07,
                getResources().getString(R.string.info07));

        MantraItem mantraItem08 = new MantraItem(
                getResources().getString(R.string.title08),
                getResources().getString(R.string.mantra08),
                R.drawable.img08,
                R.drawable.img08,
                R.raw.song08,
                getResources().getString(R.string.info08));

        MantraItem mantraItem09 = new MantraItem(
                getResources().getString(R.string.title09),
                getResources().getString(R.string.mantra09),
                R.drawable.img09,
                R.drawable.img09,
                R.raw.song09,
                getResources().getString(R.string.info09));

        MantraItem mantraItem10 = new MantraItem(
                getResources().getString(R.string.title10),
                getResources().getString(R.string.mantra10),
                R.drawable.img10,
                R.drawable.img10,
                R.raw.song10,
                getResources().getString(R.string.info10));

        MantraItem mantraItem11 = new MantraItem(
                getResources().getString(R.string.title11),
                getResources().getString(R.string.mantra11),
                R.drawable.img11,
                R.drawable.img11,
                R.raw.song11,
                getResources().getString(R.string.info11));

        MantraItem mantraItem12 = new MantraItem(
                getResources().getString(R.string.title12),
                getResources().getString(R.string.mantra12),
                R.drawable.img12,
                R.drawable.img12,
                R.raw.song12,
                getResources().getString(R.string.info12));

        MantraItem mantraItem13 = new MantraItem(
                getResources().getString(R.string.title13),
                getResources().getString(R.string.mantra13),
                R.drawable.img13,
                R.drawable.img13,
                R.raw.song13,
                getResources().getString(R.string.info13));

        MantraItem mantraItem14 = new MantraItem(
                getResources().getString(R.string.title14),
                getResources().getString(R.string.mantra14),
                R.drawable.img14,
                R.drawable.img14,
                R.raw.song14,
                getResources().getString(R.string.info14));

        MantraItem mantraItem15 = new MantraItem(
                getResources().getString(R.string.title15),
                getResources().getString(R.string.mantra15),
                R.drawable.img15,
                R.drawable.img15,
                R.raw.song15,
                getResources().getString(R.string.info15));

        MantraItem mantraItem16 = new MantraItem(
                getResources().getString(R.string.title16),
                getResources().getString(R.string.mantra16),
                R.drawable.img16,
                R.drawable.img16,
                R.raw.song16,
                getResources().getString(R.string.info16));

        MantraItem mantraItem17 = new MantraItem(
                getResources().getString(R.string.title17),
                getResources().getString(R.string.mantra17),
                R.drawable.img17,
                R.drawable.img17,
                R.raw.song17,
                getResources().getString(R.string.info17));

        MantraItem mantraItem18 = new MantraItem(
                getResources().getString(R.string.title18),
                getResources().getString(R.string.mantra18),
                R.drawable.img18,
                R.drawable.img18,
                R.raw.song18,
                getResources().getString(R.string.info18));

        MantraItem mantraItem19 = new MantraItem(
                getResources().getString(R.string.title19),
                getResources().getString(R.string.mantra19),
                R.drawable.img19,
                R.drawable.img19,
                R.raw.song19,
                getResources().getString(R.string.info19));

        MantraItem mantraItem20 = new MantraItem(
                getResources().getString(R.string.title20),
                getResources().getString(R.string.mantra20),
                R.drawable.img20,
                R.drawable.img20,
                R.raw.song20,
                getResources().getString(R.string.info20));


        // The order of these adds defines the index that position and the swipe handlers use.
        mantras = new ArrayList<MantraItem>();
        mantras.add(mantraItem01);
        mantras.add(mantraItem02);
        mantras.add(mantraItem03);
        mantras.add(mantraItem04);
        mantras.add(mantraItem05);
        mantras.add(mantraItem06);
        mantras.add(mantraItem07);
        mantras.add(mantraItem08);
        mantras.add(mantraItem09);
        mantras.add(mantraItem10);
        mantras.add(mantraItem11);
        mantras.add(mantraItem12);
        mantras.add(mantraItem13);
        mantras.add(mantraItem14);
        mantras.add(mantraItem15);
        mantras.add(mantraItem16);
        mantras.add(mantraItem17);
        mantras.add(mantraItem18);
        mantras.add(mantraItem19);
        mantras.add(mantraItem20);

        backArrow = view.findViewById(R.id.back_arrow_id);

        mainLayout = view.findViewById(R.id.main_layout);

        backgroundImage = view.findViewById(R.id.img_bg);

        playButton = view.findViewById(R.id.play_id);

        timerButton = view.findViewById(R.id.timer_id);

        gongButton = view.findViewById(R.id.gong_id);

        timerText = view.findViewById(R.id.textView_timer);

        volumeBar = view.findViewById(R.id.volume_bar);

        hiddenScroll = view.findViewById(R.id.scroll_hidden);

        // Brought to the front so the info overlay draws above the other views. It stays hidden
        // until the eye toggle is checked.
        hiddenScroll.bringToFront();
        hiddenScroll.invalidate();
        hiddenScroll.setVisibility(View.INVISIBLE);
        mantraToggle = view.findViewById(R.id.toggleMantra);
        mantraToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked hides the mantra text and shows text_off; unchecked shows the text and
                // shows text_on.
                if (mantraToggle.isChecked()) {
                    mantrasText.setVisibility(View.INVISIBLE);
                    mantraToggle.setBackgroundResource(R.drawable.text_off);
                } else {
                    mantrasText.setVisibility(View.VISIBLE);
                    mantraToggle.setBackgroundResource(R.drawable.text_on);
                }
            }
        });


        infoToggle = view.findViewById(R.id.infoMeaning);
        // Clears the label so only the background drawable shows. The on and off texts are cleared
        // again on each click.
        infoToggle.setText(null);
        infoToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoToggle.isChecked()) {
                    hiddenScroll.setVisibility(View.VISIBLE);
                    infoToggle.setTextOn(null);
                    infoToggle.setBackgroundResource(R.drawable.eye_on);
                } else {
                    hiddenScroll.setVisibility(View.INVISIBLE);
                    infoToggle.setTextOff(null);
                    infoToggle.setBackgroundResource(R.drawable.eye_off);
                }
            }
        });

        musicNameText = view.findViewById(R.id.music_name_id);
        mantrasText = view.findViewById(R.id.mantrasText);
        // Fills the views from the item at the starting position before playback begins.
        backgroundImage.setBackgroundResource(mantras.get(position).getImage());
        musicNameText.setText(mantras.get(position).getTitle());
        mantrasText.setText(mantras.get(position).getMantra());

        hiddenText = view.findViewById(R.id.text_hidden);
        hiddenText.setText(mantras.get(position).getInfo());
        hiddenText.bringToFront();

        // Playback starts as soon as the view is created, without waiting for the play button.
        playTrack(position);

        setupVolumeControl();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared player and swaps the icon to match. Pausing keeps the
                // playback point, so start resumes from it.
                if (PlayerHolder.mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.icon_play);
                    PlayerHolder.mediaPlayer.pause();
                } else {
                    playButton.setImageResource(R.drawable.icon_pause);
                    PlayerHolder.mediaPlayer.start();
                    ++MainActivity.playCount;
                    MainActivity.playCount = 0;
                }
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new TimerDialog is built on each click.
                new TimerDialog().showTimerDialog(getActivity());


            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous back stack entry.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        mainLayout.setOnTouchListener(new SwipeGestureListener(getActivity()) {

            // Read once when the listener is created, after the list is filled, so it is 20.
            final int mantraCount = mantras.size();

            @Override
            public void onSwipeRight() {
                // A right swipe goes to the previous item and does nothing at index 0. The views
                // are filled from the new item first, then position moves, then restartPlayback
                // plays it.
                if (position > 0) {
                    backgroundImage.setBackgroundResource(mantras.get(position - 1).getImage());
                    musicNameText.setText(mantras.get(position - 1).getTitle());
                    mantrasText.setText(mantras.get(position - 1).getMantra());
                    hiddenText.setText(mantras.get(position - 1).getInfo());
                    --position;
                    restartPlayback();
                }
            }

            @Override
            public void onSwipeLeft() {
                // At the last index a left swipe only sets the current item's views again and does
                // not restart playback. Below it, the view moves to the next item and plays it.
                if (position == mantraCount - 1) {
                    backgroundImage.setBackgroundResource(mantras.get(position).getImage());
                    musicNameText.setText(mantras.get(position).getTitle());
                    mantrasText.setText(mantras.get(position).getMantra());
                    hiddenText.setText(mantras.get(position).getInfo());
                } else if (position < mantraCount - 1) {
                    backgroundImage.setBackgroundResource(mantras.get(position + 1).getImage());
                    musicNameText.setText(mantras.get(position + 1).getTitle());
                    mantrasText.setText(mantras.get(position + 1).getMantra());
                    hiddenText.setText(mantras.get(position + 1).getInfo());
                    ++position;
                    restartPlayback();
                }

            }

        });
    }


}
