/*
 * Shows a static information screen by inflating the activity_about layout when the activity is
 * created.
 */
package com.mirilix.sukhmanisahib;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
