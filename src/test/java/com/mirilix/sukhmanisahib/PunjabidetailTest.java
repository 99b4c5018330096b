/*
 * Robolectric tests for the reading and listening screen Punjabidetail. They cover how the type
 * extra picks the asset page, the play and pause buttons with their clock, seeking, audio focus,
 * zoom, the options menu with its fallback from market links to web links, the ongoing
 * notification with the teardown on destroy, and the banner. Before each test the media player is
 * given a 3000 ms track. Most checks read the activity's private mediaPlayer field and idle the
 * main looper so that posted clock ticks and ad callbacks run.
 */
package com.mirilix.sukhmanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PunjabidetailTest {

    /**
     * Prefix of the web links that the menu falls back to and that the share text ends with.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    /**
     * Gives every data source a 3000 ms duration and a preparation delay of 0 ms, so the clock and
     * the completion at the end are predictable.
     */
    @Before
    public void giveTheTrackItsLength() {
        // In the device's place: the bundled track lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Returns an unstarted controller so that each test picks its lifecycle steps; the banner test
     * stops after create.
     */
    private static ActivityController<Punjabidetail> build(String type) {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(Punjabidetail.class,
                new Intent(app, Punjabidetail.class).putExtra("type", type));
    }

    private static Punjabidetail open() {
        return build(constants.c_Gurmukhi).setup().get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the private field by name through reflection, so renaming that field breaks these
     * tests at run time, not at compile time.
     */
    private static MediaPlayer player(Punjabidetail detail) {
        return ReflectionHelpers.getField(detail, "mediaPlayer");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the first view whose text equals the label's string; if none matches, get(0) throws.
     */
    private static void press(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void typePicksItsPageAtTextZoom130WithTheScreenKeptOn() throws Exception {
        String[][] pages = {{constants.c_Gurmukhi, "punjabi.html"}, {constants.c_Hindi, "hindi.html"},
                {constants.c_English, "english.html"}};
        for (String[] page : pages) {
            Punjabidetail detail = build(page[0]).setup().get();
            WebView webView = detail.findViewById(R.id.activity_main_webview);
            assertEquals("file:///android_asset/" + page[1], shadowOf(webView).getLastLoadedUrl());
            // Opening and closing the asset checks that the page exists in assets; if it is
            // missing, open throws an IOException and the test fails.
            detail.getAssets().open(page[1]).close();
            assertEquals(130, webView.getSettings().getTextZoom());
            int flags = detail.getWindow().getAttributes().flags;
            assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
        // Opened with no type, as from the notification once the process has gone: an empty page.
        Punjabidetail detail = build(null).setup().get();
        assertEquals("", shadowOf((WebView) detail.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
    }

    @Test
    public void playPauseAndTheClockFollowTheTrackToItsEnd() {
        Punjabidetail detail = open();
        SeekBar seekBar = detail.findViewById(R.id.seek);
        // 3000 ms shown as mm:ss gives 00:03.
        assertEquals("00:03", text(detail, R.id.duration));
        assertFalse(shown(detail, R.id.med_pause));

        detail.findViewById(R.id.playstp).performClick();
        assertTrue(player(detail).isPlaying());
        assertFalse(shown(detail, R.id.playstp));
        assertTrue(shown(detail, R.id.med_pause));
        idleFor(1000);
        assertEquals("00:01", text(detail, R.id.currentTime));
        // Progress 1000 after 1000 ms shows that the seek bar counts milliseconds.
        assertEquals(1000, seekBar.getProgress());

        detail.findViewById(R.id.med_pause).performClick();
        assertFalse(player(detail).isPlaying());
        assertTrue(shown(detail, R.id.playstp));
        assertFalse(shown(detail, R.id.med_pause));

        MediaPlayer first = player(detail);
        detail.findViewById(R.id.playstp).performClick();
        // Resumed at about 1000 ms, the 3000 ms track ends within these 3000 ms, so completion
        // resets the clock to 00:00 and brings back the play button.
        idleFor(3000);
        assertEquals("00:00", text(detail, R.id.currentTime));
        assertTrue(shown(detail, R.id.playstp));
        assertFalse(shown(detail, R.id.med_pause));
        // A fresh player is ready and plays from the start.
        assertTrue(first != player(detail));
        detail.findViewById(R.id.playstp).performClick();
        idleFor(1000);
        assertEquals("00:01", text(detail, R.id.currentTime));
    }

    @Test
    public void touchingTheSeekBarMovesPlaybackOnlyWhilePlaying() {
        Punjabidetail detail = open();
        SeekBar seekBar = detail.findViewById(R.id.seek);
        detail.findViewById(R.id.playstp).performClick();
        // Setting the progress alone does not seek; the touch that follows makes the activity
        // seek.
        seekBar.setProgress(2000);
        touch(seekBar);
        assertEquals(2000, player(detail).getCurrentPosition());

        // Pauses through the button handler, passing null for the view.
        detail.pause(null);
        seekBar.setProgress(500);
        touch(seekBar);
        // While paused, touching at 500 leaves the position at 2000.
        assertEquals(2000, player(detail).getCurrentPosition());
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (0,0) is enough to trigger the seek; the idle then runs any work
        // the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioFocusGainPlaysAndLossPauses() {
        Punjabidetail detail = open();
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        // The listener the activity passed in its latest audio focus request.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player(detail).isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player(detail).isPlaying());
        assertTrue(shown(detail, R.id.playstp));
    }

    @Test
    public void zoomButtonsChangeTheTextZoomBy13() {
        Punjabidetail detail = open();
        WebView webView = detail.findViewById(R.id.activity_main_webview);
        // One step is 13: 130 + 13 = 143, then two steps down give 143 - 26 = 117.
        press(detail, R.string.zoom_in);
        assertEquals(143, webView.getSettings().getTextZoom());
        press(detail, R.string.zoom_out);
        press(detail, R.string.zoom_out);
        assertEquals(117, webView.getSettings().getTextZoom());
    }

    @Test
    public void backgroundSendsTheTaskBack() {
        Punjabidetail detail = open();
        press(detail, R.string.background);
        assertTrue(shadowOf(detail).isTaskMovedToBack());
        assertEquals("App running in background", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensTheStoreSharesAndFallsBackToTheWeb() {
        Punjabidetail detail = open();
        RoboMenu menu = new RoboMenu(detail);
        // onCreateOptionsMenu fills the RoboMenu so that its items can be found by id.
        detail.onCreateOptionsMenu(menu);
        String packageName = detail.getPackageName();

        // By default Robolectric starts any intent, so the market links are the ones sent.
        assertEquals("market://search?q=pub:MiriLix", choose(detail, menu, R.id.otherapps).getDataString());
        assertEquals("market://details?id=" + packageName, choose(detail, menu, R.id.rate).getDataString());
        Intent chooser = choose(detail, menu, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "details?id=" + packageName));

        // No store app: only a browser takes the links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser that takes only VIEW intents with an https scheme in the default category, so
        // market links stay unresolved.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertEquals(STORE + "developer?id=MiriLix", choose(detail, menu, R.id.otherapps).getDataString());
        assertEquals(STORE + "details?id=" + packageName, choose(detail, menu, R.id.rate).getDataString());
    }

    /**
     * Checks that the item was handled and takes the started intent off the queue, so the next
     * call sees only its own intent.
     */
    private static Intent choose(Punjabidetail detail, RoboMenu menu, int id) {
        assertTrue(detail.onOptionsItemSelected(menu.findItem(id)));
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void anOngoingNotificationLeadsBackUntilDestroyReleasesTheScreen() throws Exception {
        ActivityController<Punjabidetail> controller = build(constants.c_Hindi).setup();
        NotificationManager manager = (NotificationManager) controller.get()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen posts its notification under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        PendingIntent tap = notification.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        Intent back = shadowOf(tap).getSavedIntent();
        assertEquals(Punjabidetail.class.getName(), back.getComponent().getClassName());
        // Compares the whole flag set, so any extra flag on the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());

        Punjabidetail detail = controller.get();
        MediaPlayer playing = player(detail);
        detail.findViewById(R.id.playstp).performClick();
        // The player was started first, so the teardown has playback to stop.
        controller.pause().stop().destroy();
        // Destroying the activity cancels the notification.
        assertEquals(0, shadowOf(manager).size());
        // The player is released, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        // The activity itself is the focus listener it gives up.
        assertEquals(detail, shadowOf(audio).getLastAbandonedAudioFocusListener());
        // The clock's next tick is dropped along with the player.
        shadowOf(Looper.getMainLooper()).idle();
        // Duration.ZERO means no task is left on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theBannerShowsOnlyOnceItHasLoaded() {
        // Create only: the banner's load callback is posted and has not run yet.
        ActivityController<Punjabidetail> controller = build(constants.c_English).create();
        LinearLayout adver = controller.get().findViewById(R.id.adver);
        assertEquals(View.GONE, adver.getVisibility());
        assertTrue(adver.getChildAt(0) instanceof AdView);
        // Runs onAdLoaded, which makes the banner container visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adver.getVisibility());
    }
}
