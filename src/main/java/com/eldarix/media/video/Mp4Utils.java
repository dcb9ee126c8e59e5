/*
 * muxAacMp4 and cut both load a file with MovieCreator into a Movie, build a new Movie from whole
 * or cropped tracks, and write it with write(); no sample is re-encoded. cut first moves its start
 * back to a sync sample through syncTimeBefore, then crops every track to that same time range.
 */
package com.eldarix.media.video;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description MP4无损处理工具类（mp4parser）：视频合成AAC音轨、按关键帧剪切
 */
public class Mp4Utils {

    /**
     * 用AAC（ADTS）文件作为音轨，与mp4的视频轨合成新的mp4；原有音轨不保留
     */
    public static void muxAacMp4(String aacPath, String mp4Path, String outPath) {
        try {
            Movie video = MovieCreator.build(mp4Path);
            Movie movie = new Movie();
            for (Track track : video.getTracks()) {
                // Tracks are matched by handler type; only "vide" tracks are copied.
                if ("vide".equals(track.getHandler())) {
                    movie.addTrack(track);
                }
            }
            movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(aacPath)));
            write(movie, outPath);
        } catch (IOException e) {
            // The exception is only printed, so the caller cannot tell a failed mux from a
            // successful one.
            e.printStackTrace();
        }
    }

    /**
     * 剪切[startMs, endMs]，起点取在它之前最近的关键帧上，不重新编码
     */
    public static void cut(String src, String out, int startMs, int endMs) throws IOException {
        Movie movie = MovieCreator.build(src);
        double start = startMs / 1000.0;
        double end = endMs / 1000.0;
        for (Track track : movie.getTracks()) {
            // The first track with a sync-sample table sets the start for all tracks; tracks whose
            // table is null or empty are passed over here.
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                start = syncTimeBefore(track, syncSamples, start);
                break;
            }
        }
        Movie cutMovie = new Movie();
        for (Track track : movie.getTracks()) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            double time = 0;
            long startSample = -1;
            long endSample = durations.length;
            // Example: timescale 1000, every duration 40 (25 samples per second), start 1.0 and
            // end 2.0 give startSample 25 and endSample 50, and CroppedTrack keeps samples 25 to
            // 49. If end is never reached, endSample stays at the sample count.
            for (int i = 0; i < durations.length; i++) {
                // The 1e-6 margin absorbs rounding from summing durations as doubles, so a sample
                // starting exactly at the boundary is not missed.
                if (startSample < 0 && time >= start - 1e-6) {
                    startSample = i;
                }
                if (time >= end - 1e-6) {
                    endSample = i;
                    break;
                }
                time += durations[i] / timescale;
            }
            // A track with no sample in the range is left out of the output.
            if (startSample >= 0 && endSample > startSample) {
                cutMovie.addTrack(new CroppedTrack(track, startSample, endSample));
            }
        }
        write(cutMovie, out);
    }

    /**
     * 不晚于time的最后一个关键帧的时间（秒）；关键帧序号从1开始
     */
    private static double syncTimeBefore(Track track, long[] syncSamples, double time) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double sampleTime = 0;
        double syncTime = 0;
        int next = 0;
        // Example: timescale 30, all durations 1, sync samples {1, 31}, time 1.5. Sample 1 sets
        // syncTime to 0, sample 31 sets it to 1.0, and the loop stops once sampleTime passes 1.5,
        // returning 1.0. The single next pointer relies on syncSamples being in ascending order.
        for (int i = 0; i < durations.length && sampleTime <= time + 1e-6; i++) {
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                syncTime = sampleTime;
                next++;
            }
            sampleTime += durations[i] / timescale;
        }
        return syncTime;
    }

    private static void write(Movie movie, String outPath) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            container.writeContainer(fos.getChannel());
        }
    }
}
