package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.engine.audio.AudioExtractManager;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioTransformManager;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Audio expansion API.
 * <p>
 * This class is used to extract audios and transform audio formats, and contains the {@code extractAudio} and
 * {@code transformAudio} API.
 *
 */
public class HAEAudioExpansion {
    /**
     * MP3 audio format.
     */
    public static final String AUDIO_TYPE_MP3 = "mp3";

    /**
     * WAV audio format.
     */
    public static final String AUDIO_TYPE_WAV = "wav";

    /**
     * FLAC audio format.
     */
    public static final String AUDIO_TYPE_FLAC = "flac";
    private static final String LOG_TAG = HAEAudioExpansion.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile HAEAudioExpansion instance;

    private HAEAudioExpansion() {
    }

    /**
     * Obtains the single instance of the {@code HAEAudioExpansion} class.
     *
     * @return Return the global {@code HAEAudioExpansion} instance.
     */
    public static HAEAudioExpansion getInstance() {
        // The first check avoids taking the lock on every call once the instance exists.
        if (instance == null) {
            synchronized (HAEAudioExpansion.class) {
                // The second check is needed because another thread may have created the instance
                // while this one waited for the lock.
                if (instance == null) {
                    instance = new HAEAudioExpansion();
                }
            }
        }
        return instance;
    }

    /**
     * Stop extracting an audio file.
     */
    public void cancelExtractAudio() {
        // Cancellation goes straight to the shared extract manager, so it affects whichever
        // extraction that manager is running.
        AudioExtractManager.getInstance().cancel();
    }

    /**
     * Stop audio transformation.
     */
    public void cancelTransformAudio() {
        AudioTransformManager.getInstance().cancel();
    }

    /**
     * Extract an audio file.
     * <p>
     * This method is mainly used to extract an audio file from a video.
     *
     * @param context Context of the extraction, which can be an activity.
     * @param inPath Input file path, which can be an audio file or a video file.
     * @param outPath Output file path for extraction.
     * @param format Expected output format, for example, {@link #AUDIO_TYPE_MP3}.
     * @param extractCallBack Content listener, which provides extraction callback APIs.
     */
    public void extractAudio(Context context, String inPath, String outPath, String format, AudioExtractCallBack extractCallBack) {
        // A null context is rejected before the storage check, which needs a context; the callback
        // gets 2001.
        if (context == null) {
            SmartLog.e(LOG_TAG, "context mustn't be null!");
            // The callback is optional; failures are only logged when it is null.
            if (null != extractCallBack) {
                extractCallBack.onFail(2001);
            }
            return;
        }
        // Extraction starts only when storage permission is held; otherwise the callback gets 2002
        // and nothing is extracted.
        if (FileUtil.checkStoragePermission(context)) {
            AudioExtractManager.getInstance().extract(context, inPath, outPath, format, extractCallBack);
        } else {
            SmartLog.e(LOG_TAG, "no StoragePermission!");
            if (null != extractCallBack) {
                extractCallBack.onFail(2002);
            }
        }
    }

    /**
     * Transform an audio format to another format.
     *
     * @param context {@code Context}, which can be an activity.
     * @param inputPath Input path of the file that needs format transformation.
     * @param outputPath Output path after the format transformation.
     * @param onTransformCallBack Audio transformation result listener, which provides transformation callback APIs.
     */
    public void transformAudio(Context context, String inputPath, String outputPath, OnTransformCallBack onTransformCallBack) {
        // No context or permission check here, unlike extractAudio; all arguments go straight to
        // the transform manager.
        AudioTransformManager.getInstance().transform(context, inputPath, outputPath, onTransformCallBack);
    }

    /**
     * Transform an audio format to another format and save it to the default path.
     *
     * @param context {@code Context}, which can be an activity.
     * @param inputPath Input path of the file that needs format transformation.
     * @param outputPath Output path after the format transformation.
     * @param onTransformCallBack Audio transformation result listener, which provides transformation callback APIs.
     */
    public void transformAudioUseDefaultPath(Context context, String inputPath, String outputPath, OnTransformCallBack onTransformCallBack) {
        AudioTransformManager.getInstance().transformUseDefaultPath(context, inputPath, outputPath, onTransformCallBack);
    }
}
