/*
 * Builds the argument arrays that FFmpegHandler passes to FFmpegCmd.execute, one static method per
 * audio or video edit. Every method funnels through cmd, which adds the program name and -y so an
 * existing output file is overwritten without a prompt. Float parameters go through num, so filter
 * strings always use a dot decimal. Speed changes go through atempo, so slow speeds stay within
 * one filter's range. Nothing runs here; the arrays only describe the work.
 */
package com.eldarix.ffmpeg.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds ffmpeg argument arrays (argv[0] = "ffmpeg") for FFmpegHandler. Times given as int are
 * seconds unless a parameter says milliseconds; times given as String are ffmpeg time strings
 * ("HH:mm:ss.SSS"). The output format follows the output file's extension unless stated.
 */
public class FFmpegUtil {

    /**
     * The result is two longer than args: for args {"-i", "a.wav", "b.mp3"} it is {"ffmpeg", "-y",
     * "-i", "a.wav", "b.mp3"}.
     */
    private static String[] cmd(String... args) {
        String[] all = new String[args.length + 2];
        all[0] = "ffmpeg";
        all[1] = "-y";
        System.arraycopy(args, 0, all, 2, args.length);
        return all;
    }

    private static String num(float value) {
        // Locale.US keeps the dot. Under a locale with a decimal comma, 1.5 would become "1,500",
        // and ffmpeg reads a comma in a filter string as the start of the next filter.
        return String.format(Locale.US, "%.3f", value);
    }

    /** atempo takes 0.5 to 100 per filter, so slower speeds are chained. */
    private static String atempo(float speed) {
        StringBuilder filter = new StringBuilder();
        // Each pass emits one 0.5 filter and doubles what is left. For 0.2 it emits two atempo=0.5
        // steps, then atempo=0.800, and 0.5 × 0.5 × 0.8 = 0.2.
        while (speed < 0.5f) {
            filter.append("atempo=0.5,");
            speed /= 0.5f;
        }
        return filter.append("atempo=").append(num(speed)).toString();
    }

    public static String[] copyAudioData(String input, String output) {
        return cmd("-i", input, "-c", "copy", output);
    }

    public static String[] cutAudio(String input, int start, int end, String output) {
        // -t takes a length, not an end, so start 10 and end 25 give -ss 10 -t 15. With -ss after
        // -i, the input is read through up to start rather than seeked.
        return cmd("-i", input, "-ss", String.valueOf(start), "-t", String.valueOf(end - start), "-acodec", "copy", output);
    }

    public static String[] cutAudio(String input, int start, String end, String output) {
        // -to takes an absolute end time, so no subtraction is needed here.
        return cmd("-i", input, "-ss", String.valueOf(start), "-to", end, "-acodec", "copy", output);
    }

    /** Removes the part between start and end (seconds) and joins the rest. */
    public static String[] cutDeleteAudio(String input, int start, int end, String output) {
        // aselect drops the samples whose time t lies in [start, end]. asetpts then rebuilds
        // timestamps from the sample count N, so the kept parts close up. Cutting 5 to 8 out of 20
        // seconds leaves about 17 seconds.
        return cmd("-i", input, "-af", "aselect='not(between(t," + start + "," + end + "))',asetpts=N/SR/TB", output);
    }

    /** Keeps the band from start to end Hz, where speech lies, and drops the noise outside it. */
    public static String[] noiseReductionAudio(String input, String output, int start, int end) {
        // highpass removes what lies below start Hz and lowpass what lies above end Hz, so 300 and
        // 3400 keep the 300–3400 Hz band.
        return cmd("-i", input, "-af", "highpass=f=" + start + ",lowpass=f=" + end, output);
    }

    /** FFT noise reduction by plusOne dB. */
    public static String[] noiseReductionPlusAudio(String input, String output, int plusOne) {
        return cmd("-i", input, "-af", "afftdn=nr=" + plusOne, output);
    }

    public static String[] speedAudio(String input, String output, float speed) {
        // atempo changes tempo while keeping pitch; speed 2 gives atempo=2.000.
        return cmd("-i", input, "-af", atempo(speed), output);
    }

    /** Joins the inputs one after another. */
    public static String[] concatAudio(List<String> inputs, String output) {
        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        // Input i in the -i list is stream [i:a] in the filter, so the list order is the join
        // order. Two inputs give [0:a][1:a]concat=n=2:v=0:a=1[a].
        for (int i = 0; i < inputs.size(); i++) {
            args.add("-i");
            args.add(inputs.get(i));
            filter.append('[').append(i).append(":a]");
        }
        filter.append("concat=n=").append(inputs.size()).append(":v=0:a=1[a]");
        // -map [a] makes the joined stream the only output stream.
        Collections.addAll(args, "-filter_complex", filter.toString(), "-map", "[a]", output);
        return cmd(args.toArray(new String[0]));
    }

    /** Plays the input times times in a row. */
    public static String[] concatAudio(String input, int times, String output) {
        // -stream_loop counts extra repetitions and, placed before -i, applies to that input, so
        // times 3 gives -stream_loop 2. Stream copy leaves the encoding unchanged.
        return cmd("-stream_loop", String.valueOf(times - 1), "-i", input, "-c", "copy", output);
    }

    public static String[] encodeAudio(String input, String output) {
        return cmd("-i", input, output);
    }

    /** br in kbit/s. Channels come first, as CutAudioActivity and VolAudioActivity pass them through FFmpegSDK. */
    public static String[] encodeAudio(String input, int channels, int sampleRate, int br, String output) {
        // br 128 becomes -b:a 128k.
        return cmd("-i", input, "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels), "-b:a", br + "k", output);
    }

    public static String[] encodeWavToArm(String input, String output) {
        // AMR-NB encodes only 8000 Hz mono, so both are forced for the encoder.
        return cmd("-i", input, "-ar", "8000", "-ac", "1", "-acodec", "libopencore_amrnb", output);
    }

    public static String[] wavToMp3(String input, String output) {
        return cmd("-i", input, "-acodec", "libmp3lame", output);
    }

    /** format: an ffmpeg output format name such as "mp3". */
    public static String[] transformAudio(String input, String format, String output) {
        // -f names the container whatever the output's extension; -vn leaves out any video or
        // cover-art stream.
        return cmd("-i", input, "-vn", "-f", format, output);
    }

    public static String[] transformAudio(String input, String output) {
        return cmd("-i", input, "-vn", output);
    }

    public static String[] reverseAudio(String input, String output) {
        return cmd("-i", input, "-af", "areverse", output);
    }

    /** Signed 16-bit little-endian raw PCM. */
    public static String[] getPcmFile(String input, String output) {
        // The output has no header; WavUtil.pcm2Wav with 16 bits per sample can wrap it back into
        // a WAV.
        return cmd("-i", input, "-vn", "-f", "s16le", "-acodec", "pcm_s16le", output);
    }

    /** Mixes two tracks; the second starts delay milliseconds in; as long as the first. */
    public static String[] mixAudioDouble(String input1, String input2, String output, float volume1, float volume2, int delay) {
        // adelay with all=1 delays every channel of the second track. duration=first ends the mix
        // with the first input, and normalize=0 keeps the given volumes instead of letting amix
        // scale each input down. volume1 0.8 becomes volume=0.800.
        return cmd("-i", input1, "-i", input2, "-filter_complex",
                "[0:a]volume=" + num(volume1) + "[a0];[1:a]volume=" + num(volume2) + ",adelay=" + delay + ":all=1[a1];"
                        + "[a0][a1]amix=inputs=2:duration=first:normalize=0[a]", "-map", "[a]", output);
    }

    /** Mixes three tracks; the second and third start delay2 and delay3 milliseconds in. */
    public static String[] mixAudioThree(String input1, String input2, String input3, String output,
                                         float volume1, float volume2, float volume3, int delay2, int delay3) {
        // Same graph as mixAudioDouble with a third delayed branch; the first track is never
        // delayed.
        return cmd("-i", input1, "-i", input2, "-i", input3, "-filter_complex",
                "[0:a]volume=" + num(volume1) + "[a0];[1:a]volume=" + num(volume2) + ",adelay=" + delay2 + ":all=1[a1];"
                        + "[2:a]volume=" + num(volume3) + ",adelay=" + delay3 + ":all=1[a2];"
                        + "[a0][a1][a2]amix=inputs=3:duration=first:normalize=0[a]", "-map", "[a]", output);
    }

    /** volume in percent, 100 = unchanged. */
    public static String[] changeVolAudio(String input, String output, int volume) {
        // Dividing by 100f keeps the fraction: 150 gives volume=1.500 and 50 gives volume=0.500,
        // where integer division would give 0.
        return cmd("-i", input, "-af", "volume=" + num(volume / 100f), output);
    }

    public static String[] changeVolDbAudio(String input, String output, int db) {
        // Negative values make it quieter: -6 gives volume=-6dB.
        return cmd("-i", input, "-af", "volume=" + db + "dB", output);
    }

    /** Fades in over the first duration seconds. */
    public static String[] volAudioStart(String input, String output, float duration) {
        return cmd("-i", input, "-af", "afade=t=in:st=0:d=" + num(duration), output);
    }

    /** Fades out from start for duration seconds. */
    public static String[] volAudioEnd(String input, String output, float start, float duration) {
        // start 10 and duration 3 fade out between 10 and 13 seconds.
        return cmd("-i", input, "-af", "afade=t=out:st=" + num(start) + ":d=" + num(duration), output);
    }

    public static String[] loudnormAudio(String input, String output) {
        return cmd("-i", input, "-af", "loudnorm", output);
    }

    /** Removes silences below noise dB that last a second or more. */
    public static String[] audioSilenceRemove(String input, String output, float noise) {
        // stop_periods=-1 removes every qualifying silence, not only a trailing one; noise -50
        // gives stop_threshold=-50.000dB.
        return cmd("-i", input, "-af", "silenceremove=stop_periods=-1:stop_duration=1:stop_threshold=" + num(noise) + "dB", output);
    }

    /** Re-encoded cut, exact to the frame. */
    public static String[] cutVideo(String input, String start, String end, String output) {
        // With -ss and -to after -i, the input is decoded from the beginning and re-encoded. This
        // is slower than cutVideoByKeyframe but not bound to key frames.
        return cmd("-i", input, "-ss", start, "-to", end, output);
    }

    public static String[] cutVideo(String input, int start, int end, String output) {
        // Plain seconds are a valid ffmpeg time, so 5 and 12 pass as "5" and "12".
        return cutVideo(input, String.valueOf(start), String.valueOf(end), output);
    }

    /** Stream copy from the key frame at or before start. */
    public static String[] cutVideoByKeyframe(String input, String start, String end, String output) {
        // -ss and -to before -i are input options that seek, so the cut begins at a key frame.
        // -avoid_negative_ts 1 shifts timestamps so the copied streams start at zero or later.
        return cmd("-ss", start, "-to", end, "-i", input, "-c", "copy", "-avoid_negative_ts", "1", output);
    }

    /** Makes every frame a key frame. */
    public static String[] keyFrameVideo(String input, String output) {
        // -g 1 sets a group of pictures one frame long, which forces the video to be re-encoded
        // while the audio is copied. Afterwards cutVideoByKeyframe can cut at any frame.
        return cmd("-i", input, "-g", "1", "-c:a", "copy", output);
    }

    /** pureVideo: the video alone, its audio dropped. */
    public static String[] changeSpeed(String input, String output, float speed, boolean pureVideo) {
        // Timestamps are scaled by 1/speed. Speed 2 gives setpts=0.500*PTS, so frames come twice
        // as fast, and the audio gets atempo(2) to match.
        String video = "setpts=" + num(1 / speed) + "*PTS";
        if (pureVideo) {
            return cmd("-i", input, "-vf", video, "-an", output);
        }
        // This branch needs an audio stream in the input, since the graph reads [0:a].
        return cmd("-i", input, "-filter_complex", "[0:v]" + video + "[v];[0:a]" + atempo(speed) + "[a]",
                "-map", "[v]", "-map", "[a]", output);
    }

    public static String[] cleanAudioOfVideo(String input, String output) {
        // The video stream is copied untouched; only the audio is dropped.
        return cmd("-i", input, "-an", "-vcodec", "copy", output);
    }

    /** The audio, looped as needed, under the video's first duration seconds. */
    public static String[] videoAddAudio(String video, String audio, String output, int duration) {
        // -stream_loop -1 before the audio input repeats it without end, so -t duration is what
        // ends the output. Only the first video and first audio streams are mapped, and the video
        // is not re-encoded.
        return cmd("-i", video, "-stream_loop", "-1", "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-t", String.valueOf(duration), output);
    }

    /** The audio in place of the video's own, to the shorter of the two. */
    public static String[] videoAddAudio2(String video, String audio, String output) {
        // -shortest ends the output with whichever mapped stream ends first.
        return cmd("-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-shortest", output);
    }

    public static String[] mediaMux(String audio, String video, boolean showDialog, String output) {
        // The video is input 0 although audio is the first parameter. Both streams are copied, so
        // the audio must already suit the output container.
        return cmd("-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0", "-c", "copy", "-shortest", output);
    }

    /** GIF of length seconds from start, at fps frames a second and width x height, with its own palette. */
    public static String[] generatePalette(String input, int start, int length, int fps, int width, int height, String output) {
        // -ss and -t before -i clip the input. split makes two copies of the scaled frames;
        // palettegen builds a palette from one and paletteuse maps the other onto it, so the GIF's
        // colours come from this clip.
        return cmd("-ss", String.valueOf(start), "-t", String.valueOf(length), "-i", input, "-filter_complex",
                "fps=" + fps + ",scale=" + width + ":" + height + ",split[a][b];[a]palettegen[p];[b][p]paletteuse", output);
    }

    /** Blurs the box (x, y, width, height) away from start to end seconds. */
    public static String[] videoCleanWatermark(String input, String output, int x, int y, int width, int height, int start, int end) {
        // enable limits delogo to frames whose time t is between start and end; outside that the
        // picture passes unchanged, and the audio is copied.
        return cmd("-i", input, "-vf", "delogo=x=" + x + ":y=" + y + ":w=" + width + ":h=" + height
                + ":enable='between(t," + start + "," + end + ")'", "-c:a", "copy", output);
    }

    public static String[] videoToMp3(String input, String output) {
        // -vn drops the picture, and libmp3lame encodes the audio as MP3 whatever the output's
        // extension.
        return cmd("-i", input, "-vn", "-acodec", "libmp3lame", output);
    }

    /** Multi-screen: the picture twice, side by side when horizontal, else one above the other. */
    public static String[] videoImage(String input, String output, boolean horizontal) {
        // The same input stream is used twice, so the two copies always match in size, as hstack
        // and vstack need. The output is twice as wide or twice as tall.
        return cmd("-i", input, "-filter_complex", horizontal ? "[0:v][0:v]hstack" : "[0:v][0:v]vstack", "-c:a", "copy", output);
    }

    /** Plays the video and its audio backwards. */
    public static String[] reverseVideoAudio(String input, String output) {
        // Both streams are re-encoded, since reversing works on decoded frames and samples.
        return cmd("-i", input, "-vf", "reverse", "-af", "areverse", output);
    }

    /** Plays the video backwards under its own audio. */
    public static String[] reverseVideo(String input, String output) {
        return cmd("-i", input, "-vf", "reverse", "-c:a", "copy", output);
    }

    public static String[] reverseVideoNoAudio(String input, String output) {
        // -an leaves the audio out entirely.
        return cmd("-i", input, "-vf", "reverse", "-an", output);
    }

    /** A still picture, width x height, shown as long as the audio plays. */
    public static String[] mixAudioImg(String audio, String image, String output, int width, int height) {
        // -loop 1 turns the image into an endless video input, and -shortest stops at the audio's
        // end. yuv420p is the pixel format most players decode.
        return cmd("-loop", "1", "-i", image, "-i", audio, "-vf", "scale=" + width + ":" + height,
                "-pix_fmt", "yuv420p", "-shortest", output);
    }
}
