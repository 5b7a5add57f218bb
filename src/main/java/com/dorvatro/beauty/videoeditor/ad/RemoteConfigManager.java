/*
 * Wraps Firebase Remote Config for the app. getConfig obtains the shared Firebase instance on
 * first use, turns developer mode off and installs defaults from an XML resource. fetchConfig
 * starts an asynchronous fetch bound to an activity. Its completion listener activates the result
 * and calls applyConfig, which copies the rating JSON and the maximum-times-per-day value into
 * RateStore. One manager is kept through getInstance; it holds only the application context.
 */
package com.dorvatro.beauty.videoeditor.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.rate.RateStore;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseConfig;

    private Context context;

    public RemoteConfigManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // activity; a null context leaves the field null.
        if(context != null) {
            this.context = context.getApplicationContext();
        }
    }

    final com.google.firebase.remoteconfig.FirebaseRemoteConfig getConfig() {

        // Setup happens once, on the first call. An exception during setup is swallowed, and the
        // instance obtained so far is returned as is.
        try {
            if (firebaseConfig == null) {
                firebaseConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

                FirebaseRemoteConfigSettings.Builder firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
                firebaseRemoteConfigSettings.setDeveloperModeEnabled(false);
                FirebaseRemoteConfigSettings configSettings = firebaseRemoteConfigSettings.build();
                firebaseConfig.setConfigSettings(configSettings);

                firebaseConfig.setDefaults(R.xml.remote_config_defaults);
            }
        }
        catch (Exception e) {

        }

        return firebaseConfig;
    }

    public static RemoteConfigManager getInstance(Context context) {

        // The first caller's context is kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new RemoteConfigManager(context);
        }

        return instance;
    }

    final void applyConfig() {
        String jsonText = getConfig().getString("RateConfig");
        // Empty or missing values leave whatever RateStore already holds untouched.
        if (!TextUtils.isEmpty(jsonText)) {
            RateStore.saveRateJson(context, jsonText);
        }

        String rateText = getConfig().getString("vpsv_rate_max_times_per_day");
        if (!TextUtils.isEmpty(rateText)) {
            RateStore.setMaxTimesPerDay(context, rateText);
        }
    }

    public void fetchConfig(Activity activity) {

        try {
            // Values cached less than 43200 seconds (12 hours) ago are reused instead of fetched
            // again. The listener is tied to the activity, so it is dropped when that activity
            // stops.
            getConfig().fetch(43200L).addOnCompleteListener(activity, new RemoteConfigFetchListener(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
