package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's video playback listener (see n).
 */
public interface j {

    void videoPlaybackBegan(a_2 ad);

    void videoPlaybackEnded(a_2 ad, double percentViewed, boolean fullyWatched);
}
