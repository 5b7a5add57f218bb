package meltavik.best.libfacestickercamera.music;

/**
 * The background song's clip range in ms, shared by the camera screen's range bar and its recording.
 */
public class MusicClipSettings {
    private static int clipStart;
    private static int clipEnd = -1;

    public static void setClipStart(int ms) {
        clipStart = ms;
    }

    public static void setClipEnd(int ms) {
        clipEnd = ms;
    }

    public static int getClipStart() {
        return clipStart;
    }

    public static int getClipEnd() {
        return clipEnd;
    }
}
