/*
 * Turns a JSON rate table into one item per listed page, each holding network names mapped to
 * integer rates. The named getters each look up one fixed key through rate.
 */
package org.galmerix.libnativemanager.rate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How often (0-100) each ad network's native ad may show on one page. parseList reads
 * {"rates":[{"page":"HomeTop","fb":30,"dap":0,...}, ...]}; a network not named has rate 0.
 */
public class AdRateItem {

    public enum AdPage {
        HomeTop, ExitApp, SharePage, MainPage
    }

    /**
     * Starts as HomeTop, but parseList always overwrites it with the entry's own page.
     */
    private AdPage page = AdPage.HomeTop;
    private final Map<String, Integer> rates = new HashMap<>();

    public static List<AdRateItem> parseList(JSONObject json) throws JSONException {
        List<AdRateItem> items = new ArrayList<>();
        JSONArray array = json.getJSONArray("rates");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AdRateItem item = new AdRateItem();
            // valueOf is case-sensitive and throws IllegalArgumentException, not JSONException,
            // when the name matches no AdPage constant, for example "hometop".
            item.page = AdPage.valueOf(o.getString("page"));
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("page")) {
                    // Every key except page is stored as given; getInt throws JSONException for a
                    // value that is not a number, and no range check is made, so 150 is kept as
                    // 150.
                    item.rates.put(key, o.getInt(key));
                }
            }
            items.add(item);
        }
        return items;
    }

    public AdPage getPage() {
        return page;
    }

    private int rate(String network) {
        Integer rate = rates.get(network);
        // Example: for {"page":"ExitApp","fb":30}, getFbRate returns 30, while getDapRate finds no
        // entry and returns 0.
        return rate == null ? 0 : rate;
    }

    public int getFbRate() { return rate("fb"); }
    public int getDapRate() { return rate("dap"); }
    public int getKikaRate() { return rate("kika"); }
    public int getBatmobiRate() { return rate("batmobi"); }
    public int getPingstartRate() { return rate("pingstart"); }
    public int getAltamobRate() { return rate("altamob"); }
    public int getMobjoyRate() { return rate("mobjoy"); }
    public int getPubnativeRate() { return rate("pubnative"); }
    public int getMobvistaRate() { return rate("mobvista"); }
    public int getYeahmobiRate() { return rate("yeahmobi"); }
    public int getMobpowerRate() { return rate("mobpower"); }
    public int getSelfRate() { return rate("self"); }
}
