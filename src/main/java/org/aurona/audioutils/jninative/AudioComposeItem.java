package org.aurona.audioutils.jninative;

/**
 * One sound in a mix: the file's span mCutStartMs..mCutEndMs (an end of 0 or less: to the file's
 * end) placed at composeStartMs, at audioVolume, repeated to the mix's end when isRepeat.
 */
public class AudioComposeItem {
    public String fileName;
    public int composeStartMs;
    public float audioVolume = 1f;
    public int mCutStartMs;
    public int mCutEndMs;
    public boolean isRepeat;
}
