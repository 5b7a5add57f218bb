package org.aurona.audioutils.jninative;

import java.util.ArrayList;

/**
 * A mix to write: its sounds, its length, and the WAV file's rate, channels and sample size in
 * bytes (outputSampleFmt; 2 = 16-bit, the only size written).
 */
public class AudioConvertParam {
    public String outputFileName;
    public int outputSampleRate = 44100;
    public int outputChannels = 2;
    public int outputSampleFmt = 2;
    public ArrayList<AudioComposeItem> audioList = new ArrayList<>();
    public int durationMs;
}
