/*
 * Robolectric tests for the launcher activity Front and for About. They cover the splash delay
 * that reveals the three language buttons, each button opening Punjabidetail with its type extra,
 * the back-press confirmation dialog and the About text. The splash delay, the interstitial's load
 * and close callbacks and the dialog's dismissal all run as tasks on the paused main looper. The
 * tests therefore move time on by idling that looper rather than by waiting.
 */
package com.mirilix.sukhmanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrontTest {

    /**
     * Order matters: index 0, 1 and 2 are Gurmukhi, Hindi and English, matching the images and
     * types arrays in the tests below.
     */
    private static final int[] BUTTONS = {R.id.imageButton4, R.id.imageButton5, R.id.imageButton6};

    /** Starts the manifest's launcher entry, as a launcher does; the README's start command runs this. */
    static ActivityController<Front> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks that the manifest's launcher entry names Front; a
        // null intent here would fail with a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Front.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Front.class, intent).setup();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashShowsTheLanguagesAfterFourSeconds() {
        Front front = launch().get();
        ProgressBar bar = front.findViewById(R.id.progressBar);
        // 3500 ms is short of the 4000 ms splash, so the bar still shows and the buttons stay
        // hidden and disabled; the next 500 ms reach exactly 4000.
        idleFor(3500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        for (int id : BUTTONS) {
            assertEquals(View.INVISIBLE, front.findViewById(id).getVisibility());
            assertFalse(front.findViewById(id).isEnabled());
        }
        idleFor(500);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        int[] images = {R.drawable.gurmukhi_hover, R.drawable.hindi_hover, R.drawable.english_hover};
        for (int i = 0; i < BUTTONS.length; i++) {
            ImageButton button = front.findViewById(BUTTONS[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.isEnabled());
            // getCreatedFromResId tells which drawable resource the button was given.
            assertEquals(images[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void eachLanguageOpensItsTextThroughALoadedAdOrAtOnce() {
        ActivityController<Front> controller = launch();
        Front front = controller.get();
        ShadowActivity shadow = shadowOf(front);
        // Idling past the 4000 ms splash enables the buttons before any click.
        idleFor(4000);
        String[] types = {constants.c_Gurmukhi, constants.c_Hindi, constants.c_English};
        for (int i = 0; i < BUTTONS.length; i++) {
            // Coming back to Front loads a fresh interstitial.
            controller.pause().resume();
            // Runs the posted loadAd callback, so the interstitial is loaded before the click.
            shadowOf(Looper.getMainLooper()).idle();
            front.findViewById(BUTTONS[i]).performClick();
            // The click shows the loaded ad, which only posts onAdClosed, so no activity has
            // started yet.
            assertNull("opens only when the ad is closed", shadow.peekNextStartedActivity());
            // Delivers onAdClosed, and only then is Punjabidetail started.
            shadowOf(Looper.getMainLooper()).idle();
            assertOpens(types[i], shadow.getNextStartedActivity());
            // The shown ad is spent, so the next choice opens at once.
            front.findViewById(BUTTONS[i]).performClick();
            assertOpens(types[i], shadow.getNextStartedActivity());
        }
    }

    private static void assertOpens(String type, Intent intent) {
        assertEquals(Punjabidetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
    }

    @Test
    public void backAsksBeforeClosing() {
        Front front = launch().get();
        front.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is looked up through the AppCompat alertTitle id.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Closing App", title.getText().toString());
        // The negative button only dismisses; the activity must not finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(front.isFinishing());

        front.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(front.isFinishing());
    }

    @Test
    public void aboutShowsItsText() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        // About's text is expected as the first child of the content root.
        TextView text = (TextView) content.getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }
}
