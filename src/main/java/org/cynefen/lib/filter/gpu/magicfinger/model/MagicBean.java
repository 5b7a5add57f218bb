/*
 * Holds the parameters of one magic effect, filled from a JSON asset by loadConfig or carried
 * between components as a Parcelable. The Parcel constructor and writeToParcel must move the
 * fields in the same order, and MagicBeanCreator is the CREATOR that calls that constructor.
 * Numeric values in the JSON are read as strings and then parsed, so they may be quoted or bare.
 */
package org.cynefen.lib.filter.gpu.magicfinger.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魔法配置参数
 */

public class MagicBean implements Cloneable, Parcelable {

    /**
     * Parcel readers look for this static field; it rebuilds a bean through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MagicBean> CREATOR = new MagicBeanCreator();
    private static final String TAG = "MagicBean";
    /**
     * Starts at 1, so a bean built with the no-argument constructor and never configured still
     * reports one particle.
     */
    private int particleCount = 1;

    public MagicBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving or adding a field on
     * one side only shifts every value after it.
     */
    protected MagicBean(Parcel in) {
        iconPath = in.readString();
        imageName = in.readString();
        magicName = in.readString();
        width = in.readInt();
        height = in.readInt();
        row = in.readInt();
        column = in.readInt();
        duration = in.readLong();
        x = in.readFloat();
        y = in.readFloat();
        speedX = in.readFloat();
        speedY = in.readFloat();
        accSpeedX = in.readFloat();
        accSpeedY = in.readFloat();
        rotation = in.readFloat();
        rotationSpeed = in.readFloat();
        color = in.readInt();
        particleCount = in.readInt();
    }

    /**
     * Returns null for an empty path or a null context. Otherwise the asset is read as UTF-8 in
     * 1024-char chunks until read returns -1. An IOException is only printed, so the text read
     * before it (possibly an empty string) is still returned.
     */
    public static String getStringFromAsset(Context context, String path) {
        if (TextUtils.isEmpty(path) || context == null) return null;
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(path);
            char[] chars = new char[1024];
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            int len;
            while ((len = isr.read(chars, 0, chars.length)) >= 0) {
                sb.append(chars, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same as the generic overload, writing into a newly created MagicBean.
     */
    public static MagicBean loadConfig(Context context, String pathHeader, String fileName, String confName) {
        return loadConfig(context, pathHeader, fileName, confName, new MagicBean());
    }

    /**
     * As above, into the given bean (a MagicRes for the magic bar), which is returned.
     */
    public static <T extends MagicBean> T loadConfig(Context context, String pathHeader, String fileName, String confName, T bean) {
        // Both names are needed, because they are joined into the asset paths below.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(confName)) return null;
        // The icon path is pathHeader + fileName + iconName, while the config and the image are
        // looked up under fileName alone; for example fileName "star/" and confName "conf.json"
        // read the asset "star/conf.json".
        String iconPath = pathHeader + fileName;

        String confPath = fileName + confName;
        String result = getStringFromAsset(context, confPath);
        try {
            // A missing key throws JSONException, which yields null. A value that does not parse
            // as a number throws NumberFormatException, which is not caught here and reaches the
            // caller.
            JSONObject o = new JSONObject(result);
            bean.setMagicName(o.getString("magicName"));
            bean.setIconPath(iconPath + o.getString("iconName"));
            bean.setImageName(fileName + o.getString("imageName"));
            bean.setWidth(Integer.parseInt(o.getString("width")));
            bean.setHeight(Integer.parseInt(o.getString("height")));
            // The row count is stored under the JSON key "raw"; log prints it under that same key.
            bean.setRow(Integer.parseInt(o.getString("raw")));
            bean.setColumn(Integer.parseInt(o.getString("column")));
            bean.setDuration(Long.parseLong(o.getString("duration")));
            bean.setSpeedX(Float.parseFloat(o.getString("speedX")));
            bean.setSpeedY(Float.parseFloat(o.getString("speedY")));
            bean.setAccSpeedX(Float.parseFloat(o.getString("accSpeedX")));
            bean.setAccSpeedY(Float.parseFloat(o.getString("accSpeedY")));
            bean.setRotation(Float.parseFloat(o.getString("rotation")));
            bean.setRotationSpeed(Float.parseFloat(o.getString("rotationSpeed")));
            // x, y and color are not read from the JSON and keep their earlier values.
            bean.setParticleCount(Integer.parseInt(o.getString("particleCount")));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    /**
     * Field-by-field copy from Object.clone; the String fields are immutable, so sharing them
     * between copies is harmless. ParticleTrack.clone calls this for its base bean.
     */
    @Override
    protected MagicBean clone() throws CloneNotSupportedException {
        return (MagicBean) super.clone();
    }

    public float getAccSpeedX() {
        return accSpeedX;
    }

    public float getAccSpeedY() {
        return accSpeedY;
    }

    public int getColor() {
        return color;
    }

    public int getColumn() {
        return column;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getImageName() {
        return imageName;
    }

    public String getMagicName() {
        return magicName;
    }

    public int getParticleCount() {
        return particleCount;
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public int getRow() {
        return row;
    }

    public float getSpeedX() {
        return speedX;
    }

    public float getSpeedY() {
        return speedY;
    }

    public int getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Writes the configured fields to logcat at info level; x, y and color are left out.
     */
    public void log() {
        Log.i(TAG, "magicName : " + magicName + "");
        Log.i(TAG, "iconName : " + iconPath + "");
        Log.i(TAG, "imageName : " + imageName + "");
        Log.i(TAG, "width : " + width + "");
        Log.i(TAG, "height : " + height + "");
        Log.i(TAG, "raw : " + row + "");
        Log.i(TAG, "column : " + column + "");
        Log.i(TAG, "duration : " + duration + "");
        Log.i(TAG, "speedX : " + speedX + "");
        Log.i(TAG, "speedY : " + speedY + "");
        Log.i(TAG, "accSpeedX : " + accSpeedX + "");
        Log.i(TAG, "accSpeedY : " + accSpeedY + "");
        Log.i(TAG, "rotation : " + rotation + "");
        Log.i(TAG, "rotationSpeed : " + rotationSpeed + "");
        Log.i(TAG, "particleCount : " + particleCount + "");
    }

    public void setAccSpeedX(float accSpeedX) {
        this.accSpeedX = accSpeedX;
    }

    public void setAccSpeedY(float accSpeedY) {
        this.accSpeedY = accSpeedY;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setMagicName(String magicName) {
        this.magicName = magicName;
    }

    public void setParticleCount(int particleCount) {
        this.particleCount = particleCount;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Protected, so subclasses and classes in this package can read and write these fields
     * directly, as TrackFilterManager does with magicName.
     */
    protected String iconPath;
    protected String imageName;
    protected String magicName;
    protected int width;
    protected int height;
    protected int row;
    protected int column;
    protected long duration;
    protected float x;
    protected float y;
    protected float speedX;
    protected float speedY;
    protected float accSpeedX;
    protected float accSpeedY;
    protected float rotation;
    protected float rotationSpeed;
    protected int color;

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor field for field; particleCount goes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconPath);
        dest.writeString(imageName);
        dest.writeString(magicName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(row);
        dest.writeInt(column);
        dest.writeLong(duration);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(speedX);
        dest.writeFloat(speedY);
        dest.writeFloat(accSpeedX);
        dest.writeFloat(accSpeedY);
        dest.writeFloat(rotation);
        dest.writeFloat(rotationSpeed);
        dest.writeInt(color);
        dest.writeInt(particleCount);
    }
}
