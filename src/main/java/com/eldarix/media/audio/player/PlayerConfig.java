/*
 * Describes the audio to play and maps its parameters to Android AudioFormat constants.
 * getEncoding turns a bit depth into an encoding constant, getBytesPerSample turns that constant
 * into a sample width, and getChannelConfig turns a channel count into an output channel mask.
 * Defaults are 44100 Hz, 16-bit, mono.
 */
package com.eldarix.media.audio.player;

public class PlayerConfig {

    public String filePath;
    public AudioFormat audioFormat;
    public long duration;
    public int sampleRate = 44100;
    public int bitsPerSample = 16;
    public int channel = 1;
    public int sampleTime = 25;


    public static class AudioInfo {
        public String fileName;
        public String extension;
        public long duration;
        public int sampleRate;
        public int bitsPerSample;
        public int channel;
    }

    /** 音频格式：未知、mp3、wav、m4a */
    public enum AudioFormat {
        /**
         * UNKNOWN's extension has no dot, unlike the others.
         */
        UNKNOWN("unknown"), MP3(".mp3"), WAV(".wav"), M4A(".m4a");

        private final String extension;

        AudioFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }

        public static AudioFormat getAudioFormat(String extension) {
            // Matching is exact and case-sensitive with the dot included, so ".MP3" gives UNKNOWN;
            // a null extension throws NullPointerException.
            switch (extension) {
                case ".mp3":
                    return MP3;
                case ".wav":
                    return WAV;
                case ".m4a":
                    return M4A;
                default:
                    return UNKNOWN;
            }

        }
    }



    public static int getEncoding(int bitsPerSample) {
         // 32, 8 and 16 bits map to float, 8-bit and 16-bit PCM; any other value is returned
         // unchanged as if it were an encoding.
         return bitsPerSample == 32 ? android.media.AudioFormat.ENCODING_PCM_FLOAT : bitsPerSample == 8 ?
                android.media.AudioFormat.ENCODING_PCM_8BIT : bitsPerSample == 16 ? android.media.AudioFormat.ENCODING_PCM_16BIT : bitsPerSample;
    }

    /**
     * Returns the bytes per sample.
     */
    public static int getBytesPerSample(int audioFormat) {

        switch (audioFormat) {
            case android.media.AudioFormat.ENCODING_PCM_8BIT:
                return 1;

            case android.media.AudioFormat.ENCODING_PCM_16BIT:
            case android.media.AudioFormat.ENCODING_IEC61937:
            // IEC61937 and the default encoding both count as two bytes.
            case android.media.AudioFormat.ENCODING_DEFAULT:
                return 2;
            case android.media.AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                // Any other encoding throws.
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
        }
    }

    /**
     * Returns the channel config for supplied params
     */
    public static int getChannelConfig(int numOfChannels) {
        switch (numOfChannels) {
            case 1:
                return android.media.AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return android.media.AudioFormat.CHANNEL_OUT_STEREO;
            default:
                // Counts other than 1 or 2 are returned as they are, not converted to a mask.
                return numOfChannels;
        }
    }
}
