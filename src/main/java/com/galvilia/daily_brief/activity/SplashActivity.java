package com.galvilia.daily_brief.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.galvilia.daily_brief.utility.SettingsManager;

/**
 * Has no layout; it only routes to the intro or home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Check if user has ever opened this app
        SettingsManager manager = new SettingsManager(this);

        // Stays true until IntroActivity stores the flag on close.
        boolean isFirstTime = manager.getPreviouslyUnopenedSetting();

        if (isFirstTime) {

            // Start intro screen if app has never been opened yet
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            // Finished so that Back from the intro leaves the app.
            finish();

        } else {

            // Start main activity
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // Finished so that Back from Home does not return to this screen.
            finish();
        }
    }
}
