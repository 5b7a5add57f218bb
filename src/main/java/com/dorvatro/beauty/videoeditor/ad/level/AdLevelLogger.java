/*
 * Sends ad waterfall outcomes to FlurryAgent under the event name levelAd, as a one-entry map from
 * the given event to its parameter.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdLevelLogger {
    public static void logEvent(String event){
    }
    public static void logEventWithParam(String event,String params){
        // Nothing is sent when either string is null or empty.
        if(!TextUtils.isEmpty(event) && !TextUtils.isEmpty(params)) {
            Map<String,String> map = new HashMap<>();
            map.put(event,params);
            com.flurry.android.FlurryAgent.logEvent("levelAd",map);
        }
    }
}
