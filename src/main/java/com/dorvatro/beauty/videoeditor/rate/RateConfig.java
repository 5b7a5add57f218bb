package com.dorvatro.beauty.videoeditor.rate;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rate prompt's remote settings ("RateConfig" of the remote config): rateMode 1 prompts
 * whenever allowed, 2 once in every fallbackMode + 1 saves; samplePercent is the share of users
 * prompted at all.
 */
public class RateConfig {
    private long rateMode = 1;
    private long samplePercent = 100;
    private long fallbackMode = 2;

    /** The stored JSON's config; null when there is none or it does not parse. */
    public static RateConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            RateConfig config = new RateConfig();
            config.rateMode = object.optLong("rateMode", config.rateMode);
            config.samplePercent = object.optLong("samplePercent", config.samplePercent);
            config.fallbackMode = object.optLong("fallbackMode", config.fallbackMode);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public long getRateMode() {
        return rateMode;
    }

    public long getSamplePercent() {
        return samplePercent;
    }

    public long getFallbackMode() {
        return fallbackMode;
    }
}
