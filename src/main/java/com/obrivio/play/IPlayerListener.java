package com.obrivio.play;

/**
 * What a player reports.
 */
public interface IPlayerListener {

    void onPrepareSuccess();

    void onPrepareFailed(String errMsg);

    void onBufferStart();

    void onBufferEnd();

    void onPlayStart();

    /**
     * @param positionInMillis the playback position
     */
    void onPlayProgress(int positionInMillis);

    /**
     * Called once for each whole percentage of the video that playback reaches, 0 to 100.
     */
    void onPositionPercentage(int percentage);

    void onPlayCompleted();

    void onPlayerDestroy();

    void onRestarted();
}
