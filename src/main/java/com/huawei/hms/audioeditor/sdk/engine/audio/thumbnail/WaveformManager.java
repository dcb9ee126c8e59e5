/*
 * Builds waveform thumbnails for audio files: each file is turned into a PCM wav cache, and
 * sampled volume points are read from that cache later. Paths wait in a FIFO queue. While the
 * converting flag is set, convertNext starts no new conversion. enqueue calls convertNext, which
 * either reuses a cache whose checksum matches or starts WaveConverter.convert. onConvertFinished
 * starts the cache-building thread, clears that path's state and moves on to the next path. State
 * for each path lives in latches, pendingPaths and codecCache, keyed by path. Thumbnail requests
 * are keyed by a numeric id from generateThumbNailRequestId, which callers must get before
 * updateVolumeObjects or interrupt.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.audioeditor.sdk.OnTransformCallBack;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioVolumeCallback;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.codec.WaveConverter;
import com.huawei.hms.audioeditor.sdk.codec.WaveParserHelper;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.huawei.hms.audioeditor.sdk.ffmepg.FFmpegCmd;
import com.huawei.hms.audioeditor.sdk.util.ChecksumUtil;
import com.huawei.hms.audioeditor.sdk.util.CodecUtil;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class WaveformManager {
    /**
     * Requests are matched by id here, not by path. Iterators over this copy-on-write list walk a
     * snapshot, so removing an entry while another thread iterates does not throw
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<RequestEntry> requests = new CopyOnWriteArrayList<>();

    /**
     * Only incremented inside the synchronized generateThumbNailRequestId, so ids run "1", "2",
     * "3" and so on without repeats for the singleton's lifetime.
     */
    private long requestCounter = 0L;

    /**
     * FIFO of paths waiting for conversion; enqueue adds a path only if it is not already waiting.
     */
    private final Queue<String> pendingPaths = new ConcurrentLinkedQueue<>();

    /**
     * Set before WaveConverter.convert starts; while true, convertNext returns without polling,
     * which keeps further paths waiting.
     */
    boolean converting = false;

    /**
     * The wav file the running conversion writes; startWaveConversion opens the codec on it.
     */
    String currentOutputPath;

    /**
     * The path most recently polled by convertNext. It can change during a recursive convertNext
     * call, which is why convertNext works on a local copy.
     */
    String currentPath;

    private long convertStartMs;

    /**
     * One latch per path, handed to the cache-building thread. Once a path has a latch, enqueue
     * keeps it, even if a later call brings a different latch.
     */
    final Map<String, CountDownLatch> latches = new HashMap<>();

    /**
     * Parsers keyed by the queued source path, not by the wav they read.
     */
    private final Map<String, WaveParserHelper> codecCache = new HashMap<>();

    /**
     * releaseAll sets this to true and release sets it back to false.
     */
    boolean released;

    /**
     * The latch passed to the most recently started cache thread. convertNext resets it to null
     * once the queue is empty.
     */
    private CountDownLatch currentLatch = null;

    long durationMs;

    IWaveFormCallback waveFormCallback;

    /**
     * Receives WaveConverter.convert results for this manager.
     */
    OnTransformCallBack transformCallback = new WaveformCallback(this);

    /**
     * Holder idiom: the JVM builds INSTANCE lazily and only once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final WaveformManager INSTANCE = new WaveformManager();
    }

    /**
     * WaveformManager
     *
     * @return WaveformManager
     */
    public static WaveformManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Id plus a cancel flag. The flag is set by interrupt or ThumbnailExtractor.cancelLoad and
     * polled by the extractor's read loop.
     */
    public static class ThumbnailRequest {
        private String requestId;

        private boolean interrupted;

        public boolean getInterrupted() {
            return interrupted;
        }

        public void setInterrupted(boolean interrupted) {
            this.interrupted = interrupted;
        }
    }

    private static class RequestEntry {
        ThumbnailRequest request;

        /**
         * Holds the keys "interrupt", set by interrupt and releaseAll, and "finish", read by
         * interrupt.
         */
        Map<String, Boolean> flags = new HashMap<>();

        ThumbnailExtractor extractor;
    }

    /**
     * Delete wave cache files for the transmitted file paths.
     *
     * @param paths The path list of the files.
     */
    public synchronized void cleanWaveThumbnailCache(List<String> paths) {
        // Null or empty input returns without touching anything.
        if (paths == null || paths.size() == 0) {
            return;
        }
        // An IOException for one path is logged, and the loop goes on with the next path. The
        // cache path is resolved before removeRequest, so if resolving it throws, that path's
        // queue state is left in place.
        for (String path : paths) {
            try {
                String waveCache = ThumbnailHelper.InstanceHolder.INSTANCE.getFilesCachePath(path);
                removeRequest(path);
                FileUtil.delete(null, waveCache);
                String waveHeaderCache = ThumbnailHelper.InstanceHolder.INSTANCE.getOrCreateCachePath(path);
                FileUtil.delete(null, waveHeaderCache);
            } catch (IOException ioException) {
                SmartLog.e("WaveformManager", "get File got exception");
            }
        }
    }

    /**
     * Generate a unique RequestId.
     *
     * @return Unique RequestId
     */
    public synchronized String generateThumbNailRequestId() {
        // Pre-increment means the first id is "1". The new extractor shares the same
        // ThumbnailRequest, so interrupting the request also stops the extractor.
        String requestId = "" + (++requestCounter);
        RequestEntry entry = new RequestEntry();
        ThumbnailRequest request = new ThumbnailRequest();
        entry.extractor = new ThumbnailExtractor(request);
        request.requestId = requestId;
        SmartLog.i("WaveformManager", "Create New Thumbnail Request :" + request.requestId);
        entry.request = request;
        requests.add(entry);
        return requestId;
    }

    /**
     * Generate wave cache files for the transmitted file paths.
     *
     * @param paths    The path list of the files.
     * @param latch    CountDownLatch
     * @param callback IWaveFormCallback
     */
    public synchronized void generateWaveThumbnailCache(List<String> paths, CountDownLatch latch, IWaveFormCallback callback) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        // Each missing path counts the latch down once. A latch made with count paths.size()
        // therefore reaches zero only after every existing path's cache thread has counted it
        // down.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                // A single shared field, so the callback from the latest call replaces any earlier
                // one for all conversions.
                waveFormCallback = callback;
                enqueue(path, latch);
            } else if (latch != null) {
                latch.countDown();
            }
        }
    }

    /**
     * getThumbnailConfig
     *
     * @param saveToFile Whether to cache files. A value true indicates caching. A value false indicates no caching.
     * @param startTime  Start time
     * @param endTime    End time
     * @param level      Interval level
     * @return thumbnailCodecConfig
     */
    public ThumbnailCodecConfig getThumbnailConfig(boolean saveToFile, long startTime, long endTime, int level) {
        ThumbnailCodecConfig thumbnailCodecConfig = new ThumbnailCodecConfig();
        thumbnailCodecConfig.setStartTime(startTime);
        thumbnailCodecConfig.setEndTime(endTime);
        // Default interval is 1000 / 40 = 25 ms, divided to 10 decimals and then truncated by
        // longValue. It is kept for any level outside 1 to 9.
        Double time = Double.valueOf(Long.toString(1000L));
        Double number = Double.valueOf(Long.toString(40L));
        BigDecimal timeBigDecimal = new BigDecimal(time.toString());
        BigDecimal numberBigDecimal = new BigDecimal(number.toString());
        long audioInterval = timeBigDecimal.divide(
            numberBigDecimal, 10, BigDecimal.ROUND_HALF_UP).longValue();
        // Only final locals are compile-time constants that can serve as case labels; level10,
        // level20, level80, level160 and level320 are used only as assigned values.
        final int level1 = 1;
        final int level2 = 2;
        final int level3 = 3;
        final int level4 = 4;
        final int level5 = 5;
        final int level6 = 6;
        final int level7 = 7;
        int level20 = 20;
        int level10 = 10;
        final int level8 = 8;
        final int level9 = 9;
        int level80 = 80;
        int level160 = 160;
        int level320 = 320;

        // Maps the level to an interval in ms: 1 or 2 gives 10, 3 gives 20, 4 or 5 gives 40, 6 or
        // 7 gives 80, 8 gives 160, 9 gives 320. For example, level 3 gives spaceTimeMs 20, and
        // updateVolumeObjects then reads the cache file named "20".
        switch (level) {
            case level1:
            case level2:
                audioInterval = level10;
                break;
            case level3:
                audioInterval = level20;
                break;
            case level4:
            case level5:
                audioInterval = 40;
                break;
            case level6:
            case level7:
                audioInterval = level80;
                break;
            case level8:
                audioInterval = level160;
                break;
            case level9:
                audioInterval = level320;
                break;
            default:
                break;
        }
        thumbnailCodecConfig.setSpaceTimeMs(audioInterval);
        thumbnailCodecConfig.setSaveToCache(saveToFile);
        return thumbnailCodecConfig;
    }

    /**
     * getWaveCacheFile
     * @param path String
     * @return filePath
     * @throws IOException if the cache path cannot be resolved
     */
    public String getWaveCacheFile(String path) throws IOException {
        // Returns null rather than throwing when the file check fails.
        if (!FileUtil.checkFileValid(path)) {
            return null;
        }
        return ThumbnailHelper.InstanceHolder.INSTANCE.getOrCreateCachePath(path);
    }

    /**
     * Release the thumbnail request with the specified id.
     *
     * @param requestId RequestId
     */
    public synchronized void interrupt(String requestId) {
        // With no requests at all, returns without logging anything.
        if (requests.size() == 0) {
            return;
        }
        // Find the request with the given id.
        boolean success = false;
        // The iterator walks a snapshot, so removing the matched entry inside the loop is allowed.
        // The break then stops the walk at the first entry with that id.
        Iterator<RequestEntry> iterator = requests.listIterator();
        while (iterator.hasNext()) {
            RequestEntry requestEntry = iterator.next();
            if (requestEntry == null) {
                SmartLog.e("WaveformManager", "get the bean is null");
                continue;
            }
            ThumbnailRequest request = requestEntry.request;
            if (request == null) {
                SmartLog.e("WaveformManager", "get the bean is null");
                continue;
            }
            if (request.requestId.equals(requestId)) {
                requests.remove(requestEntry);
                requestEntry.flags.put("interrupt", true);
                request.interrupted = true;

                // Stop loading volume data.
                requestEntry.extractor.cancelLoad();

                // A "finish" flag that is present and false is switched to true. A missing flag is
                // left unset.
                if (requestEntry.flags.get("finish") != null && !requestEntry.flags.get("finish")) {
                    SmartLog.i("WaveformManager", "waiting finished");
                    requestEntry.flags.put("finish", true);
                    request.interrupted = true;
                }
                request.interrupted = true;
                success = true;
                SmartLog.i("WaveformManager", "Release Thumbnail Success : " + requestId);
                break;
            }
        }

        if (!success) {
            SmartLog.e("WaveformManager", "this id is not found " + requestId);
        }
    }

    /**
     * Check whether the input audio is valid.
     *
     * @param path Audio path.
     * @return Whether the input audio is valid.
     */
    public boolean isValidAudio(String path) {
        // Any code other than 0 from CodecUtil.verificationAudio counts as invalid.
        int ret = CodecUtil.verificationAudio(path);
        if (ret != 0) {
            SmartLog.w("WaveformManager", "error path ");
            return false;
        }
        return true;
    }

    /**
     * Release the given file: interrupts it if it is currently being converted
     * and removes it from the conversion queue.
     *
     * @param path File path
     */
    public synchronized void release(String path) {
        SmartLog.i("WaveformManager", "release");
        // A null or empty path is rejected before any state changes.
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("WaveformManager", "input path is empty");
            return;
        }
        released = false;

        // If it is currently being converted, it will be interrupted.
        if (path.equalsIgnoreCase(currentPath)) {
            FFmpegCmd.setCancel(true);
        }
        removeRequest(path);
    }

    /**
     * Release all files being converted.
     */
    public synchronized void releaseAll() {
        SmartLog.i("WaveformManager", "releaseAll");
        released = true;

        // Clear pending conversions.
        pendingPaths.clear();
        latches.clear();
        codecCache.clear();

        FFmpegCmd.setCancel(true);

        if (requests.isEmpty()) {
            return;
        }
        // Each request is flagged and its extractor's read loop is stopped before the list is
        // emptied, so later updateVolumeObjects calls for those ids fail with 2008.
        for (RequestEntry entry : requests) {
            if (entry == null) {
                continue;
            }
            entry.flags.put("interrupt", true);
            if (entry.extractor != null) {
                entry.extractor.cancelLoad();
            }
        }
        requests.clear();
    }

    /**
     * Update the list of volume objects for a file.
     * @param requestId RequestId
     * @param path File path
     * @param paramConfig ThumbnailCodecConfig
     * @param volumeObjects Volume object list to fill
     * @param callback HAEAudioVolumeCallback
     */
    public void updateVolumeObjects(String requestId, String path, ThumbnailCodecConfig paramConfig,
        List<HAEAudioVolumeObject> volumeObjects, HAEAudioVolumeCallback callback) {
        // Not synchronized. The lookup below relies on the copy-on-write snapshot, and only
        // enqueue is locked.
        try {
            RequestEntry requestBean = null;
            Iterator<RequestEntry> iterator = requests.iterator();
            while (iterator.hasNext()) {
                RequestEntry requestEntry = iterator.next();
                if (requestEntry == null) {
                    SmartLog.e("WaveformManager", "get the bean is null");
                    continue;
                }
                ThumbnailRequest request = requestEntry.request;
                if (request == null) {
                    SmartLog.e("WaveformManager", "get the bean is null");
                    continue;
                }
                if (request.requestId.equals(requestId)) {
                    requestBean = requestEntry;
                    break;
                }
            }
            // Each validation failure below reports code 2008 through onAudioFail, if a callback
            // is given, and fills nothing.
            if (requestBean == null) {
                Log.e("WaveformManager", "can't get the requestId " + requestId);
                if (callback != null) {
                    callback.onAudioFail(2008,
                        "can't get the requestId ");
                }
                return;
            }
            if (volumeObjects == null) {
                Log.e("WaveformManager", "can't get the volumeObjects ");
                if (callback != null) {
                    callback.onAudioFail(2008,
                        "can't get the volumeObjects ");
                }
                return;
            }
            if (paramConfig == null) {
                Log.e("WaveformManager", "can't get the ThumbnailCodecConfig ");
                if (callback != null) {
                    callback.onAudioFail(2008,
                        "can't get the ThumbnailCodecConfig ");
                }
                return;
            }
            if (!FileUtil.checkFileValid(path)) {
                if (callback != null) {
                    callback.onAudioFail(2008,
                        "filePath: check file invalid ");
                }
                return;
            }
            long mediaDuration = AudioUtils.getDurationTime(path);
            // The range must satisfy 0 <= start < end <= media duration. For example, start 0 with
            // end 0 is rejected, and so is an end past the file's length.
            if (paramConfig.getStartTime() < 0 || paramConfig.getEndTime() < 0
                || paramConfig.getEndTime() <= paramConfig.getStartTime()
                || paramConfig.getEndTime() > mediaDuration) {
                if (callback != null) {
                    callback.onAudioFail(2008,
                        "config: startTime or endTime  invalid ");
                }
                return;
            }
            long timeUnit = paramConfig.getSpaceTimeMs();
            String headerCachePath = ThumbnailHelper.InstanceHolder.INSTANCE.getFilesCachePath(path);
            // This early return reports nothing to the callback.
            if (headerCachePath == null) {
                Log.e("WaveformManager", "file doesn't exist");
                return;
            }
            // The same path serves as the cache folder and as the location that readThumbnailData
            // reads the header from.
            File parentFile = new File(headerCachePath);
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                Log.e("WaveformManager", "create the folder path failed.");
            }
            File headerCache = new File(headerCachePath);
            ThumbnailData thumbnailData = ThumbnailHelper.InstanceHolder.INSTANCE.readThumbnailData(headerCachePath);
            // Without cached thumbnail data, queue the file for conversion.
            if (thumbnailData == null || !headerCache.exists()) {
                synchronized (this) {
                    enqueue(path, new CountDownLatch(1));
                }
                return;
            }

            // Samples are stored in a file named after the interval, for example "<cache>/40", one
            // per interval setting. The extractor skips to the frame for startTime and adds one
            // point per interval until it passes endTime.
            File cacheFile = new File(parentFile.getCanonicalPath() + File.separator + timeUnit);
            requestBean.extractor.extractVolumeObjects(thumbnailData, cacheFile, volumeObjects,
                paramConfig.changeDataToMap());
            SmartLog.i("WaveformManager", "updateVolumeObjects volumeObject size " + volumeObjects.size());
            // An interrupted request gets no onAudioEnd, even if some points were already added.
            if (!requestBean.request.getInterrupted() && callback != null) {
                callback.onAudioEnd();
            }
        } catch (IOException e) {
            Log.e("WaveformManager", "get thumbnail failed, " + e.getMessage());
        }
    }

    /**
     * Callback when conversion completes.
     */
    final void onConvertFinished() {
        SmartLog.d("WaveformManager", "convertToWave cost " + (System.currentTimeMillis() - convertStartMs) + " ms");

        // Cleared before convertNext below, which would otherwise return without starting the next
        // path.
        converting = false;
        // Starts the cache thread before removeRequest drops the latch and codec from the maps;
        // the thread keeps its own references.
        startWaveConversion(true);
        if (waveFormCallback != null) {
            waveFormCallback.onProgress(100);
        }
        // Remove the finished path and start converting the next one.
        removeRequest(currentPath);
        convertNext();
    }

    private void startWaveConversion(boolean flag) {
        // With no latch recorded for currentPath, for example after release or releaseAll, no
        // cache thread is started.
        if (latches.containsKey(currentPath)) {
            String cachePath;
            try {
                cachePath = ThumbnailHelper.InstanceHolder.INSTANCE.getFilesCachePath(currentPath);
            } catch (IOException ioException) {
                SmartLog.e("WaveformManager", "get the file cache file failed");
                return;
            }
            // needDecoder comes from flag and is reapplied to a cached codec. The codec reads the
            // converted wav at currentOutputPath.
            WaveParserHelper codec = getOrCreateCodec(currentPath, currentOutputPath, flag);
            currentLatch = latches.get(currentPath);
            // Build the cache in a separate thread.
            new WaveConverter.CacheThread(codec, cachePath, currentLatch, waveFormCallback).start();
        }
    }

    /**
     * Generate wave cache files for the transmitted file paths.
     *
     * @param paths The path list of the files.
     * @param latch CountDownLatch
     */
    public synchronized void generateWaveThumbnailCache(List<String> paths, CountDownLatch latch) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        // As in the callback overload, missing files count the latch down so a waiter is not
        // blocked forever.
        currentLatch = latch;
        // Missing paths do count down the latch here too.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                enqueue(path, latch);
            } else {
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    final void convertNext() {
        // An empty queue resets the shared conversion state, so the next enqueue starts from a
        // clean slate.
        if (pendingPaths.peek() == null) {
            converting = false;
            currentOutputPath = null;
            currentLatch = null;
        }

        if (converting || pendingPaths.peek() == null) {
            return;
        }
        currentPath = pendingPaths.poll();
        if (currentPath == null) {
            return;
        }
        SmartLog.d("WaveformManager", "convertNext");
        // Local copy, since convertNext may run again below and replace currentPath.
        String path = currentPath;

        try {
            // Preprocessing, check whether to use the original file.
            int lastNamePosition = path.lastIndexOf("/");
            int suffixPosition = path.lastIndexOf(".");
            // A path with no "/" or no "." in its file name is dropped from the queue and nothing is
            // converted for it. Its latch is counted down and the next path is started.
            if (lastNamePosition == -1 || suffixPosition == -1 || suffixPosition < lastNamePosition) {
                CountDownLatch droppedLatch = latches.remove(path);
                if (droppedLatch != null) {
                    droppedLatch.countDown();
                }
                convertNext();
                return;
            }

            // The substring starts at the "/", so it keeps the leading slash. For example,
            // "/a/song.mp3" gives fileName "/song" and suffixName ".mp3", and the target becomes
            // cacheDir + "/song.wav".
            String fileName = path.substring(lastNamePosition, suffixPosition);
            String suffixName = path.substring(suffixPosition);

            // Find the folder for saving files.
            String cacheDir = ThumbnailHelper.InstanceHolder.INSTANCE.getOrCreateCachePath(path);
            String waveCachePath = ThumbnailHelper.InstanceHolder.INSTANCE.getFilesCachePath(path);
            boolean useOriginal = false;

            // A wav source can be used directly if its format is supported.
            if (".wav".equalsIgnoreCase(suffixName)) {
                WaveParserHelper pcmCodec =
                    new WaveParserHelper(path, true);
                ThumbnailData originalData = ThumbnailHelper.InstanceHolder.INSTANCE.readThumbnailData(waveCachePath);

                ThumbnailData thumbnailData = pcmCodec.getThumbnailData();

                // Check that the wav format can be read directly.
                boolean audioRiff = pcmCodec.getAudioFormat() == 1;
                int bitPerSample = pcmCodec.getBitsPerSample();
                boolean isRate = pcmCodec.getSampleRate() <= 48000;
                long dataSize = pcmCodec.getDataSize();
                // A wav is used in place only if it is integer PCM (format 1), 8 or 16 bit, at
                // most 48000 Hz, with data size below 0xFFFFFFFF. Any other wav is converted like
                // a non-wav file.
                if (audioRiff && (bitPerSample == 8 || bitPerSample == 16) && isRate
                        && dataSize < 0xFFFFFFFFL) {
                    useOriginal = true;
                    thumbnailData.checkSum = pcmCodec.getCheckSum();
                    // An existing cached header is not overwritten here.
                    if (originalData == null) {
                        ThumbnailHelper.InstanceHolder.INSTANCE.writeThumbnailData(thumbnailData, waveCachePath,
                            "file_db");
                    }
                }
            }

            String sourceFile;
            if (useOriginal) {
                sourceFile = path;
                SmartLog.d("WaveformManager", "the source file is wave file");
            } else {
                sourceFile = cacheDir + fileName + ".wav";
            }
            File pcmFile = new File(sourceFile);
            ThumbnailData originalData = ThumbnailHelper.InstanceHolder.INSTANCE.readThumbnailData(waveCachePath);
            // The checksum of the wav that would be read is compared with the one stored in the
            // cached header. If they match, conversion is skipped.
            String expectSum = ChecksumUtil.getFileChecksum(pcmFile, true);
            boolean isUseHeader = (originalData != null && expectSum != null)
                    && TextUtils.equals(expectSum, originalData.checkSum);
            convertStartMs = System.currentTimeMillis();
            if (isUseHeader) {
                // Starts the next queued path first, which can change currentPath and
                // currentLatch. When this path has no latch but the latch picked up by that call
                // is still open, the cache thread below uses that latch. Otherwise this path's own
                // latch, or null, is taken out of the map.
                convertNext();
                if (!latches.containsKey(path) && currentLatch != null
                        && currentLatch.getCount() != 0) {
                } else {
                    currentLatch = latches.remove(path);
                }
                // The codec reuses the stored header and still decodes samples from sourceFile
                // into the cache.
                WaveParserHelper pcmCodec = getOrCreateCodec(path, sourceFile, false);
                pcmCodec.setNeedDecoder(true);
                pcmCodec.setUseExistingHeader(true);
                new WaveConverter.CacheThread(pcmCodec, waveCachePath, currentLatch, waveFormCallback).start();
            } else {
                // From here on, convertNext refuses new paths until onConvertFinished clears the
                // flag.
                converting = true;
                currentOutputPath = sourceFile;
                WaveConverter.convert(path, sourceFile, transformCallback);
            }
        } catch (IOException e) {
            SmartLog.e("WaveformManager", "generateWaveThumbnailCache failed, "
                + e.getMessage());
        }
    }

    private void enqueue(String path, CountDownLatch latch) {
        // A path already queued keeps its first latch and its single place in the queue, so a
        // repeated request does not convert the file twice.
        if (!latches.containsKey(path)) {
            latches.put(path, latch);
        }
        if (!pendingPaths.contains(path) && !pendingPaths.offer(path)) {
            SmartLog.e("WaveformManager", "put to the list failed.");
        }

        // Start converting if nothing is being converted.
        convertNext();
    }

    private WaveParserHelper getOrCreateCodec(String path, String sourcePath, boolean needDecoder) {
        // sourcePath is used only when the codec is first created. Later calls reuse the cached
        // parser and only reset needDecoder.
        WaveParserHelper pcmCodec = codecCache.get(path);
        if (pcmCodec == null) {
            pcmCodec =
                new WaveParserHelper(sourcePath, false);
            codecCache.put(path, pcmCodec);
        }
        pcmCodec.setNeedDecoder(needDecoder);
        return pcmCodec;
    }

    private void removeRequest(String path) {
        // Clears only state kept per path. Entries in requests, which are keyed by id, stay in
        // place.
        latches.remove(path);
        pendingPaths.remove(path);
        codecCache.remove(path);
    }

}
