/*
 * Runs native decoding from the media-handle library and gathers the PCM bytes it produces. Each
 * doDecode method opens a sink, then calls a native decode whose output arrives chunk by chunk
 * through audioDataCallback. That callback writes to whichever of the shared fileOutputStream and
 * outputStream fields is set, and passes frames and throttled progress to the listener. When a WAV
 * path is given, the .pcm file written beside the input is then converted by WavUtil.pcm2Wav.
 * Because the sinks are instance fields, overlapping calls on one instance would mix their output.
 */
package com.eldarix.ffmpeg;

import android.text.TextUtils;

import com.eldarix.ffmpeg.utils.WavUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FFmpegCode {
    private final String TAG = "cqc";
    static {
        System.loadLibrary("media-handle");
    }

    private OnAudioEditProgressListener onAudioEditProgressListener;
    private ByteBuffer decodedBytes;
    private List<ByteBuffer> byteBufferList = new ArrayList<>();
    /**
     * Operation codes passed to the listener callbacks; this class itself only reports
     * AUDIO_EDIT_DECODE.
     */
    public static final int AUDIO_EDIT_CUT = 0;//剪辑
    public static final int AUDIO_EDIT_DECODE = 1;//解码
    public static final int AUDIO_EDIT_NOISE = 2;//降噪
    public static final int AUDIO_EDIT_INSERT = 3;//插入
    public static final int AUDIO_EDIT_SPLIT = 4;//分割
    public static final int AUDIO_EDIT_MIX = 5;//混合
    public static final int AUDIO_EDIT_DEL_BLANK = 6;//删除空白声音
    public static final int AUDIO_EDIT_ADJUST = 7;//细调

    public native int resampling(String fileName, int rateFrom, int rateTo, String outFileName, int bitDeepIn, int bitDeepOut);


    public native int decodeAudioToFile(String audioFilePath, String wavPath);

    public native int encodeAACFile(String wavPath, int sample, int channel, int bitRate, String aacPath);

    public native int getAudioSampleData(String audioPath);

    public native int getDecodeData(String audioPath);

    public native int doSampleDecodeData(String audioPath,int count);

    public native void initAACEncoder(int bitRate,int channels,int sample,String outPutPath);

    public native void doAACEncoding(byte[] bytesList,int frame);

    public native void destroyAACEncoder();

    /**
     * File sink for the .pcm output, assigned by the doDecode variants and written by
     * audioDataCallback whenever it is non-null.
     */
    private FileChannel fileChannel;
    private FileOutputStream fileOutputStream;

    /**
     * Each chunk goes to the listener as a frame, then to the file sink and to the in-memory sink
     * if they are set. Progress fires only when more than 5 ms have passed since the last report.
     * Since lastTime starts at 0, the first chunk always reports, while a chunk arriving 3 ms
     * after a report is skipped.
     */
    public void audioDataCallback(byte[] bytes, int sampleRate, int bytesDone, int totalLength) {
        if (onAudioEditProgressListener!=null){
            onAudioEditProgressListener.onFrameData(AUDIO_EDIT_DECODE,sampleRate,bytes);
            if (System.currentTimeMillis()-lastTime>5){
                onAudioEditProgressListener.onProgress(AUDIO_EDIT_DECODE,bytesDone , totalLength);
                lastTime = System.currentTimeMillis();
            }

        }
        if (fileOutputStream!=null){
            try {
                // A write failure is printed and swallowed, so decoding goes on and the .pcm file
                // may end up incomplete.
                fileOutputStream.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream!=null){
            outputStream.write(bytes, 0, bytes.length);
        }

    }
    int totalSizeRead =0;
    boolean enabled = true;
    private long lastTime=0;
    private int fileSize;
    /**
     * Builds a little-endian int from four bytes and reinterprets its bits as a float. The masks
     * remove the sign extension that Java applies to negative bytes. For example, bytes 00 00 80
     * 3F give 0x3F800000, which is 1.0f. The array needs at least four bytes.
     */
    public static float getFloat(byte[] bytes) {
        int result = 0;
        result = result | ((bytes[0] << 0) & 0x000000ff);//取最低8位，并存到result的低8位
        result = result | ((bytes[1] << 8) & 0x0000ff00);//取相邻的8位，并存到result的中间8位
        result = result | ((bytes[2] << 16) & 0x00ff0000);//取相邻的8位，并存到result的中间8位
        result = result | ((bytes[3] << 24) & 0xff000000);//取最高位8位，并存到result的最高8位
        System.out.println(result);
        return Float.intBitsToFloat(result);
    }


    /**
     * Returns the sample rate from getDecodeData, or -1 when the file is missing or an exception
     * escapes. The PCM goes to audioPath plus ".pcm", not to wavPath, which only names the
     * converted output. A null or empty wavPath skips both the file sink and the conversion.
     */
    public int doDecodeAudio(String audioPath, String wavPath ) {
        File file = new File(audioPath);
        if (!file.exists()){
            return -1;
        }
        if (!TextUtils.isEmpty(wavPath)){
            try {
                fileOutputStream = new FileOutputStream(audioPath+".pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        System.currentTimeMillis();

        try {
            int sampleRate = getDecodeData(audioPath);
            if (!TextUtils.isEmpty(wavPath)){
                // The stream is closed before pcm2Wav so that every decoded byte is on disk first.
                fileOutputStream.close();
            }

            System.currentTimeMillis();
            if (!TextUtils.isEmpty(wavPath)){
                try {
                    // Any conversion exception is swallowed, so the sample rate is still returned
                    // and onComplete still fires.
                    WavUtil.pcm2Wav(new File(audioPath+".pcm"),1, sampleRate,32, wavPath);
                }catch (Exception e){
                }
            }
            if (onAudioEditProgressListener!=null)
                onAudioEditProgressListener.onComplete(AUDIO_EDIT_DECODE);
            return sampleRate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Same flow as the two-path version, but it decodes through doSampleDecodeData with sample.
     * Here only a null wavPath skips the sink, while an empty one does not.
     */
    public int doDecodeAudio(String audioPath, String wavPath,int sample) {
        File file = new File(audioPath);
        if (!file.exists()){
            return -1;
        }
        if (wavPath != null){
            try {
                fileOutputStream = new FileOutputStream(audioPath+".pcm");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }



        System.currentTimeMillis();

        try {
            int sampleRate = doSampleDecodeData(audioPath,sample);
            if (wavPath != null){
                fileOutputStream.close();
            }

            System.currentTimeMillis();
            if (wavPath != null){
                try {
                    WavUtil.pcm2Wav(new File(audioPath+".pcm"),1, sampleRate,32, wavPath);
                }catch (Exception e){
                }
            }
            if (onAudioEditProgressListener!=null)
                onAudioEditProgressListener.onComplete(AUDIO_EDIT_DECODE);
            return sampleRate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
    /**
     * Always targets audioPath plus ".pcm" and returns that path. It returns an empty string when
     * the input is missing or decoding throws, and the native result is ignored.
     */
    public String doDecodeToPcmAudio(String audioPath,int sample) {
        File file = new File(audioPath);
        if (!file.exists()){
            return "";
        }
        String pcmPath=audioPath+".pcm";
        try {
            fileOutputStream = new FileOutputStream(pcmPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }



        System.currentTimeMillis();

        try {
            doSampleDecodeData(audioPath,sample);
            fileOutputStream.close();

            System.currentTimeMillis();

            if (onAudioEditProgressListener!=null)
                onAudioEditProgressListener.onComplete(AUDIO_EDIT_DECODE);
            return pcmPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setOnAudioEditProgressListener(OnAudioEditProgressListener listener){
        onAudioEditProgressListener = listener;
    }

    /**
     * In-memory sink, set only for the duration of doDecodeAudio with a ByteArrayOutputStream.
     */
    private ByteArrayOutputStream outputStream;
    /**
     * Points audioDataCallback at the caller's buffer during getDecodeData, then clears the field
     * so that later decodes do not keep appending to it. No existence check or completion callback
     * happens here, and the same stream is returned.
     */
    public ByteArrayOutputStream doDecodeAudio(String audioPath, ByteArrayOutputStream outputStream) {
        this.outputStream = outputStream;

        getDecodeData(audioPath);
        this.outputStream = null;
        return outputStream;
    }

}
