/*
 * The constructor fixes the thumbnail width and the Handler that receives results. Each
 * getVideoThumbnailsInfoForEdit call queues one job through AppExecutors.runDbIO. That job opens
 * the video once, decodes the frames in time order, and releases the retriever when it finishes or
 * fails.
 */
package com.eldarix.media.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.eldarix.media.AppExecutors;
import com.eldarix.media.bean.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @Description 后台抽取视频帧（缩略图条），每抽出一帧保存为jpg，并以what=200、obj=VideoEditInfo发给handler
 */
public class VideoExtractFrameAsyncUtils {
    private final int extractW;
    private final Handler mHandler;

    /**
     * @param extractW 缩略图宽度（像素），高度按视频比例
     */
    public VideoExtractFrameAsyncUtils(int extractW, Handler handler) {
        this.extractW = extractW;
        this.mHandler = handler;
    }

    /**
     * 在[startTime, endTime)（毫秒）内等间隔抽取thumbnailsCount帧，保存到outDir
     */
    public void getVideoThumbnailsInfoForEdit(String videoPath, String outDir, long startTime, long endTime, int thumbnailsCount) {
        AppExecutors.runDbIO(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                new File(outDir).mkdirs();
                // With startTime 0, endTime 10000 and 10 thumbnails, interval is 1000, so the
                // times are 0, 1000 and so on up to 9000; endTime itself is never taken.
                long interval = thumbnailsCount > 0 ? (endTime - startTime) / thumbnailsCount : 0;
                for (int i = 0; i < thumbnailsCount; i++) {
                    long time = startTime + interval * i;
                    // Times are in milliseconds but the retriever wants microseconds.
                    // OPTION_CLOSEST_SYNC returns the nearest sync frame, so the picture may come
                    // from near, not at, the requested time, while info.time keeps the requested
                    // time.
                    Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame == null) {
                        continue;
                    }
                    // Height keeps the frame's proportions: a 1920x1080 frame with extractW 120
                    // gives 1080 * 120 / 1920 = 67 after integer division. Both max calls keep
                    // zero sizes away.
                    int h = Math.max(1, frame.getHeight() * extractW / Math.max(1, frame.getWidth()));
                    Bitmap thumb = Bitmap.createScaledBitmap(frame, extractW, h, true);
                    // outDir is joined without a separator, so it must end with one. The
                    // millisecond time plus the index keep names from clashing.
                    String path = outDir + System.currentTimeMillis() + "_" + i + ".jpg";
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    VideoEditInfo info = new VideoEditInfo();
                    info.path = path;
                    info.time = time;
                    mHandler.obtainMessage(200, info).sendToTarget();
                }
            } catch (Exception e) {
                // Any error ends the whole job, so frames after the failing one are never sent; a
                // null frame only skips that one frame.
                LogUtils.e("抽帧失败：" + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
