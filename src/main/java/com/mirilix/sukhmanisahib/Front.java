/*
 * Serves as the start screen: it shows a green spinner for four seconds while the three language
 * buttons stay hidden and disabled, then reveals and enables them. Meanwhile it asks the
 * application object to build and load an interstitial ad. If that ad has finished loading, each
 * button handler shows it and opens Punjabidetail with a language type once the ad closes;
 * otherwise it opens Punjabidetail straight away. Pressing back asks for confirmation before the
 * activity finishes.
 */
package com.mirilix.sukhmanisahib;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;

public class Front extends AppCompatActivity {

    ImageButton imgbtn_pun, imgbtn_hnd, imgbtn_eng;
    /**
     * Delay in milliseconds before the buttons appear; 4000 ms is four seconds.
     */
    private  final int SPLASH_DISPLAY_LENGTH = 4000;
    //Declare a variable named isRunning and set its to false
    boolean isRunning = false;
    //Declare a integer variable that will store the color
    int color = Color.GREEN;
    private ProgressBar progressBar;
    private Handler handler;
    private Runnable myRunnable;

    private AdInitiate admobApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front);

        // Get the Progressbar from the view by using it’s id.
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Tints both the indeterminate and the determinate drawable, so the bar is green whichever
        // mode the layout uses.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        imgbtn_pun = (ImageButton) findViewById(R.id.imageButton4);
        imgbtn_hnd = (ImageButton) findViewById(R.id.imageButton5);
        imgbtn_eng = (ImageButton) findViewById(R.id.imageButton6);
        // The buttons stay disabled until the delayed runnable enables them, so taps during the
        // splash cannot launch a screen.
        imgbtn_pun.setEnabled(false);
        imgbtn_hnd.setEnabled(false);
        imgbtn_eng.setEnabled(false);

        // The cast only works if the manifest registers AdInitiate as the application class;
        // createWallAd must come before requestNewInterstitial because it creates the ad object.
        admobApp = (AdInitiate)getApplication();
        admobApp.createWallAd();
        admobApp.requestNewInterstitial();

        progressBar.setVisibility( View.VISIBLE );
        imgbtn_pun.setVisibility( View.INVISIBLE );
        imgbtn_hnd.setVisibility( View.INVISIBLE );
        imgbtn_eng.setVisibility( View.INVISIBLE );

        handler = new Handler();
        // Runs once on the main thread after the delay, swapping in the hover images and enabling
        // the buttons before hiding the spinner.
        myRunnable = new Runnable() {
            @Override
            public void run() {
                imgbtn_pun.setVisibility( View.VISIBLE );
                imgbtn_hnd.setVisibility( View.VISIBLE );
                imgbtn_eng.setVisibility( View.VISIBLE );
                imgbtn_pun.setImageResource(R.drawable.gurmukhi_hover);
                imgbtn_pun.setEnabled(true);
                imgbtn_hnd.setImageResource(R.drawable.hindi_hover);
                imgbtn_hnd.setEnabled(true);
                imgbtn_eng.setImageResource(R.drawable.english_hover);
                imgbtn_eng.setEnabled(true);

                //Set isRunning to true
                isRunning = true;

                //Hide the progressbar
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        handler.postDelayed(myRunnable,SPLASH_DISPLAY_LENGTH);
    }

    public void openGurmukhi(View view){
        // If the ad is loaded, it is shown and the detail screen only opens from onAdClosed; if it
        // is not loaded, the user goes straight through without waiting.
        if(admobApp.isAdLoaded()) {
            admobApp.displayLoadedAd();
            admobApp.mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                   // Front.this is needed because a plain this here refers to the AdListener.
                   Intent i = new Intent(Front.this, Punjabidetail.class);
                    i.putExtra("type", constants.c_Gurmukhi);
                    startActivity(i);
                }
            });
        }
        else {
            Intent i = new Intent(this, Punjabidetail.class);
            i.putExtra("type", constants.c_Gurmukhi);
            startActivity(i);
        }
    }

    /**
     * Same flow as openGurmukhi, passing constants.c_Hindi as the type extra.
     */
    public void openHindi(View view){
        if(admobApp.isAdLoaded()) {
            admobApp.displayLoadedAd();
            admobApp.mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    Intent i = new Intent(Front.this, Punjabidetail.class);
                    i.putExtra("type", constants.c_Hindi);
                    startActivity(i);
                }
            });
        }
        else {
            Intent i = new Intent(this, Punjabidetail.class);
            i.putExtra("type", constants.c_Hindi);
            startActivity(i);
        }
    }

    /**
     * Same flow again, with constants.c_English.
     */
    public void openEnglish(View view){
        if(admobApp.isAdLoaded()) {
            admobApp.displayLoadedAd();
            admobApp.mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    Intent i = new Intent(Front.this, Punjabidetail.class);
                    i.putExtra("type", constants.c_English);
                    startActivity(i);
                }
            });
        }
        else {
            Intent i = new Intent(this, Punjabidetail.class);
            i.putExtra("type", constants.c_English);
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds and reloads the ad on every resume, including the first one right after
        // onCreate, so returning from the detail screen gives a fresh ad to show next time.
        admobApp = (AdInitiate)getApplication();
        admobApp.createWallAd();
        admobApp.requestNewInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so it cannot touch this activity's views if the activity is
        // destroyed within the four-second window.
        handler.removeCallbacks(myRunnable);
    }

    @Override
    public void onBackPressed(){
        // Replaces the default back handling with a Yes/No dialog; only Yes finishes the activity,
        // while No passes a null listener, which just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing App")
                .setMessage("Are you sure you want to close this application?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        Front.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
