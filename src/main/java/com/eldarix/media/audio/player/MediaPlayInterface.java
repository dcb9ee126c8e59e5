/*
 * Callbacks for playback events; MediaPlayManager calls them on start, progress ticks, restart,
 * pause and end with the current position and total duration in milliseconds.
 */
package com.eldarix.media.audio.player;

public interface MediaPlayInterface {

    void playStart(int currentPosition, int duration);

    void playing(int currentPosition, int duration);

    void playerReady();

    void playRestart(int currentPosition, int duration);

    void playEnd(int currentPosition, int duration);

    void playPause(int currentPosition, int duration);
}
