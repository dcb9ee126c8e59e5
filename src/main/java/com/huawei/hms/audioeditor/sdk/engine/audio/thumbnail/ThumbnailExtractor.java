package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Reads one interval cache file into volume objects. It stops early when its request is
 * interrupted.
 */
public class ThumbnailExtractor {
    private volatile WaveformManager.ThumbnailRequest request;

    public ThumbnailExtractor(WaveformManager.ThumbnailRequest request) {
        this.request = request;
    }

    /**
     * Read the file content to generate a list of volume objects
     *
     * @param pcmData Thumbnail data
     * @param pcmFile Thumbnail cache file
     * @param volumeObjects Waveform object list.
     * @param params Thumbnail parameters
     */
    public void extractVolumeObjects(ThumbnailData pcmData, File pcmFile,
        List<HAEAudioVolumeObject> volumeObjects,
        HashMap<String, Object> params) {
        if (pcmFile == null || pcmData == null) {
            return;
        }
        SmartLog.d("ThumbnailExtractor", "blockAlign is " + pcmData.blockAlign);

        // Each frame is channelCount * 2 bytes, with one 16-bit sample per channel. The offset is
        // where startTime falls in the file.
        long offset = ThumbnailHelper.InstanceHolder.INSTANCE.calculateSampleIndex(params,
            pcmData.channelCount * 2);
        // If the file is shorter than the offset, the call returns before clearing volumeObjects,
        // so the list keeps its old contents.
        if (!pcmFile.exists() || pcmFile.length() < offset) {
            return;
        }
        // Read the generated thumbnail file to read the volume object.
        volumeObjects.clear();

        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(pcmFile);
            dis = new DataInputStream(fis);
            long skipSize = dis.skip(offset);
            if (skipSize != offset) {
                SmartLog.e("ThumbnailExtractor", "size not matched");
            }
            // Create a list of waveform objects.
            long startTime = (long) params.get(ThumbnailCodecConfig.TAG_START_TIME);
            long endTime = (long) params.get(ThumbnailCodecConfig.TAG_END_TIME);
            long timeUnit = (long) params.get(ThumbnailCodecConfig.TAG_SPACE_TIME);
            // current is increased before the first point, so the first timestamp is start. For
            // example, start=0 and interval=40 gives a first point at 0.
            long current = startTime - timeUnit;
            while (dis.available() > 0 && !request.getInterrupted()) {
                current += timeUnit;
                // Only the first channel's sample is used. The other channels' bytes are skipped.
                short element = dis.readShort();
                if (dis.skip((pcmData.channelCount - 1) * 2) != (pcmData.channelCount - 1) * 2) {
                    SmartLog.e("ThumbnailExtractor", "size not matched");
                }
                // The frame was already read when this check breaks, so reading stops at the first
                // point past endTime.
                if (current > endTime) {
                    break;
                }
                volumeObjects.add(new HAEAudioVolumeObject(current, element, pcmData.maxVolume));
            }
        } catch (IOException ioException) {
            SmartLog.e("ThumbnailExtractor", "setCacheVolumeObjectList read file failed."
                + ioException.getMessage());
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioException) {
                SmartLog.e("ThumbnailExtractor", "close failed." + ioException.getMessage());
            }
        }
    }

    /**
     * Cancel the current decoding task.
     *
     * @return true
     */
    public boolean cancelLoad() {
        // This sets the flag shared with WaveformManager, which ends any extraction loop for the
        // same request.
        if (request != null) {
            request.setInterrupted(true);
        }
        SmartLog.i("ThumbnailExtractor" + hashCode(), "on Load Interrupted");
        return true;
    }
}
