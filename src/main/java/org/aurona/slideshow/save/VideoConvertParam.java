package org.aurona.slideshow.save;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.ArrayList;
import java.util.List;

import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.save.VideoImage;
import org.cynefen.slideshow.utils.VideoImageRes;

/**
 * What to export, as the preview fills it (VideoImageShowView.getOutputParam): the time span, the
 * output size, the timeline and the song; the editors then add what to save, where, and the
 * layers. ShareActivity hands it to ConvertService, which picks the exporter by mediaType.
 */
public class VideoConvertParam implements Parcelable {
    public int startTime;
    public int endTime;
    /** endTime - startTime: the timeline's length, or the audio span an audio save cuts. */
    public int durationMs;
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
    public int musicIndex;
    public int musicDurationMs;
    /** Where the song starts on the timeline (the image path). */
    public int audioOffset;

    /**
     * What is saved: 0 a slideshow of images (VideoConverter), 1 or 2 audio (AudioConverter), 3 a
     * clip's frames (FrameConverter), 4 and others the timeline (SlideshowExporter). 0, 3 and 4
     * are videos.
     */
    public int mediaType;
    public String outputPath;
    public String tempDir;
    public String coverPath;
    /** The clip or sound an audio save, a frame save or a reverse reads, over startTime..endTime. */
    public String source;
    /** An audio save writes MP3 (else WAV). */
    public boolean mp3;
    public int frameRate = 25;
    /** 0 or less: worked out from the size. */
    public int bitRate;
    public int iFrameInterval = 1;
    public int startOffset;
    public int frameStep;
    public int rotation;
    public int audioChannels;
    public String watermark;
    public int watermarkPosition;
    public int videoSize;
    /** The editors' own song record and start, which they clear before saving. */
    public String musicRes;
    public int musicStart;
    public boolean needPreprocess;
    public String themeDir;
    /** 0 = the theme folder is in the assets. */
    public int themeLocation;
    public int themeIndex = -1;

    public ArrayList<SpecialEffectRes> specialEffects;
    public ArrayList<ParticleTrack> particleTracks;
    public List<FunctionFilterHelper> functionFilterHelpers;
    /** com.cynefen.slideshow.save.VideoGif items. */
    public ArrayList gifList;
    public ArrayList<VideoImage> overlayImages;
    /** The image path's pictures. */
    public List<VideoImageRes> images;
    public List captionList;
    public List musicList;

    public VideoConvertParam() {
    }

    protected VideoConvertParam(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        startTime = in.readInt();
        endTime = in.readInt();
        durationMs = in.readInt();
        trimmed = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        in.readTypedList(inputResList, InputRes.CREATOR);
        musicPath = in.readString();
        musicStartMs = in.readInt();
        musicEndMs = in.readInt();
        musicVolume = in.readFloat();
        musicRepeat = in.readInt();
        int[] ints = in.createIntArray();
        musicIndex = ints[0];
        musicDurationMs = ints[1];
        audioOffset = ints[2];
        mediaType = ints[3];
        frameRate = ints[4];
        bitRate = ints[5];
        iFrameInterval = ints[6];
        startOffset = ints[7];
        frameStep = ints[8];
        rotation = ints[9];
        audioChannels = ints[10];
        watermarkPosition = ints[11];
        videoSize = ints[12];
        musicStart = ints[13];
        themeLocation = ints[14];
        themeIndex = ints[15];
        String[] strings = in.createStringArray();
        outputPath = strings[0];
        tempDir = strings[1];
        coverPath = strings[2];
        source = strings[3];
        watermark = strings[4];
        musicRes = strings[5];
        themeDir = strings[6];
        mp3 = in.readByte() != 0;
        needPreprocess = in.readByte() != 0;
        specialEffects = in.readArrayList(loader);
        particleTracks = in.readArrayList(loader);
        functionFilterHelpers = in.readArrayList(loader);
        gifList = in.readArrayList(loader);
        overlayImages = in.readArrayList(loader);
        images = in.readArrayList(loader);
        captionList = in.readArrayList(loader);
        musicList = in.readArrayList(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(durationMs);
        dest.writeByte((byte) (trimmed ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeTypedList(inputResList);
        dest.writeString(musicPath);
        dest.writeInt(musicStartMs);
        dest.writeInt(musicEndMs);
        dest.writeFloat(musicVolume);
        dest.writeInt(musicRepeat);
        dest.writeIntArray(new int[]{musicIndex, musicDurationMs, audioOffset, mediaType, frameRate, bitRate,
                iFrameInterval, startOffset, frameStep, rotation, audioChannels, watermarkPosition, videoSize,
                musicStart, themeLocation, themeIndex});
        dest.writeStringArray(new String[]{outputPath, tempDir, coverPath, source, watermark, musicRes, themeDir});
        dest.writeByte((byte) (mp3 ? 1 : 0));
        dest.writeByte((byte) (needPreprocess ? 1 : 0));
        dest.writeList(specialEffects);
        dest.writeList(particleTracks);
        dest.writeList(functionFilterHelpers);
        dest.writeList(gifList);
        dest.writeList(overlayImages);
        dest.writeList(images);
        dest.writeList(captionList);
        dest.writeList(musicList);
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
