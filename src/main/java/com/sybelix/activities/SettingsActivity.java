/*
 * Shows the settings screen, with a banner ad, two switches whose state is read from and written
 * straight back to AppConfig, and a button that opens the privacy policy in a browser. Turning
 * notifications on or off also subscribes to or unsubscribes from the same Firebase messaging
 * topic that MainActivity subscribes to at launch, so the stored flag and the subscription change
 * together.
 */
package com.sybelix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sybelix.R;

import config.AppConfig;

/**
 * Settings activity.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same orientation rule as MainActivity, driven by the landscape_enabled resource.
        if (!getResources().getBoolean(R.bool.landscape_enabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_settings);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        // getSupportActionBar can return null, so the title and back arrow are set only when it
        // exists.
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.menu_settings));
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        }

        SwitchMaterial notificationsSwitch = findViewById(R.id.settings_notifications_switch);
        SwitchMaterial loadLinksSwitch = findViewById(R.id.settings_load_links_switch);

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not run the toggle handler.
        notificationsSwitch.setChecked(AppConfig.isNotificationsEnabled(this));
        notificationsSwitch
                .setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationsToggled(buttonView, isChecked));

        loadLinksSwitch.setChecked(AppConfig.isLoadLinksEnabled(this));
        loadLinksSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLoadLinksToggled(buttonView, isChecked));

        findViewById(R.id.settings_privacy_policy_button)
                .setOnClickListener((view) -> openPrivacyPolicy(view));
    }

    /**
     * Saves the flag first, then changes the topic subscription to match. MainActivity reads the
     * flag on its next creation.
     */
    private void onNotificationsToggled(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setNotificationsEnabled(this, isChecked);

        if (isChecked) {
            FirebaseMessaging.getInstance().subscribeToTopic("com.diariosparaguay");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("com.diariosparaguay");
        }
    }

    /**
     * Only stores the flag; nothing on this screen reads it.
     */
    private void onLoadLinksToggled(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setLoadLinksEnabled(this, isChecked);
    }

    /**
     * ACTION_VIEW passes the policy address to whatever app handles web links.
     */
    private void openPrivacyPolicy(View view) {
        Uri uri = Uri.parse("http://developer.example/privacy-news.html");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar back arrow acts like the back key, returning to the previous screen; the
        // superclass call still runs afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
