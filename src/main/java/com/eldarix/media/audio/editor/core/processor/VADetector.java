/*
 * Marks which fixed-length frames of PCM audio contain voice, using the shared VadSDK instance.
 * init derives the frame length from the decode info and creates a container of that size. detect
 * cuts its input into frames of that length with ByteReader and returns one value per frame, in
 * order: 1 for voice, 0 otherwise.
 */
package com.eldarix.media.audio.editor.core.processor;

import com.jack.vadlib.VadSDK;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.ByteContainer;
import com.eldarix.media.audio.editor.utils.ByteReader;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音检测器
 */
public class VADetector {
    private static final String LOG_TAG = "VADetector";

    public static final int VAD_INTERVAL_MS = 20;
    public static final int DETECT_INTERVAL = 500;
    private static int frameLength = -1;
    private static long vadInst = -1;
    private static ByteContainer byteContainer;

    /**
     * Returns -1 before init has run and again after free.
     */
    public static int frameLength() {
        return frameLength;
    }

    public static void init(DecodeInfo decodeInfo, int vadMode) {

        if (decodeInfo == null)
            return;

        free();

        LogUtils.d("初始化语音检测器");

        // Bytes per 20 ms, computed with integer division and without a channel count: 16000 Hz at
        // 16 bits gives 16 * 2 * 20 = 640, and 44100 Hz gives 44 * 2 * 20 = 1760.
        if (frameLength == -1)
            frameLength = (decodeInfo.sampleRate / 1000) * (decodeInfo.bitsPerSample / 8) * VAD_INTERVAL_MS;
        //音频容器
        if (byteContainer == null) {
            byteContainer = new ByteContainer();
            byteContainer.init(frameLength);
        }
    }

    public static int[] detect(byte[] pcmData) {

        List<Integer> vadResult = new ArrayList<>();

        // Each frame ByteReader delivers adds exactly one entry, so the result length equals the
        // number of frames read.
        ByteReader.readFrame(pcmData, frameLength, new ByteReader.ReadDataListener() {
            final int[] count = {0};
            @Override
            public void onReadData(byte[] data) {
                float[] floats = ByteUtil.bytes2Floats(data);
                short[] shorts = ByteUtil.floats2Shorts(floats);
                //Vad检验每帧数据
                boolean voice = VadSDK.getInstance().webRtcVad_Process(shorts, 0, shorts.length);
                vadResult.add(voice ? 1 : 0);
                count[0]++;
            }

            @Override
            public void onReadCancel(long readSamples) {

            }

            @Override
            public void onReadFinished() {
            }
        });

        return vadResult.stream().mapToInt(x -> x).toArray();
    }

    public static void free() {

        LogUtils.d("释放语音检测器");

        // Resets the fields so the next init recomputes the frame length and creates a new
        // container.
        vadInst = -1;
        if (byteContainer != null) {
            byteContainer.free();
            byteContainer = null;
        }
        frameLength = -1;
    }

    public interface VADetectorListener{
        void onVADetected(int bufferSize,boolean voice);
    }
}
