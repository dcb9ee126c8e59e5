/*
 * Encodes PCM chunks back into the source format chosen by DecodeInfo.origType: WAV passes the
 * bytes through, MP3 goes through LAME, and M4A or AAC go through AACEncoder. All state is static,
 * so calls run init, then encode per chunk, then finish, then free. A second init replaces the
 * DecodeInfo that every later call uses.
 */
package com.eldarix.media.audio.editor.utils;

import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;

import java.util.Arrays;

/**
 * @Description 音频编码器
 */
public class AudioEncoder {

    private static final String LOG_TAG = "AudioEncoder";
    private static DecodeInfo decodeInfo;
    /**
     * Counts encode calls that finish without an exception; it appears only in log lines and free
     * resets it.
     */
    private static int writeCount = 0;

    public static void init(DecodeInfo decodeInfo) {
        // A stored null makes encode and free return at once.
        AudioEncoder.decodeInfo = decodeInfo;
        if (AudioEncoder.decodeInfo == null) {
            return;
        }
        switch (AudioEncoder.decodeInfo.origType) {
            case WAV:
                break;
            case MP3:
                //初始化Lame编码器
                final int defaultBitrate = 320;
                LameUtil.init(AudioEncoder.decodeInfo.sampleRate, AudioEncoder.decodeInfo.channel,
                        AudioEncoder.decodeInfo.sampleRate, AudioEncoder.decodeInfo.byteRate == 0 ?
                                defaultBitrate : AudioEncoder.decodeInfo.byteRate / 1000);
                LogUtils.d("初始化mp3编码器");
                break;
            case M4A:
            // FAAC takes byteRate unchanged, falling back to 320 * 1000 = 320000 when it is 0.
            case AAC:
                //初始化FAAC编码器
                AACEncoder.initEncoder(AudioEncoder.decodeInfo.sampleRate, AudioEncoder.decodeInfo.channel,
                        AudioEncoder.decodeInfo.bitsPerSample, decodeInfo.byteRate == 0 ?
                                320 * 1000 : decodeInfo.byteRate);
                LogUtils.d("初始化aac编码器");
                break;
            default:
                break;
        }
    }

    public static void encode(byte[] audioByte, AudioEncoderListener listener) {
        if (decodeInfo == null) {
            return;
        }
        try {
            switch (decodeInfo.origType) {
                case WAV:
                    //wav无需转码直接返回
                    if (listener != null) {
                        // WAV output is the input array itself, with its full length.
                        listener.onEncoded(audioByte, audioByte.length);
                    }
                    break;
                case MP3:
                    //将音频数据转成抽样点数组，再转码
                    final float[] buffer = ByteUtil.bytes2Floats(audioByte);
                    // Output room is 7200 plus 1.25 times the input byte count, truncated: 4096
                    // input bytes give 12320.
                    final byte[] mp3 = new byte[(int) (7200 + audioByte.length * 1.25)];
                    int bytesEncoded = -1;
                    // Mono passes the same samples as left and right. Stereo passes the
                    // interleaved samples with a per-channel count of buffer.length / 2. Any other
                    // channel count leaves bytesEncoded at -1, so nothing reaches the listener.
                    switch (decodeInfo.channel) {
                        case 1:
                            //单声道
                            bytesEncoded = LameUtil.encode2(buffer, buffer, buffer.length, mp3);
                            break;
                        case 2:
                            //立体声
                            bytesEncoded = LameUtil.encode3(buffer, buffer.length / decodeInfo.channel, mp3);
                            break;
                    }
                    if (listener != null && bytesEncoded > 0) {
                        listener.onEncoded(mp3, bytesEncoded);
                    }
                    break;
                case M4A:
                case AAC:
                    LogUtils.d("编码aac，原字节数据(" + writeCount + ")：length===" + audioByte.length
                            + "，data===" + Arrays.toString(audioByte));
                    // The result is empty when the chunk did not complete a frame; only non-empty
                    // results reach the listener.
                    byte[] aac = AACEncoder.encodeToAAC(audioByte);
                    if (listener != null && aac.length > 0) {
                        LogUtils.d("编码后的aac数据(" + writeCount + ")：length===" + aac.length
                                + "，data===" + Arrays.toString(aac));
                        listener.onEncoded(aac, aac.length);
                    }
                    break;
            }
            writeCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finish(AudioEncoderListener listener) {
        // decodeInfo is read here without a null check, so init must have received a DecodeInfo.
        // Only M4A flushes its last AAC frames; every other type emits nothing.
        if (decodeInfo.origType == DecodeInfo.OrigType.M4A) {
            byte[] aac = AACEncoder.encodeLastFrame(decodeInfo.channel, decodeInfo.bitsPerSample);
            if (listener != null && aac.length > 0) {
                listener.onEncoded(aac, aac.length);
            }
        }
    }

    public static void free() {
        if (decodeInfo == null) {
            return;
        }
        // Releases the encoder that init opened for this type; WAV opened none.
        switch (decodeInfo.origType) {
            case MP3:
                LameUtil.close();
                LogUtils.d("释放mp3编码器");
                break;
            case M4A:
            case AAC:
                AACEncoder.freeEncoder();
                break;
        }
        writeCount = 0;
    }

    public interface AudioEncoderListener {
        void onEncoded(byte[] data, int len);
    }
}
