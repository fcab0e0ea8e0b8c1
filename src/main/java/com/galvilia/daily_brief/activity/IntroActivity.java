package com.galvilia.daily_brief.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galvilia.daily_brief.R;
import com.galvilia.daily_brief.adapter.IntroPagerAdapter;
import com.galvilia.daily_brief.utility.SettingsManager;

public class IntroActivity
        extends AppCompatActivity
        implements IntroPagerAdapter.IntroPagerAdapterListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ViewPager pager = findViewById(R.id.intro_vp);
        IntroPagerAdapter adapter = new IntroPagerAdapter(this, getLayoutInflater());

        pager.setAdapter(adapter);
    }

    /**
     * Records that the intro was seen, then opens Home. finish removes the intro from the back
     * stack.
     */
    @Override
    public void onCloseButtonClicked() {

        // Set flag to never open intro activity again
        SettingsManager manager = new SettingsManager(this);
        // SplashActivity reads this flag to decide whether to show the intro.
        manager.setPreviouslyUnopenedSetting();

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
