/*
 * Checks that SettingsActivity's two switches start on, write their state to AppConfig, and for
 * notifications also subscribe or unsubscribe the app's topic. It also checks that the activity
 * asks for portrait under the default Robolectric configuration, that the privacy button opens a
 * browser view intent, and that the home arrow finishes the activity.
 */
package com.sybelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.diariosparaguay.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesAreStoredAndFollowTheTopic() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchMaterial notifications = activity.findViewById(R.id.settings_notifications_switch);
        SwitchMaterial loadLinks = activity.findViewById(R.id.settings_load_links_switch);
        // With no stored preferences, both settings start on.
        assertTrue(notifications.isChecked());
        assertTrue(loadLinks.isChecked());

        // Each click flips the preference and the topic subscription together, and the second
        // click restores both.
        notifications.performClick();
        assertFalse(AppConfig.isNotificationsEnabled(context));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("com.diariosparaguay"));
        notifications.performClick();
        assertTrue(AppConfig.isNotificationsEnabled(context));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("com.diariosparaguay"));

        // This is the flag that, in the web view test, decides whether links open in the browser
        // instead of the web view.
        loadLinks.performClick();
        assertFalse(AppConfig.isLoadLinksEnabled(context));
    }

    @Test
    public void phonesAreHeldInPortrait() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The run uses Robolectric's default device configuration, which this test treats as a
        // phone.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void privacyPolicyOpensTheBrowserAndTheArrowGoesBack() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settings_privacy_policy_button).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://developer.example/privacy-news.html", browser.getDataString());

        // The home item is the toolbar's up arrow, and selecting it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
