package com.obrivio.play;

/**
 * What the player view tells the video screen about its skip countdown and end page.
 */
public interface IVideoSdkListener {

    /**
     * The surface was created again without a resume in between: go to the end page.
     */
    void onShowEndPage();

    /**
     * Playback started: start the skip countdown.
     */
    void onSkipStart();

    void onPauseSkip();

    void onResume();

    /**
     * Playback goes on after a pause: go on with the countdown.
     */
    void onRestartSkip();
}
