package org.aurona.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.ArrayList;

/**
 * What to export, as the preview fills it (VideoImageShowView.getOutputParam): the time span, the
 * output size, the timeline and the song.
 */
public class VideoConvertParam implements Parcelable {
    public int startTime;
    public int endTime;
    public int duration;
    public boolean trimmed;
    public int width;
    public int height;
    public ArrayList<InputRes> inputResList = new ArrayList<>();
    public String musicPath;
    public int musicStartMs;
    public int musicEndMs;
    public float musicVolume = 1f;
    /** 1 = the song repeats. */
    public int musicRepeat;

    public VideoConvertParam() {
    }

    protected VideoConvertParam(Parcel in) {
        startTime = in.readInt();
        endTime = in.readInt();
        duration = in.readInt();
        trimmed = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        in.readTypedList(inputResList, InputRes.CREATOR);
        musicPath = in.readString();
        musicStartMs = in.readInt();
        musicEndMs = in.readInt();
        musicVolume = in.readFloat();
        musicRepeat = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(duration);
        dest.writeByte((byte) (trimmed ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(inputResList);
        dest.writeString(musicPath);
        dest.writeInt(musicStartMs);
        dest.writeInt(musicEndMs);
        dest.writeFloat(musicVolume);
        dest.writeInt(musicRepeat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoConvertParam> CREATOR = new Creator<VideoConvertParam>() {
        @Override
        public VideoConvertParam createFromParcel(Parcel in) {
            return new VideoConvertParam(in);
        }

        @Override
        public VideoConvertParam[] newArray(int size) {
            return new VideoConvertParam[size];
        }
    };
}
