package com.obrivio.play;

import android.view.SurfaceHolder;

/**
 * A video player. The setters return the player so calls can be chained.
 */
public interface IPlayer {

    void pause();

    void resume();

    void destroy();

    /**
     * Starts playing once prepared and given a display.
     */
    void play();

    void stop();

    /**
     * Prepares the data URL; the listener hears onPrepareSuccess or onPrepareFailed.
     */
    IPlayer prepareAsync();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    /**
     * Goes on playing from where it was, on a new display (the old surface was destroyed).
     */
    void restart(SurfaceHolder display);

    IPlayer setRequestedOrientation(int orientation);

    IPlayer setDisplay(SurfaceHolder display);

    IPlayer setDataUrl(String dataUrl);

    IPlayer setVideoWidth(int width);

    IPlayer setVideoHeight(int height);

    IPlayer setHasVoice(boolean hasVoice);

    IPlayer setPlayerListener(IPlayerListener listener);

    IPlayer setVideoSdkListener(IVideoSdkListener listener);

    IPlayer setVolume(float left, float right);
}
