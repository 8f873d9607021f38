/*
 * Forwards a link-carrying launch to the main screen: when the starting intent has data, that same
 * data is passed to a fresh MainActivity intent and this screen closes.
 */
package com.alnoria;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class SchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without intent data nothing is started and finish() is not called, so this activity
        // stays on screen.
        if (getIntent().getData() != null) {
            // Forward the incoming link to the main screen
            Intent intent = new Intent(this, MainActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            finish();
        }
    }
}
