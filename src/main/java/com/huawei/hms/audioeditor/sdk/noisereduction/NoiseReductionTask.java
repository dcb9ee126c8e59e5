/*
 * Runs one file-mode noise-reduction job on NoiseReductionBase's executor. It walks the decoded
 * track in steps of 40 (scaled by getScaleFactor), fetches PCM from the decoder, passes it through
 * processPcm when enabled and appends the result to the helper's cache stream, reporting rounded
 * progress as it goes. Cancellation is checked before each step. After the loop it closes the
 * stream, converts the cache PCM to a WAV in the output directory, deletes the cache file, reports
 * success and releases the base.
 */
package com.huawei.hms.audioeditor.sdk.noisereduction;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventNoiseReductionInfo;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

public class NoiseReductionTask implements Runnable {

    public final NoiseReductionBase base;
    public final ChangeSoundCallback callback;

    public NoiseReductionTask(NoiseReductionBase base, ChangeSoundCallback callback) {
        this.base = base;
        this.callback = callback;
    }

    /**
     * The start time set here is later replaced by reportEvent with base.startTime.
     */
    @Override
    public void run() {
        // Burying point
        EventNoiseReductionInfo eventNoiseReductionInfo = base.eventInfo;
        if (eventNoiseReductionInfo == null) {
            base.eventInfo = new EventNoiseReductionInfo();
        }
        long currentTimeStamp = System.currentTimeMillis();
        base.eventInfo.setStartTime(currentTimeStamp);
        base.eventInfo.setTimeStamp(currentTimeStamp);

        // 当前解码的pts位置,时间戳
        long totalDuration = (base.decodeEngine.getDurationTime() / 1000);
        long durationDecodeUs = 0;
        int oldPercent = 0;
        while (durationDecodeUs <= (totalDuration - 40)) {
            // On cancel the base is released first, then onCancel fires and the event is posted
            // with result detail 90001.
            if (base.cancelled) {
                SmartLog.i("NoiseReductionBase", "call cancel");
                base.release();
                if (callback != null) {
                    callback.onCancel();
                }
                base.eventInfo.setResultDetail(String.valueOf(90001));
                base.reportEvent(base.fileMode);
                return;
            }

            // Each request asks for a length of 40 * 1000 times the scale factor, starting at the
            // current position.
            byte[] audioPackage = base.decodeEngine.getPcmDataUseCache(durationDecodeUs, (long) (40 * 1000 * base.getScaleFactor()));
            if (audioPackage != null && audioPackage.length != 0) {
                // 处理百分比
                int percent = (int) ((float) durationDecodeUs * 100 / (totalDuration) + 0.5F);
                if (percent >= 100) {
                    percent = 100;
                }
                if (percent != oldPercent) {
                    if (callback != null) {
                        callback.onProgress(percent);
                    }
                    oldPercent = percent;
                }

                // 往引擎内递送数据
                byte[] newPcm;
                if (base.enabled) {
                    newPcm = base.processPcm(audioPackage);
                } else {
                    newPcm = audioPackage;
                }

                // 保存到pcm
                if (newPcm != null) {
                    base.fileHelper.savePcmToFile(newPcm);
                }
            } else {
                // Empty chunks are only logged; the position still advances below, so the loop
                // always ends.
                SmartLog.e("NoiseReductionBase", "getPcmDataUseCache: audioPackage == null");
            }
            durationDecodeUs = (long) (base.getScaleFactor() * 40 + (float) durationDecodeUs);
        }

        // 关闭pcm缓存文件流
        PCMFileHelper pcmFileHelper = base.fileHelper;
        // Closing flushes the buffered cache stream before conversion. The WAV header is then
        // written as 44100 Hz, 2 channels, 16 bits, whatever the decoded format was.
        if (pcmFileHelper.pcmStream != null) {
            try {
                pcmFileHelper.pcmStream.close();
                pcmFileHelper.pcmStream = null;
            } catch (IOException e) {
                SmartLog.e("PCMFileHelper", "mBufferedOutputStreamOne.close error " + e.getMessage());
            }
        }

        // 生成最终路径
        FileUtil.convertPcm2Wav(pcmFileHelper.cacheDir + File.separator + pcmFileHelper.pcmFileName, pcmFileHelper.outputDir + File.separator + pcmFileHelper.wavFileName, 44100, 2, 16);
        File cacheFile = new File(pcmFileHelper.cacheDir + File.separator + pcmFileHelper.pcmFileName);
        if (cacheFile.exists()) {
            SmartLog.d("PCMFileHelper", "deletePcmFile delete : " + cacheFile.delete());
        }

        // Success is reported with detail "0" before onSuccess, and release runs last.
        base.eventInfo.setResultDetail("0");
        base.reportEvent(base.fileMode);
        if (callback != null) {
            SmartLog.d("NoiseReductionBase", "onSuccess");
            callback.onSuccess(base.outputDir + File.separator + base.outputFileName);
        }
        base.release();
    }
}
