/*
 * Lazily created singleton that parses the level_ad remote config array into entries keyed by
 * position. It builds banner, interstitial or native waterfall objects from those entries. Each
 * create method first re-parses if the map is still empty. It returns a new level for the
 * position, or null when the position is empty or unknown or nothing parsed. The returned level
 * receives the entry's id array itself, not a copy.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLevelConfig {

    private Map<String, AdLevelEntry> levelMap = new HashMap<>();
    /**
     * volatile so a thread that sees a non-null instance also sees its fully built map under
     * double-checked locking.
     */
    private static volatile AdLevelConfig instance;

    private AdLevelConfig() {
        loadConfig();
    }

    /**
     * Checks once without the lock for speed and again inside it, so two threads racing here still
     * create only one instance.
     */
    public static AdLevelConfig getInstance(){

        if(instance == null){
            synchronized (AdLevelConfig.class){
                if(instance == null) {
                    instance = new AdLevelConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Lets a config value that becomes available after construction still be picked up; once any
     * entry exists, later config changes are not read.
     */
    private void ensureLoaded() {
        if(levelMap == null || levelMap.size() <= 0){
            loadConfig();
        }
    }

    // Reads the "level_ad" remote config array into entries keyed by position.
    private void loadConfig(){
        // Expected shape, for example [{"percent":30,"position":"home","ads":["idA","idB"]}].
        // Invalid JSON or a missing key ends parsing with a printed stack trace; entries added
        // before the error stay in the map.
        try{
            String json = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("level_ad");
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject pidObject = jsonArray.getJSONObject(i);
                AdLevelEntry adLevelEntry = new AdLevelEntry();
                adLevelEntry.percent = pidObject.getInt("percent");
                adLevelEntry.position = pidObject.getString("position");
                JSONArray ads = pidObject.getJSONArray("ads");
                adLevelEntry.adUnitIds = new String[ads.length()];
                for(int j = 0; j < ads.length(); j++){
                    adLevelEntry.adUnitIds[j] = ads.getString(j);
                }

                // A position that appears twice keeps the later entry.
                levelMap.put(adLevelEntry.position,adLevelEntry);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public BannerLevel createBannerLevel(String position){
        ensureLoaded();

        // An empty position, or a map with nothing parsed, yields null, as does an unknown
        // position.
        if(!TextUtils.isEmpty(position) && levelMap != null && levelMap.size() > 0){
            AdLevelEntry entry = levelMap.get(position);

            if(entry == null) {
                return null;
            }

            BannerLevel bannerLevel = new BannerLevel(entry.percent, entry.adUnitIds);
            return bannerLevel;
        }

        return null;
    }

    public InterstitialLevel createInterstitialLevel(String position){
        ensureLoaded();
        if(!TextUtils.isEmpty(position) && levelMap != null && levelMap.size() > 0){
            AdLevelEntry entry = levelMap.get(position);
            if(entry == null) {
                return null;
            }
            InterstitialLevel level = new InterstitialLevel(entry.percent, entry.adUnitIds);
            return level;
        }

        return null;
    }

    public NativeLevel createNativeLevel(String position){
        ensureLoaded();
        if(!TextUtils.isEmpty(position) && levelMap != null && levelMap.size() > 0){
            AdLevelEntry entry = levelMap.get(position);
            if(entry == null) {
                return null;
            }
            NativeLevel level = new NativeLevel(entry.percent, entry.adUnitIds);
            return level;
        }

        return null;
    }

    /**
     * One parsed array element: roll percent, the ad unit ids in order, and the position key.
     */
    static class AdLevelEntry{
        int percent;
        String[] adUnitIds;
        String position;
    }
}
