/*
 * Wraps one shared Android MediaPlayer for file playback and forwards its progress to a single
 * MediaPlayInterface. playAudio and setPlayAudio reset the player and prepare it asynchronously.
 * The prepared listener starts playback only when shouldPlay is set, so setPlayAudio only loads
 * the file and replay starts it later. getAudioDuration and getAudioTime prepare synchronously on
 * the same player, replacing whatever was loaded. While playing, a CountDownTimer reports the
 * position every 10 ms until pause, stop or the next start cancels it. release frees the player
 * and clears the singleton.
 */
package com.eldarix.media.audio.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayManager {
    private static MediaPlayManager mediaPlayManager;

    private MediaPlayer mediaPlayer;

    /**
     * Read in onPrepared: true means start playing as soon as preparation ends.
     */
    private boolean shouldPlay = true;

    /**
     * Set only by onPrepared or setReady, and cleared whenever a new source is loaded.
     */
    private boolean isReady = false;

    private CountDownTimer countDownTimer;

    private MediaPlayInterface mediaPlayInterface;

    /**
     * Synchronized lazy creation; after release the static is null again, so this returns a new
     * instance with a new player.
     */
    public static synchronized MediaPlayManager getInstance() {
        if (mediaPlayManager == null) {
            mediaPlayManager = new MediaPlayManager();
        }
        return mediaPlayManager;
    }

    private MediaPlayManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer iMp) {
                isReady = true;
                if (!shouldPlay) {
                    return;
                }

                iMp.start();
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playStart(iMp.getCurrentPosition(), iMp.getDuration());
                }
                // The timer spans the whole duration, not the time left.
                startAudioProgressTimer(iMp.getDuration());
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playEnd(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
            }
        });
    }

    public void playAudio(String path) {

        if (mediaPlayer == null) {
            return;
        }
        shouldPlay = true;
        isReady = false;
        try {
            // setDataSource is only allowed in the idle state, so reset comes first, whatever the
            // player was doing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Returns at once; playback, if requested, starts in the prepared listener.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlayAudio(String path) {
        if (mediaPlayer == null) {
            return;
        }
        shouldPlay = false;
        isReady = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    /**
     * Blocks the calling thread until the player is prepared and returns milliseconds, or 0 on any
     * exception; the path stays loaded but is not started.
     */
    public long getAudioDuration(String path) {
        if (mediaPlayer == null) {
            return 0;
        }
        shouldPlay = false;
        isReady = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();

            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public String getAudioTime(String path) {
        if (mediaPlayer == null) {
            return "00:00";
        }
        shouldPlay = false;
        isReady = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // The duration is truncated to whole seconds, e.g. 125500 ms gives "02:05".
            return secondToTime(mediaPlayer.getDuration() / 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "00:00";

    }


    public void replay() {
        if (mediaPlayer == null) return;
        // Expects a prepared or paused player; the timer restarts for the full duration.
        mediaPlayer.start();
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playRestart(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
        startAudioProgressTimer(mediaPlayer.getDuration());
    }

    public void setSpeed(float speed) {
        if (null != mediaPlayer) {
            PlaybackParams mNewPlaybackParams;
            try {
                mNewPlaybackParams = mediaPlayer.getPlaybackParams();
                // PlaybackParams needs API 23; failures are printed and ignored.
                mediaPlayer.setPlaybackParams(mNewPlaybackParams.setSpeed(speed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVol(float vol) {
        if (null != mediaPlayer) {
            try {
                // The same gain goes to both channels.
                mediaPlayer.setVolume(vol,vol);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        // mediaPlayer is not null-checked here, so this must not run after release.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Cancelling stops the playing callbacks while paused.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (mediaPlayInterface != null) {
            mediaPlayInterface.playPause(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // SEEK_CLOSEST (API 26) lands on the exact position instead of a nearby sync
                // frame; older devices use the default seek.
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // Cleared only when the player was playing; a stopped player must be prepared again
            // before start.
            isReady = false;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayInterface != null) {
            // Reports the duration as the position, so listeners see the track as finished.
            mediaPlayInterface.playEnd(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    /**
     * For example, resuming at 50 s of a 60 s track runs a 60 s timer; ticks after playback ends
     * return early, and onFinish reports once more.
     */
    private void startAudioProgressTimer(int duration) {
        if (countDownTimer != null) {
            // Cancelling first keeps only one timer ticking.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!mediaPlayer.isPlaying()) return;

                if (mediaPlayInterface != null) {
                    mediaPlayInterface.playing(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
            }

            @Override
            public void onFinish() {
                if (mediaPlayInterface != null) {
                    // Unlike onTick, this reports without checking isPlaying.
                    mediaPlayInterface.playing(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());

                }
            }
        }.start();

    }

    public void setMediaPlayInterface(MediaPlayInterface mediaPlayInterface) {
        this.mediaPlayInterface = mediaPlayInterface;
    }


    /**
     * Instances held elsewhere keep a null player afterwards; methods that null-check it become
     * no-ops.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayManager != null) {
            mediaPlayManager = null;
        }

        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mediaPlayInterface = null;
        mediaPlayManager = null;
        isReady = false;
    }

    public String secondToTime(long second) {
        // For example, 3725 gives 1 h 2 min 5 s, shown as "01:02:05"; under an hour the hour part
        // is left out.
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        second = second % 60;
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":"
                    + unitFormat(second);
        } else {
            return unitFormat(minutes) + ":" + unitFormat(second);
        }
    }

    private static String unitFormat(long i) {
        // Only values 0 to 9 get a leading zero.
        return i >= 0 && i < 10 ? "0" + i : "" + i;
    }

}
