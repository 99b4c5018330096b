/*
 * Shows a text page in a WebView, picked by the "type" intent extra, and plays a bundled audio
 * track with a play/pause button pair, a seek bar and elapsed and total time labels. onCreate
 * takes audio focus, builds the player and its views through initViews_path, loads the page, adds
 * a banner ad and posts an ongoing notification. play starts the player and startPlayProgress,
 * which re-posts itself on the shared handler every second while audio plays, updating the seek
 * bar and the time label. On completion the buttons swap back and initViews_path builds a fresh
 * player. Focus changes call play or pause, and onDestroy clears pending callbacks, releases the
 * player, abandons focus and cancels notifications.
 */
package com.mirilix.sukhmanisahib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener so that the focus request in onCreate reports changes straight to
 * this activity.
 */
public class Punjabidetail extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Replaced with a new instance each time playback completes, so methods read this field at
     * call time instead of keeping their own reference.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the once-a-second progress runnables from startPlayProgress; onDestroy drops all of
     * them with a null token.
     */
    private final Handler handler = new Handler();
    private ImageButton playStopButton;
    private SeekBar seekBar;
    TextView currentTimeText;
    TextView durationText;

    ImageButton pauseButton;
    private InterstitialAd interstitial;
    WebView mWebView;
    String newString;
    CharSequence values[] = {"Gurmukhi", "Hindi", "English"};
    int num;
    private AudioManager mAudioManager;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_englishdetail);
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Once registered here, later focus gains and losses arrive in onAudioFocusChange.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Must run before any code touches mediaPlayer or seekBar, since it creates both.
        initViews_path();
        final WebSettings webSettings = mWebView.getSettings();
        // The "type" extra must equal one of the constants strings. Any other value, or none,
        // leaves url empty.
        String type = getIntent().getStringExtra("type");
        String url = "";
        if (constants.c_Gurmukhi.equals(type))
            url = "file:///android_asset/punjabi.html";
        if (constants.c_Hindi.equals(type)) url = "file:///android_asset/hindi.html";
        if (constants.c_English.equals(type)) url = "file:///android_asset/english.html";
        mWebView.loadUrl(url);
        // WebView text zoom defaults to 100 percent, so the page usually opens at 130.
        webSettings.setTextZoom(webSettings.getTextZoom() + 30);
        bannerad();
        addNotification();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative and gain codes are positive, so every kind of loss
        // pauses and any gain starts playback through play().
        if (focusChange <= 0) {
            pause();

        }

        else {
            play();
        }

    }

    /**
     * moveTaskToBack(true) sends the whole task back without finishing the activity, so onDestroy
     * is not called and playback goes on.
     */
    public void bg(View view) {
        moveTaskToBack(true); // goes to background
        Toast.makeText(this, "App running in background", Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.punjabidetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Used to build the store links for both share and rate.
        String packageName = getPackageName();
        int id = item.getItemId();

        switch (id) {

            // The market scheme opens the store app; if no activity can handle it, the web store
            // page opens instead.
            case R.id.otherapps:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:MiriLix")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=MiriLix")));
                }
                break;

            case R.id.share:
                String shareBody = "";
                try {
                    Intent sharingIntent = new Intent(
                            Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    shareBody = "Let me recommend this application\n\n"

                            + "Sukhmani Sahib With Audio\n\n";
                    shareBody = shareBody
                            + "https://play.google.com/store/apps/details?id="
                            + packageName;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent,
                            "Choose One"));
                } catch (Exception e) {
                }
                break;
            case R.id.rate:
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }


                break;

        }
        // Returns true for every item, including ids not handled above, so the event is always
        // consumed.
        return true;
    }
    /**
     * Notification id 0 is reused on every call, so posting again replaces the earlier one instead
     * of adding another.
     */
    private void addNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Sukhmani Sahib")
                        .setContentText("Audio");
        // Ongoing notifications cannot be swiped away; this one is removed by deleteNotification
        // in onDestroy.
        mBuilder.setOngoing(true);
        // Tapping the notification brings back the running activity
        Intent resultIntent = new Intent(this, Punjabidetail.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance at the top is reused instead of
        // starting a second activity with its own player; this intent carries no "type" extra.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }


    /**
     * Can run more than once: from onCreate and again after each completed playback, each time
     * building a new player and re-binding its listeners.
     */
    private void initViews_path() {
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        durationText = (TextView) findViewById(R.id.duration);
        playStopButton = (ImageButton) findViewById(R.id.playstp);
        playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                play();
            }
        });

        //Here is the file retrieved from res/raw/audio_file.
        mediaPlayer = MediaPlayer.create(this, R.raw.audio_file);
        seekBar = (SeekBar) findViewById(R.id.seek);
        // Max is in milliseconds, the same unit as getCurrentPosition and seekTo, so progress maps
        // straight onto playback position.
        seekBar.setMax(mediaPlayer.getDuration());
        // Returning false lets the SeekBar still handle the touch and move its thumb; seekChanger
        // then reads the progress on each touch event.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChanger(v);
                return false;
            }
        });

        int finalTime = mediaPlayer.getDuration();
        // Minutes and leftover seconds, e.g. 754000 ms gives 12 minutes and 754 - 720 = 34
        // seconds, "12:34"; minutes are not capped, so 3900000 ms shows "65:00".
        String duration = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(finalTime),
                TimeUnit.MILLISECONDS.toSeconds(finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime)));
        durationText.setText(duration);
    }

    public void zoomOut(View view) {
        final WebSettings webSettings = mWebView.getSettings();
        // Each tap lowers the zoom by 13 percentage points; there is no lower bound here.
        webSettings.setTextZoom(webSettings.getTextZoom() - 13);
    }

    public void zoomIn(View view) {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setTextZoom(webSettings.getTextZoom() + 13);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing queued callbacks first keeps a pending startPlayProgress from touching the
        // player after it is released.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.stop();
        mediaPlayer.release();
        mAudioManager.abandonAudioFocus(this);
        deleteNotification();
    }

    public void deleteNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(ns);
        // cancelAll removes every notification this app posted, including id 0 from
        // addNotification.
        mNotificationManager.cancelAll();
    }

    /**
     * Each call while playing posts exactly one follow-up, so a single chain of ticks runs until
     * playback stops.
     */
    public void startPlayProgress() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());

        // Once the player is no longer playing, no runnable is posted and the update loop ends.
        if (mediaPlayer.isPlaying()) {
            Runnable progressUpdate = new Runnable() {
                public void run() {
                    startPlayProgress();
                }
            };
            // The next tick runs in 1000 ms, so the seek bar and time label move once a second.
            handler.postDelayed(progressUpdate, 1000);

            int currentPosition = mediaPlayer.getCurrentPosition();
            // Same minutes:seconds format as the duration label, e.g. 65000 ms shows "01:05".
            String currentTime = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));
            currentTimeText.setText(currentTime);
        } else {
            mediaPlayer.pause();
        }
        // Set again on each tick, each time replacing the previous completion listener.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseButton=(ImageButton)findViewById(R.id.med_pause);
                pauseButton.setVisibility(View.GONE);
                playStopButton=(ImageButton)findViewById(R.id.playstp);
                playStopButton.setVisibility(View.VISIBLE);
                currentTimeText.setText("00:00");
                // release frees the finished player. initViews_path then creates a new player and
                // re-attaches the button, seek bar and duration label.
                mediaPlayer.release();
                initViews_path();
            }
        });
    }

    private void seekChanger(View view) {
        // Seeks only while playing; when paused, dragging moves the bar but not the audio.
        if (mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) view;
            mediaPlayer.seekTo(sb.getProgress());
        }
    }

    private void play() {
        // If start throws IllegalStateException, the player is paused and the buttons keep their
        // previous visibility.
        try {
            mediaPlayer.start();
            startPlayProgress();
            playStopButton=(ImageButton)findViewById(R.id.playstp);
            // Play hides itself and shows pause; pause() does the reverse, so only one of the two
            // is visible.
            playStopButton.setVisibility(View.GONE);
            pauseButton=(ImageButton)findViewById(R.id.med_pause);
            pauseButton.setVisibility(View.VISIBLE);

        }catch (IllegalStateException e) {
            mediaPlayer.pause();
        }

    }

    /**
     * Also called on any focus loss, which can come before the user ever pressed play.
     */
    public void pause(){
        mediaPlayer.pause();
        pauseButton=(ImageButton)findViewById(R.id.med_pause);
        pauseButton.setVisibility(View.GONE);
        playStopButton=(ImageButton)findViewById(R.id.playstp);
        playStopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View so it fits the click-handler signature; it just forwards to pause().
     */
    public void pause(View view) {
        pause();
    }

    private void bannerad() {
        final AdView mAdView = new AdView(Punjabidetail.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.admob_key_banner));
        final LinearLayout layout = (LinearLayout) findViewById(R.id.adver);
        // Hidden until the ad loads, so no empty ad area shows if loading fails.
        layout.setVisibility(View.GONE);  //hide
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
    }
}
