/*
 * Plays one main audio track together with up to two background tracks, each given a start offset
 * in ms on the main track's timeline. A setPlay method releases the old background players,
 * creates and prepares new ones asynchronously, and then prepares the main player. Each prepared
 * callback sets its own ready flag, and whichever callback finds all three flags true notifies the
 * listener and, when shouldPlay is set, starts playback and a progress timer. The timer polls the
 * main position every 10 ms and starts each background once the main position passes its offset,
 * while replay, pause, seekTo and the offset setters keep each background shifted by its offset.
 * One shared instance owns all players and flags, and release frees them and clears that instance.
 */
package com.eldarix.media.audio.player;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 有背景音乐 播放管理器
 * 双BGM和原音频需要同时出现
 */
public class MixMediaPlayManager {
    private final String TAG = MixMediaPlayManager.class.getSimpleName();
    private MediaPlayer mediaPlayer;
    /**
     * Null when no usable file was given for this slot or after release; a new player is created
     * on every setPlay call rather than reused.
     */
    private MediaPlayer mediaPlayerBgm1;
    private MediaPlayer mediaPlayerBgm2;
    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds a fresh manager.
     */
    private static MixMediaPlayManager mediaPlayManager;
    private MediaPlayInterface mediaPlayInterface;
    /**
     * At most one progress timer is live, because startAudioProgressTimer cancels the previous one
     * before creating another.
     */
    private CountDownTimer countDownTimer;

    //BGM1 和 BGM2开始的时间  单位ms
    private int bgm1StartDuration;
    /**
     * Example: an offset of 3000 means the background begins when the main track reaches 3 s, and
     * the background's own position is always the main position minus 3000.
     */
    private int bgm2StartDuration;
    /**
     * Background lengths in ms, read in their prepared callbacks and 0 until then; the timer's
     * start window uses half of this value.
     */
    private int bgm1Duration;
    private int bgm2Duration;

    private MixMediaPlayManager() {
        bgm1StartDuration = 0;
        bgm2StartDuration = 0;
        bgm1Duration = 0;
        bgm2Duration = 0;
        // The main player is created only once and reused for each new track through reset, so its
        // listeners are attached only here.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Readiness is a three-way gate: each of the three prepared callbacks sets its own
                // flag, and only the one that finds the other two already true goes on, so
                // playback starts whatever order the preparations finish in.
                isReady = true;
                if (isBgm1Ready && isReady && isBgm2Ready) {
                    if (mediaPlayInterface != null) {
                        mediaPlayInterface.playerReady();
                    }
                    // With shouldPlay false the listener still hears playerReady, but nothing
                    // starts; replay is then what begins playback.
                    if (!shouldPlay) {
                        return;
                    }
                    mp.start();
                    //确保主音频播放完回到首个时间点后 ，AB音频还能正常播放
                    if (mediaPlayerBgm1 != null && bgm1StartDuration == 0) {
                        mediaPlayerBgm1.start();
                    }
                    if (mediaPlayerBgm2 != null && bgm2StartDuration == 0) {
                        mediaPlayerBgm2.start();
                    }

                    if (mediaPlayInterface != null) {
                        mediaPlayInterface.playStart(mp.getCurrentPosition(), mp.getDuration());
                    }
                    // The timer runs for one length of the main track from this moment.
                    startAudioProgressTimer(mp.getDuration());
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playEnd(mp.getCurrentPosition(), mp.getDuration());
                }
            }
        });
    }

    /**
     * Synchronized so that two threads calling this first at the same time still share a single
     * instance.
     */
    synchronized public static MixMediaPlayManager getInstance() {
        if (mediaPlayManager == null) {
            mediaPlayManager = new MixMediaPlayManager();
        }
        return mediaPlayManager;
    }

    /**
     * Runs at the start of each setPlay method so the previous tracks' background players are
     * stopped and freed before new ones replace the fields.
     */
    private void releaseBgmPlayers() {
        if (mediaPlayerBgm1 != null) {
            mediaPlayerBgm1.release();
            mediaPlayerBgm1 = null;
        }
        if (mediaPlayerBgm2 != null) {
            mediaPlayerBgm2.release();
            mediaPlayerBgm2 = null;
        }
    }

    private boolean bgm1Lock=true;
    private boolean bgm2Lock=true;

    /***
     * @param filePath          音频文件路径
     * @param bgm1Path          BGM1 文件路径
     * @param bgm1StartDuration BGM1 开始时间 单位ms
     * @param bgm2Path          BGM2 文件路径
     * @param bgm2StartDuration BGM2 开始时间 单位ms
     * @return void
     **/
    public void setPlayAudio(String filePath, String bgm1Path, int bgm1StartDuration, String bgm2Path, int bgm2StartDuration, final boolean shouldPlay) {
        // After release the main player is null and this returns silently; a caller needs
        // getInstance again to get a working manager.
        if (mediaPlayer == null)
            return;
        // The main player's callback reads this field, while the background callbacks below use
        // the final parameter.
        this.shouldPlay = shouldPlay;
        // Clearing isReady before anything is prepared stops a background callback from starting
        // playback while the main player still holds the previous track or none.
        isReady = false;
        this.bgm1StartDuration = bgm1StartDuration;
        this.bgm2StartDuration = bgm2StartDuration;
        releaseBgmPlayers();
        // An empty path or a file that does not exist leaves this slot without a player and sets
        // its flag true at once, so an absent background never holds the gate closed.
        if (!TextUtils.isEmpty(bgm1Path) && new File(bgm1Path).exists()) {
            isBgm1Ready = false;
            mediaPlayerBgm1 = new MediaPlayer();
            mediaPlayerBgm1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration is stored before the gate check so the timer's start window is
                    // already known when playback begins.
                    bgm1Duration = mediaPlayerBgm1.getDuration();
                    isBgm1Ready = true;
                    if (isBgm1Ready && isReady && isBgm2Ready) {
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playerReady();
                        }
                        if (!shouldPlay) {
                            return;
                        }
                        if (isBgm1Ready && isReady && isBgm2Ready) {
                            mediaPlayer.start();
                            //确保主音频播放完回到首个时间点后 ，AB音频还能正常播放
                            if (mediaPlayerBgm1 != null && MixMediaPlayManager.this.bgm1StartDuration == 0) {
                                mediaPlayerBgm1.start();
                            }
                            if (mediaPlayerBgm2 != null && MixMediaPlayManager.this.bgm2StartDuration == 0) {
                                mediaPlayerBgm2.start();
                            }
                            if (mediaPlayInterface != null) {
                                mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                            }
                            startAudioProgressTimer(mediaPlayer.getDuration());
                        }
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                        }
                        startAudioProgressTimer(mediaPlayer.getDuration());
                    }
                }
            });
            // If setDataSource throws, the exception is only printed and isBgm1Ready stays false,
            // so the gate cannot open for this load.
            try {
                mediaPlayerBgm1.reset();
                mediaPlayerBgm1.setDataSource(bgm1Path);
                mediaPlayerBgm1.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // No background 1 for this load; mark the slot ready so only the other players decide
            // when playback starts.
            isBgm1Ready = true;
        }

        // Same handling as background 1: a missing file means no player and a ready flag set at
        // once.
        if (!TextUtils.isEmpty(bgm2Path) && new File(bgm2Path).exists()) {
            isBgm2Ready = false;
            mediaPlayerBgm2 = new MediaPlayer();
            mediaPlayerBgm2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgm2Duration = mediaPlayerBgm2.getDuration();
                    isBgm2Ready = true;
                    if (isBgm1Ready && isReady && isBgm2Ready) {
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playerReady();
                        }
                        if (!shouldPlay) {
                            return;
                        }
                        if (isBgm1Ready && isReady && isBgm2Ready) {
                            mediaPlayer.start();
                            //确保主音频播放完回到首个时间点后 ，AB音频还能正常播放
                            if (mediaPlayerBgm1 != null && MixMediaPlayManager.this.bgm1StartDuration == 0) {
                                mediaPlayerBgm1.start();
                            }
                            if (mediaPlayerBgm2 != null && MixMediaPlayManager.this.bgm2StartDuration == 0) {
                                mediaPlayerBgm2.start();
                            }
                            if (mediaPlayInterface != null) {
                                mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                            }
                            startAudioProgressTimer(mediaPlayer.getDuration());
                        }
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                        }
                        startAudioProgressTimer(mediaPlayer.getDuration());
                    }
                }
            });
            try {
                mediaPlayerBgm2.reset();
                mediaPlayerBgm2.setDataSource(bgm2Path);
                mediaPlayerBgm2.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isBgm2Ready = true;
        }

        // The main file is prepared last in code order, but any of the three prepared callbacks
        // may be the one that opens the gate.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param shouldPlay true 准备好自动播放 ,false 准备好不自动播放
     * @return void
     **/
    public void setPlayLoopAudio(String filePath, String bgm1Path, int bgm1StartDuration, String bgm2Path, int bgm2StartDuration, final boolean shouldPlay) {
        if (mediaPlayer == null)
            return;
        this.shouldPlay = shouldPlay;
        isReady = false;
        this.bgm1StartDuration = bgm1StartDuration;
        this.bgm2StartDuration = bgm2StartDuration;
        releaseBgmPlayers();
        if (!TextUtils.isEmpty(bgm1Path) && new File(bgm1Path).exists()) {
            isBgm1Ready = false;
            mediaPlayerBgm1 = new MediaPlayer();
            mediaPlayerBgm1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgm1Duration = mediaPlayerBgm1.getDuration();
                    isBgm1Ready = true;
                    if (isBgm1Ready && isReady && isBgm2Ready) {
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playerReady();
                        }
                        if (!shouldPlay) {
                            return;
                        }
                        if (isBgm1Ready && isReady && isBgm2Ready) {
                            mediaPlayer.start();
                            //确保主音频播放完回到首个时间点后 ，AB音频还能正常播放
                            if (mediaPlayerBgm1 != null && MixMediaPlayManager.this.bgm1StartDuration == 0) {
                                mediaPlayerBgm1.start();
                            }
                            if (mediaPlayerBgm2 != null && MixMediaPlayManager.this.bgm2StartDuration == 0) {
                                mediaPlayerBgm2.start();
                            }
                            if (mediaPlayInterface != null) {
                                mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                            }
                            startAudioProgressTimer(mediaPlayer.getDuration());
                        }
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                        }
                        startAudioProgressTimer(mediaPlayer.getDuration());
                    }
                }
            });
            try {
                mediaPlayerBgm1.reset();
                mediaPlayerBgm1.setDataSource(bgm1Path);
                mediaPlayerBgm1.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isBgm1Ready = true;
        }

        if (!TextUtils.isEmpty(bgm2Path) && new File(bgm2Path).exists()) {
            isBgm2Ready = false;
            mediaPlayerBgm2 = new MediaPlayer();
            mediaPlayerBgm2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    bgm2Duration = mediaPlayerBgm2.getDuration();
                    isBgm2Ready = true;
                    if (isBgm1Ready && isReady && isBgm2Ready) {
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playerReady();
                        }
                        if (!shouldPlay) {
                            return;
                        }
                        if (isBgm1Ready && isReady && isBgm2Ready) {
                            mediaPlayer.start();
                            //确保主音频播放完回到首个时间点后 ，AB音频还能正常播放
                            if (mediaPlayerBgm1 != null && MixMediaPlayManager.this.bgm1StartDuration == 0) {
                                mediaPlayerBgm1.start();
                            }
                            if (mediaPlayerBgm2 != null && MixMediaPlayManager.this.bgm2StartDuration == 0) {
                                mediaPlayerBgm2.start();
                            }
                            if (mediaPlayInterface != null) {
                                mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                            }
                            startAudioProgressTimer(mediaPlayer.getDuration());
                        }
                        if (mediaPlayInterface != null) {
                            mediaPlayInterface.playStart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                        }
                        startAudioProgressTimer(mediaPlayer.getDuration());
                    }
                }
            });
            try {
                mediaPlayerBgm2.reset();
                mediaPlayerBgm2.setDataSource(bgm2Path);
                mediaPlayerBgm2.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isBgm2Ready = true;
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            // With looping on, the main player returns to the start rather than completing, so the
            // completion listener and its playEnd call do not fire for this track.
            mediaPlayer.setLooping(true);    //循环播放
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isReady = false;
    private boolean isBgm1Ready = false;
    private boolean isBgm2Ready = false;

    /**
     * True only when the main track is prepared and each background slot is either prepared or has
     * no file.
     */
    public boolean isReady() {
        return isReady && isBgm1Ready && isBgm2Ready;
    }

    /**
     * Resumes the main track and realigns each background whose offset is already passed: with the
     * main at 8000 ms and an offset of 3000, that background is moved to 5000 ms and started. A
     * background whose offset lies ahead is left for the timer to start, and the timer restarts
     * with the full main duration.
     */
    public void replay() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        // Read after start so the reported position and the background alignment both use the
        // position playback resumes from.
        int duration = mediaPlayer.getCurrentPosition();
        LogUtils.d("replay = " + duration + ",bgm1StartDuration=" + bgm1StartDuration + ",bgm2StartDuration=" + bgm2StartDuration);
        if(mediaPlayerBgm1 != null && duration >= bgm1StartDuration){
            mediaPlayerBgm1.seekTo(duration-bgm1StartDuration);
            mediaPlayerBgm1.start();
        }
        if(mediaPlayerBgm2 != null && duration >= bgm2StartDuration){
            mediaPlayerBgm2.seekTo(duration-bgm2StartDuration);
            mediaPlayerBgm2.start();
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playRestart(duration, mediaPlayer.getDuration());
        }
        startAudioProgressTimer(mediaPlayer.getDuration());
    }

    /**
     * Pauses every playing player and cancels the timer so no background can be started while
     * playback is paused; the listener gets the paused position.
     */
    public void pause() {
        // The main player is used without a null check, so this relies on release not having been
        // called.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayerBgm1 != null && mediaPlayerBgm1.isPlaying()) {
            mediaPlayerBgm1.pause();
        }
        if (mediaPlayerBgm2 != null && mediaPlayerBgm2.isPlaying()) {
            mediaPlayerBgm2.pause();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playPause(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }

    }

    /**
     * Moves every player to match a main position of msec; each background goes to msec minus its
     * offset, clamped at 0. Seeking to 2000 with an offset of 3000 puts that background at 0, and
     * the timer starts it once the main reaches 3000. Nothing is started or paused here.
     */
    public void seekTo(int msec) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(msec);
        }
        if (this.mediaPlayerBgm1 != null) {
            this.mediaPlayerBgm1.seekTo(Math.max(0, msec - bgm1StartDuration));
        }
        if (this.mediaPlayerBgm2 != null) {
            this.mediaPlayerBgm2.seekTo(Math.max(0, msec - bgm2StartDuration));
        }
    }

    /**
     * The same volume is set for left and right; the background setters do nothing when that slot
     * has no player.
     */
    public void setMediaPlayerVol(float v) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(v, v);
        }
    }

    public void setMediaPlayerBgm1Vol(float v) {
        if (this.mediaPlayerBgm1 != null) {
            this.mediaPlayerBgm1.setVolume(v, v);
        }
    }

    public void setMediaPlayerBgm2Vol(float v) {
        if (this.mediaPlayerBgm2 != null) {
            this.mediaPlayerBgm2.setVolume(v, v);
        }
    }

    /**
     * Backgrounds are stopped whether or not they are playing, and the timer is cancelled. A
     * stopped MediaPlayer has to be prepared again before it can start, which only the setPlay
     * methods do. The listener gets playEnd with both arguments set to the main duration.
     */
    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayerBgm1 != null) {
            mediaPlayerBgm1.stop();
        }
        if (mediaPlayerBgm2 != null) {
            mediaPlayerBgm2.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playEnd(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        }

    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Pauses everything and rewinds all players to 0 so the new offset applies from the start of
     * the main track; playback resumes only through replay.
     */
    public void setBgm1StartDuration(int bgm1StartDuration) {
        pause();
        this.bgm1StartDuration = bgm1StartDuration;
        seekTo(0);
        LogUtils.d("bgm1StartDuration=" + bgm1StartDuration);
    }

    public void setBgm2StartDuration(int bgm2StartDuration) {
        pause();
        this.bgm2StartDuration = bgm2StartDuration;
        seekTo(0);
        LogUtils.d("bgm2StartDuration=" + bgm2StartDuration);
    }

    private boolean shouldPlay = true;

    /**
     * Counts down the given duration in 10 ms ticks. Ticks do nothing while the main track is not
     * playing, but the countdown keeps running, so a long pause uses up part of it.
     */
    private void startAudioProgressTimer(int duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mediaPlayer.isPlaying()) {
                    // Each tick reports progress and then checks whether either background should
                    // begin at this main position.
                    int d = mediaPlayer.getCurrentPosition();
                    LogUtils.d("duration = " + d + ",bgm1StartDuration=" + bgm1StartDuration + ",bgm2StartDuration=" + bgm2StartDuration);
                    if (mediaPlayInterface != null) {
                        mediaPlayInterface.playing(d, mediaPlayer.getDuration());
                    }
                    //开始播放背景音乐文件
                    if (d >= bgm1StartDuration && mediaPlayerBgm1 != null
                            //确保在有效时长内
                            && d < bgm1StartDuration + bgm1Duration / 2
                            //确保未开启播放
                            && !mediaPlayerBgm1.isPlaying()) {
                        LogUtils.d(TAG, "BGM-1,START-" + d + "," + (bgm1Duration + bgm1StartDuration));
                        bgm1Lock = false;
                        mediaPlayerBgm1.start();
                    }

                    if (d >= bgm2StartDuration && mediaPlayerBgm2 != null
                            //确保在有效时长内
                            && d < bgm2StartDuration + bgm2Duration / 2
                            //确保未开启播放
                            && !mediaPlayerBgm2.isPlaying()) {
                        LogUtils.d(TAG, "BGM-2,START-" + d + "," + (bgm2Duration + bgm2StartDuration));
                        bgm2Lock = false;
                        mediaPlayerBgm2.start();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Sends one last progress report when the countdown ends.
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playing(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
            }
        };
        countDownTimer.start();
    }


    public void setMediaPlayInterface(MediaPlayInterface mediaPlayInterface) {
        this.mediaPlayInterface = mediaPlayInterface;
    }

    /**
     * Stops and frees all three players, cancels the timer, drops the listener and clears the
     * shared instance. After this, calls on the old reference either return early or hit a null
     * main player, so callers should take a new instance from getInstance.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayerBgm1 != null) {
            if (mediaPlayerBgm1.isPlaying()) {
                mediaPlayerBgm1.stop();
            }
            mediaPlayerBgm1.release();
            mediaPlayerBgm1 = null;
        }

        if (mediaPlayerBgm2 != null) {
            if (mediaPlayerBgm2.isPlaying()) {
                mediaPlayerBgm2.stop();
            }
            mediaPlayerBgm2.release();
            mediaPlayerBgm2 = null;
        }

        if (mediaPlayManager != null) {
            mediaPlayManager = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        this.mediaPlayInterface = null;
        mediaPlayManager = null;
        this.isReady = false;
    }

    /**
     * Formats a count of seconds, not milliseconds, as mm:ss, or as hh:mm:ss once there is at
     * least one hour: 3725 gives 1 h, 2 min and 5 s, which becomes "01:02:05", and 125 gives
     * "02:05".
     */
    public String secondToTime(long second) {
        long hours = second / (60 * 60);
        long minutes = (second % (60 * 60)) / 60;
        long seconds = second % 60;
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":"
                    + unitFormat(seconds);
        } else {
            return unitFormat(minutes) + ":" + unitFormat(seconds);
        }
    }

    /**
     * Pads only the values 0 to 9 with a leading zero, so 7 becomes "07", 12 stays "12" and -3
     * stays "-3".
     */
    private static String unitFormat(long i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + i;
        else
            retStr = "" + i;
        return retStr;
    }

}
