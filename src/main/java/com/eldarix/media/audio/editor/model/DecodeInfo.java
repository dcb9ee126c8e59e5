/*
 * Carries one audio file's paths, source type and format values between probing, reading and
 * encoding, and names the supported source types by file extension. sampleRate and channel start
 * at -1 and keep that value until a probe fills them in.
 */
package com.eldarix.media.audio.editor.model;

import java.io.Serializable;

/**
 * @Description 音频解码相关数据对象
 */
public class DecodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    //源音频路径
    public String origPath;
    //源音频解码后的wav音频路径
    public String wavPath;
    //源音频文件类型
    public OrigType origType;
    //源音频时长，毫秒
    public long duration;
    //源音频文件大小，字节
    public long length;
    //采样率
    public int sampleRate = -1;
    //声道数，1是单声道，2是立体声
    public int channel = -1;
    //位宽，bit
    public int bitsPerSample;
    //比特率
    public int byteRate;

    @Override
    public String toString() {
        return "DecodeInfo{" +
                "origPath='" + origPath + '\'' +
                ", wavPath='" + wavPath + '\'' +
                ", origType=" + origType +
                ", duration=" + duration +
                ", length=" + length +
                ", sampleRate=" + sampleRate +
                ", channel=" + channel +
                ", bitsPerSample=" + bitsPerSample +
                ", byteRate=" + byteRate +
                '}';
    }

    /**
     * Each type keeps its file extension with the leading dot.
     */
    public enum OrigType {
        UNKNOWN(".unknown"),
        WAV(".wav"),
        MP3(".mp3"),
        M4A(".m4a"),
        AAC(".aac");

        private final String extension;

        public String getExtension() {
            return extension;
        }

        OrigType(String extension) {
            this.extension = extension;
        }

        /**
         * Matching is exact and case-sensitive, so ".MP3" or "mp3" gives UNKNOWN. A null argument
         * throws NullPointerException, because Java cannot switch on a null String.
         */
        public static OrigType getOrigType(String extension) {
            switch (extension) {
                case ".wav":
                    return WAV;
                case ".mp3":
                    return MP3;
                case ".m4a":
                    return M4A;
                case ".aac":
                    return AAC;
                case ".unknown":
                default:
                    return UNKNOWN;
            }
        }
    }
}
