/*
 * Provides audio and video edits through one shared object, which turns each request into one or
 * more FFmpeg argument arrays built by FFmpegUtil and hands them to an FFmpegHandler. init must be
 * called first, because it creates that handler from the caller's Android Handler. Until then,
 * every operation returns without running anything. Single-step edits pass one array to
 * executeFFmpegCmd, and multi-step edits collect arrays in a list for executeFFmpegCmds. In
 * several of the multi-step edits, a later step reads an intermediate file that an earlier step
 * writes. That file is named by appending a tag such as "temp" to the full input path and then
 * repeating the input's extension.
 */
package com.eldarix.ffmpeg;

import android.os.Handler;
import android.util.Log;

import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;

import java.util.ArrayList;
import java.util.List;

public class FFmpegSDK {

    /**
     * Format codes that encodeAudio(inputPath, outputPath, type) maps to the extension it appends
     * to the output name; TYPE_RAW maps to ".pcm".
     */
    public static final String TYPE_MP3 = "mp3";
    public static final String TYPE_WAV = "wav";
    @Deprecated
    public static final String TYPE_AMR = "amr";
    public static final String TYPE_AAC = "aac";
    public static final String TYPE_M4A = "m4a";
    public static final String TYPE_WMA = "wma";
    public static final String TYPE_OGG = "ogg";
    public static final String TYPE_AC3 = "ac3";
    public static final String TYPE_FLAC = "flac";

    @Deprecated
    public static final String TYPE_RAW = "pcm";

    /**
     * Lazily created by getInstance and then shared by all callers for the life of the process.
     */
    private static FFmpegSDK instance;

    /**
     * Stays null until init runs, and every operation checks it and returns silently while it is
     * null; calling init again replaces it, so later requests go to the new handler.
     */
    private FFmpegHandler fFmpegHandler = null;

    private FFmpegSDK() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, made under the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static FFmpegSDK getInstance() {
        if (instance == null) {
            synchronized (FFmpegSDK.class) {
                if (instance == null) {
                    instance = new FFmpegSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化设置
     *
     * @param handler 操作结果callback
     */
    public void init(Handler handler) {
        // The Android Handler given here is wrapped by FFmpegHandler, which receives every command
        // this class builds afterwards.
        fFmpegHandler = new FFmpegHandler(handler);
    }

    public void cutAudio(String path, String outPath, int start, int end) {
        // The command is built before the handler check, so FFmpegUtil is called even when init
        // has not run and nothing will execute.
        String[] cmd = FFmpegUtil.cutAudio(path, start, end, outPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 去除从start到end之间的音频
     *
     * @param path
     * @param outPath
     * @param start
     * @param end
     */
    public void cutDeleteAudio(String path, String outPath, int start, int end) {
        String[] cmd = FFmpegUtil.cutDeleteAudio(path, start, end, outPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void noiseReductionAudio(String path, String outPath, int start, int end) {
        String[] cmd = FFmpegUtil.noiseReductionAudio(path, outPath, start, end);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void noiseReductionPlusAudio(String path, String outPath, int plusOne) {
        String[] cmd = FFmpegUtil.noiseReductionPlusAudio(path, outPath, plusOne);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void speedAudio(String path, String outPath, float speed) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // The input path must contain a dot, or substring(-1) throws
        // StringIndexOutOfBoundsException; for example "/sd/a.mp3" gives "/sd/a.mp3temp.mp3".
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        ffmpegCmds.add(FFmpegUtil.copyAudioData(path, backupPath));
        // The speed step reads the copy written by the previous command, so the two must run in
        // list order.
        ffmpegCmds.add(FFmpegUtil.speedAudio(backupPath, outPath, speed));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * Does the same speed change on the original file without the intermediate copy, still going
     * through the list-based executor with a single command.
     */
    public void speedAudioNoCopy(String path, String outPath, float speed) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        ffmpegCmds.add(FFmpegUtil.speedAudio(path, outPath, speed));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    public void concatAudio(List<String> paths, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();

        List<String> newPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Each input is copied to a name that includes the current time in milliseconds; for
            // example "/sd/a.wav" at time 1000 gives "/sd/a.wavtemp1000.wav".
            String newPath = paths.get(i) + "temp" + System.currentTimeMillis() + paths.get(i).substring(paths.get(i).lastIndexOf("."));
            ffmpegCmds.add(FFmpegUtil.copyAudioData(paths.get(i), newPath));
            // The extension comparison is case-sensitive, so an input ending in ".MP3" takes the
            // re-encode branch below.
            if (paths.get(i).substring(paths.get(i).lastIndexOf(".")).equals(".mp3")) {
                newPaths.add(newPath);
            } else {
                // A fresh timestamp is read here, so the mp3 name can carry a different number
                // than the copy made just above it.
                String mp3Path = paths.get(i) + "temp" + System.currentTimeMillis() + ".mp3";
                ffmpegCmds.add(FFmpegUtil.encodeAudio(newPath, mp3Path));
                newPaths.add(mp3Path);

            }
        }
        // The concat command lists the mp3 files in the same order as paths; an empty paths list
        // still adds this one command with no inputs.
        ffmpegCmds.add(FFmpegUtil.concatAudio(newPaths, outPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    public void wavToMp3(String path, String outPath) {
        String[] cmd = FFmpegUtil.wavToMp3(path, outPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void wavToAmr(String path, String outPath) {
        String[] cmd = FFmpegUtil.encodeWavToArm(path, outPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 音频格式转换
     */
    public void encodeAudio(String path, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // The same naming rule as speedAudio applies, so the input path must contain a dot.
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        ffmpegCmds.add(FFmpegUtil.copyAudioData(path, backupPath));
        ffmpegCmds.add(FFmpegUtil.encodeAudio(path, outPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);

    }

    /**
     * 音频格式转换
     */
    public void encodeAudio(String inPath, int sampleRate, int channels, int br, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        String backupPath = inPath + "temp" + inPath.substring(inPath.lastIndexOf("."));
        ffmpegCmds.add(FFmpegUtil.copyAudioData(inPath, backupPath));
        // Unlike the two-argument overload, this encode reads the backup copy, so it depends on
        // the copy command finishing first.
        ffmpegCmds.add(FFmpegUtil.encodeAudio(backupPath, sampleRate, channels, br, outPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }


    public void transformMp3Audio(String path, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        String type = path.substring(path.lastIndexOf("."));
        // The target format is passed as the literal "mp3", whatever extension the input path has.
        ffmpegCmds.add(FFmpegUtil.transformAudio(path, "mp3", outPath)); // 转换成mp3
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * 音频倒放
     */
    public void reverseAudio(String path, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        ffmpegCmds.add(FFmpegUtil.reverseAudio(path, outPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }


    public void encodeVideo(String path, String outPath) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // Uses the same FFmpegUtil.encodeAudio builder as encodeAudio(path, outPath), without
        // making a backup copy first.
        ffmpegCmds.add(FFmpegUtil.encodeAudio(path, outPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }


    public void getPcmFile(String input, String output) {
        String[] cmd = FFmpegUtil.getPcmFile(input, output);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 提供自有命令
     */
    public void executeFFmpegCmds(List<String[]> ffmpegCmds) {
        // Caller-built command arrays are forwarded unchanged; the only check is whether init has
        // run.
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }


    /**
     * 文件转换
     */
    public void encodeAudio(String inputPath, String outputPath, String type) {
        // A null input or output path returns before any path work; a null type is not checked and
        // makes the switch below throw NullPointerException.
        if (outputPath == null || inputPath == null) {
            return;
        }

        // Every dot in the file name is replaced; directory names are kept. For example "/sd/out.v1"
        // with TYPE_MP3 becomes "/sd/out_v1.mp3".
        int nameStart = outputPath.lastIndexOf('/') + 1;
        outputPath = outputPath.substring(0, nameStart) + outputPath.substring(nameStart).replace(".", "_");
        // The extension is appended after the dots in the file name have become underscores, so
        // the result has exactly one dot in its file name.
        switch (type) {
            case TYPE_MP3:
                outputPath = outputPath + ".mp3";
                break;
            case TYPE_WAV:
                outputPath = outputPath + ".wav";
                break;
            case TYPE_AMR:
                outputPath = outputPath + ".amr";
                break;
            case TYPE_M4A:
                outputPath = outputPath + ".m4a";
                break;
            case TYPE_AAC:
                outputPath = outputPath + ".aac";
                break;
            case TYPE_WMA:
                outputPath = outputPath + ".wma";
                break;
            case TYPE_OGG:
                outputPath = outputPath + ".ogg";
                break;
            case TYPE_AC3:
                outputPath = outputPath + ".ac3";
                break;
            case TYPE_FLAC:
                outputPath = outputPath + ".flac";
                break;
            case TYPE_RAW:
                outputPath = outputPath + ".pcm";
                break;
            // An unknown type appends nothing, so "/sd/out.v1" with type "xyz" becomes
            // "/sd/out_v1" with no extension.
            default:
                break;
        }
        String[] cmd = FFmpegUtil.encodeAudio(inputPath, outputPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void mixAudio(String inputPath1, String inputPath2, String outputPath,
                         float volume1, float volume2, int delay) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // Both inputs, their volumes and the delay go into one command, with no intermediate
        // files.
        ffmpegCmds.add(FFmpegUtil.mixAudioDouble(inputPath1, inputPath2,
                outputPath, volume1, volume2, delay));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);

    }

    public void mixAudio(String inputPath1, String inputPath2, String inputPath3, String outputPath,
                         float volume1, float volume2, float volume3, int delay2, int delay3) {
        List<String[]> ffmpegCmds = new ArrayList<>();

        String backupPath1 = inputPath1 + inputPath1.substring(inputPath1.lastIndexOf("."));
        String backupPath2 = inputPath2 + inputPath2.substring(inputPath2.lastIndexOf("."));
        String backupPath3 = inputPath3 + inputPath3.substring(inputPath3.lastIndexOf("."));

        // The mix command is built from the three original input paths.
        ffmpegCmds.add(FFmpegUtil.mixAudioThree(inputPath1, inputPath2, inputPath3,
                outputPath, volume1, volume2, volume3, delay2, delay3));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);

    }


    /**
     * 裁剪视频
     * 指定帧复制模式
     *
     * @param path
     * @param startTime
     * @param endTime
     * @param outputPath
     */
    public void cutVideo(String path, String outputPath, String startTime, String endTime, boolean isCopy) {
        // Logs all four arguments under the tag "cutVideo" before the command is built.
        Log.d("cutVideo", "path=" + path + ",\n" + outputPath + ",\n" + startTime + ",\n" + endTime);
        String[] cmd;
        // isCopy selects the builder: cutVideoByKeyframe when it is true, and cutVideo otherwise,
        // with the same arguments in the same order.
        if (isCopy) {
            cmd = FFmpegUtil.cutVideoByKeyframe(path, startTime, endTime, outputPath);
        } else {
            cmd = FFmpegUtil.cutVideo(path, startTime, endTime, outputPath);
        }
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 裁剪视频
     * 先转换关键帧,再按关键帧裁剪
     *
     * @param path
     * @param startTime
     * @param endTime
     * @param outputPath
     */
    public void cutVideo(String path, String outputPath, String startTime, String endTime) {
        Log.d("cutVideo", "path=" + path + ",\n" + outputPath + ",\n" + startTime + ",\n" + endTime);
        List<String[]> ffmpegCmds = new ArrayList<>();
        // Same naming rule as the audio helpers; for example "/sd/v.mp4" gives
        // "/sd/v.mp4temp.mp4", and the path must contain a dot.
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        ffmpegCmds.add(FFmpegUtil.keyFrameVideo(path, backupPath));
        // The cut reads the file written by keyFrameVideo, so the two commands must run in list
        // order.
        ffmpegCmds.add(FFmpegUtil.cutVideoByKeyframe(backupPath, startTime, endTime, outputPath));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * 裁剪视频
     *
     * @param path
     * @param startTime
     * @param endTime
     * @param outputPath
     */
    public void cutVideo(String path, String outputPath, int startTime, int endTime) {
        Log.d("cutVideo", "path=" + path + ",\n" + outputPath + ",\n" + startTime + ",\n" + endTime);
        String[] cmd;
        // This overload takes whole-number times and always uses FFmpegUtil.cutVideo, never the
        // keyframe builder.
        cmd = FFmpegUtil.cutVideo(path, startTime, endTime, outputPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 加速或减速视频
     *
     * @param path
     * @param speed
     * @param outputPath
     */
    public void speedVideo(String path, String outputPath, float speed) {
        String[] cmd;
        // The fourth argument to changeSpeed is always false in this method.
        cmd = FFmpegUtil.changeSpeed(path, outputPath, speed, false);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 添加音乐到视频中
     *
     * @param path
     * @param audioPath
     * @param outputPath
     * @param duration
     */
    public void videoAddAudio(String path, String audioPath, String outputPath, int duration) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        // cleanAudioOfVideo writes the intermediate video that the next command reads together
        // with the audio file, so order matters.
        ffmpegCmds.add(FFmpegUtil.cleanAudioOfVideo(path, backupPath));
        ffmpegCmds.add(FFmpegUtil.videoAddAudio(backupPath, audioPath, outputPath, duration));
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);

    }

    /**
     * 添加音乐到视频中
     *
     * @param path
     * @param audioPath
     * @param outputPath
     */
    public void videoAddAudio2(String path, String audioPath, String outputPath) {
        // Unlike videoAddAudio, this is a single command on the original video with no
        // intermediate file and no duration argument.
        String[] cmd = FFmpegUtil.videoAddAudio2(path, audioPath, outputPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);

    }

    public void doChangeGif(String videopath, int time, int startTime, int length, int fps, int colors, String path) {
        String[] cmd;
        // 原视频,开始时间,结束时间,宽高,帧率,色彩,目标文件
        cmd = FFmpegUtil.generatePalette(videopath, time, startTime, length, fps, colors, path);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void doDeleteWatermark(String path, String outputPath, int p1x, int p1y, int w, int h, int p2x, int p2y) {
        String[] cmd;
        // Both rectangles' coordinates and the shared width and height are passed to the builder
        // unchanged.
        cmd = FFmpegUtil.videoCleanWatermark(path, outputPath, p1x, p1y, w, h, p2x, p2y);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    /**
     * 将视频转成mp3
     */
    public void videoToMp3(String videoPath, String audioPath) {
        String[] cmd;
        cmd = FFmpegUtil.videoToMp3(videoPath, audioPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);

    }

    /**
     * 将视频转为图片
     */
    public void videoImage(String videoPath, String imagePath, boolean hasWatermark) {
        String[] cmd;
        cmd = FFmpegUtil.videoImage(videoPath, imagePath, hasWatermark);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);

    }

    public void reverseVideo(String path, String outputPath, int way) {
        String[] cmd;
        // way 0 selects reverseVideoAudio and way 1 selects reverseVideo; any other value,
        // negatives included, selects reverseVideoNoAudio.
        if (way == 0) {
            cmd = FFmpegUtil.reverseVideoAudio(path, outputPath);
        } else if (way == 1) {
            cmd = FFmpegUtil.reverseVideo(path, outputPath);
        } else {
            cmd = FFmpegUtil.reverseVideoNoAudio(path, outputPath);
        }
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

    public void mixAudioImg(String audioPath, String img, String outpath, int retx, int rety) {
        String[] cmd;

        // The audio path, the image, the output and the two integer values go to the builder in
        // that order.
        cmd = FFmpegUtil.mixAudioImg(audioPath, img, outpath, retx, rety);

        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }


    /**
     * 给视频添加配乐
     */
    public void mediaMux(String audioPath, String video, boolean showDialog, String outputPath) {
        // showDialog is not used in this class; it is passed straight to the command builder.
        String[] cmd = FFmpegUtil.mediaMux(audioPath, video, showDialog, outputPath);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }


    /**
     * 调整音量,并处理开头和结尾的音量
     */
    public void changeVolAudio(String path, String outputPath, int volume, float fadeInSec, float fadeOutStartSec, float fadeOutSec) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // Three sibling names are derived from the input; for "/sd/a.wav" they are
        // "/sd/a.wavtemp.wav", "/sd/a.wavstart.wav" and "/sd/a.wavend.wav".
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        String backupPath1 = path + "start" + path.substring(path.lastIndexOf("."));
        String backupPath2 = path + "end" + path.substring(path.lastIndexOf("."));

        ffmpegCmds.add(FFmpegUtil.copyAudioData(path, backupPath));

        // A volume of 100 skips the volume step, and the fade-in stage reads the source directly.
        if (volume != 100) {
            // Chain for a changed volume: path to the "start" file, then to the "end" file, then
            // to outputPath; each command reads the file the one before it wrote.
            ffmpegCmds.add(FFmpegUtil.changeVolAudio(path, backupPath1, volume));
            ffmpegCmds.add(FFmpegUtil.volAudioStart(backupPath1, backupPath2, fadeInSec));
            ffmpegCmds.add(FFmpegUtil.volAudioEnd(backupPath2, outputPath, fadeOutStartSec, fadeOutSec));

        } else {
            // Without the volume step, the fade-in writes the "end" file directly, and the
            // fade-out stage turns it into outputPath as in the other branch.
            ffmpegCmds.add(FFmpegUtil.volAudioStart(path, backupPath2, fadeInSec));
            ffmpegCmds.add(FFmpegUtil.volAudioEnd(backupPath2, outputPath, fadeOutStartSec, fadeOutSec));
        }
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * 调整音量后再做响度标准化
     */
    public void changeVolAudio(String path, String outputPath, int volume) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        // For "/sd/a.wav" the intermediate files are "/sd/a.wavtemp.wav" and "/sd/a.wavvol.wav".
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));
        String backupPath1 = path + "vol" + path.substring(path.lastIndexOf("."));

        ffmpegCmds.add(FFmpegUtil.copyAudioData(path, backupPath));
        // The volume change reads the copy, and loudnormAudio then reads the volume step's output,
        // so all three commands depend on running in list order.
        ffmpegCmds.add(FFmpegUtil.changeVolAudio(backupPath, backupPath1, volume));

        ffmpegCmds.add(FFmpegUtil.loudnormAudio(backupPath1, outputPath));


        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * 按分贝调整音量
     */
    public void changeVolDBAudio(String path, String outputPath, int db) {
        List<String[]> ffmpegCmds = new ArrayList<>();
        String backupPath = path + "temp" + path.substring(path.lastIndexOf("."));

        ffmpegCmds.add(FFmpegUtil.copyAudioData(path, backupPath));
        // The decibel change reads the copy made by the previous command and writes directly to
        // outputPath.
        ffmpegCmds.add(FFmpegUtil.changeVolDbAudio(backupPath, outputPath, db));


        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmds(ffmpegCmds);
    }

    /**
     * 去除音频中的静音部分
     */
    public void audioSilenceRemove(String path, String output, float noise) {
        // noise is passed to the builder as given, with no range check in this class.
        String[] cmd = FFmpegUtil.audioSilenceRemove(path, output, noise);
        if (fFmpegHandler == null) {
            return;
        }
        fFmpegHandler.executeFFmpegCmd(cmd);
    }

}
