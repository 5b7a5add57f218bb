package org.cynefen.lib.filter.gpu.magicfinger.magic;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a downloaded magic's config.json (the keys of assets/magic/NAME/config.json plus prefix and
 * postfix, which name its frame images) into its MagicRes.
 */
public class MagicConfigLoader {
    private static final MagicConfigLoader INSTANCE = new MagicConfigLoader();

    public interface OnResLoadedListener {
        void onResLoaded(List<MagicRes> magics);
    }

    public static MagicConfigLoader getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readConfig(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills res from json; dir (ending in a separator) is the magic's folder, where its images
     * are. Name and icon stay the store's. A missing config leaves res as it was.
     */
    public void parseConfig(String dir, String json, MagicRes res) {
        if (json == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            res.setImageName(dir + o.getString("imageName"));
            res.setWidth(Integer.parseInt(o.getString("width")));
            res.setHeight(Integer.parseInt(o.getString("height")));
            res.setRow(Integer.parseInt(o.getString("raw")));
            res.setColumn(Integer.parseInt(o.getString("column")));
            res.setDuration(Long.parseLong(o.getString("duration")));
            res.setSpeedX(Float.parseFloat(o.getString("speedX")));
            res.setSpeedY(Float.parseFloat(o.getString("speedY")));
            res.setAccSpeedX(Float.parseFloat(o.getString("accSpeedX")));
            res.setAccSpeedY(Float.parseFloat(o.getString("accSpeedY")));
            res.setRotation(Float.parseFloat(o.getString("rotation")));
            res.setRotationSpeed(Float.parseFloat(o.getString("rotationSpeed")));
            res.setParticleCount(Integer.parseInt(o.getString("particleCount")));
            res.prefix = o.getString("prefix");
            res.postfix = o.getString("postfix");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
