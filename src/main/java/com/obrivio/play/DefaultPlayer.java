/*
 * Drives one MediaPlayer through prepare, play, pause and completion, with flags that let calls
 * arrive in any order. prepareAsync resets the flags and builds a fresh player. A play call before
 * onPrepared only records the request, and onPrepared then starts playback unless a pause came in
 * between. Volume and display are stored so they survive the player being rebuilt. Progress runs
 * as a self-reposting Runnable on the main handler: it starts with each start of the MediaPlayer
 * and is removed on pause, stop, error, completion and destroy. getListener supplies a do-nothing
 * listener, so the code can make callbacks without null checks, even after destroy.
 */
package com.obrivio.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * IPlayer over android.media.MediaPlayer. While playing it reports the position every
 * PROGRESS_INTERVAL ms through onPlayProgress, and each whole percentage reached through
 * onPositionPercentage (0 when playback starts, 100 on completion; percentages skipped between two
 * ticks are reported too, so the quartiles 25, 50 and 75 are never missed). Callbacks come on the
 * main thread.
 */
public class DefaultPlayer implements IPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    static final long PROGRESS_INTERVAL = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while isPlaying, so the loop ends on its own once playback stops.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private MediaPlayer mediaPlayer;
    private IPlayerListener listener;
    private String dataUrl;
    private SurfaceHolder display;
    private boolean prepared;
    private boolean completed;
    /** The last percentage reported; -1 before playback starts. */
    private int lastPercentage = -1;
    /** play() came before the preparation finished: start once prepared. */
    private boolean playRequested;
    /** Set by pause() while a play waits for preparation; resume() and restart() lift it. */
    private boolean paused;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    // ------------------------------------------ IPlayer

    @Override
    public DefaultPlayer prepareAsync() {
        // Any earlier player is released first, so a second prepareAsync starts from scratch;
        // resetting lastPercentage to -1 makes the next run report 0 again.
        releasePlayer();
        prepared = false;
        completed = false;
        playRequested = false;
        paused = false;
        lastPercentage = -1;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            // A null or unusable URL makes setDataSource throw, which lands in the catch below.
            mediaPlayer.setDataSource(dataUrl);
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            releasePlayer();
            // The failure is reported synchronously, before prepareAsync returns; String.valueOf
            // turns a null message into the text "null".
            getListener().onPrepareFailed(String.valueOf(t.getMessage()));
        }
        return this;
    }

    @Override
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        // Before onPrepared only the request is kept; onPrepared calls play again.
        if (!prepared) {
            playRequested = true;
            return;
        }
        playRequested = false;
        // The stored volume is applied on each start, since setVolume or setHasVoice may have run
        // before this MediaPlayer was built.
        mediaPlayer.setVolume(leftVolume, rightVolume);
        mediaPlayer.start();
        startProgress();
    }

    @Override
    public void pause() {
        stopProgress();
        // Set even when nothing is playing, so a pause between play and onPrepared keeps
        // onPrepared from starting playback.
        paused = true;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        // completed keeps resume from starting a finished video over; the isPlaying check skips a
        // player that is already running.
        if (mediaPlayer != null && prepared && !completed && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgress();
        }
    }

    @Override
    public void stop() {
        stopProgress();
        playRequested = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // After MediaPlayer.stop the player has to be prepared again, so prepared is cleared
            // and position and duration read 0 until prepareAsync runs.
            prepared = false;
        }
    }

    @Override
    public void restart(SurfaceHolder display) {
        this.display = display;
        paused = false;
        // Before preparation only the display is stored; prepareAsync hands it to the next
        // MediaPlayer.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.setDisplay(display);
        if (!completed) {
            mediaPlayer.start();
            startProgress();
        }
        // Reported for a completed video too, where only the display changes.
        getListener().onRestarted();
    }

    @Override
    public void destroy() {
        stopProgress();
        releasePlayer();
        // With the listener dropped, any later callback goes to a new no-op listener from
        // getListener.
        listener = null;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before preparation and after stop, because prepared is false in both cases.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * The player view sizes the surface for the orientation; the MediaPlayer needs nothing.
     */
    @Override
    public DefaultPlayer setRequestedOrientation(int orientation) {
        return this;
    }

    @Override
    public DefaultPlayer setDisplay(SurfaceHolder display) {
        this.display = display;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
        return this;
    }

    @Override
    public DefaultPlayer setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
        return this;
    }

    /**
     * The video's size matters to the player view only; the MediaPlayer reads it from the file.
     */
    @Override
    public DefaultPlayer setVideoWidth(int width) {
        return this;
    }

    @Override
    public DefaultPlayer setVideoHeight(int height) {
        return this;
    }

    @Override
    public DefaultPlayer setHasVoice(boolean hasVoice) {
        // Muting means volume 0 on both channels; the value is stored, so it also applies to a
        // player built later.
        float volume = hasVoice ? 1f : 0f;
        return setVolume(volume, volume);
    }

    @Override
    public DefaultPlayer setPlayerListener(IPlayerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The skip and end-page events come from the player view; this player has none to report.
     */
    @Override
    public DefaultPlayer setVideoSdkListener(IVideoSdkListener listener) {
        return this;
    }

    @Override
    public DefaultPlayer setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
        return this;
    }

    // ------------------------------------------ MediaPlayer callbacks

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        getListener().onPrepareSuccess();
        // paused cancels an earlier play request: play, then pause, then onPrepared leaves the
        // video stopped until resume or restart.
        if (playRequested && !paused) {
            play();
        }
    }

    /**
     * Before preparation an error is a failed prepare. During playback it ends the video where it
     * is, without reporting the percentages it did not reach.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopProgress();
        // An error before onPrepared is a failed prepare and frees the player; returning true
        // keeps MediaPlayer from also calling onCompletion.
        if (!prepared) {
            releasePlayer();
            getListener().onPrepareFailed("media error " + what + "/" + extra);
        } else if (!completed) {
            completed = true;
            getListener().onPlayCompleted();
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgress();
        completed = true;
        // The duration is reported as the final position, so the last progress value matches the
        // video's length.
        int duration = getDuration();
        getListener().onPlayProgress(duration);
        // Fills in every percentage not yet reported: if the last was 97, this reports 98, 99 and
        // 100.
        reportPercentagesUpTo(100);
        getListener().onPlayCompleted();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the buffering start and end codes are passed on; returning false leaves every info
        // code unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            getListener().onBufferStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            getListener().onBufferEnd();
        }
        return false;
    }

    // ------------------------------------------ Private

    private void startProgress() {
        // Removing before posting guarantees a single progress loop, however often playback is
        // started.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    private void reportProgress() {
        // A tick already queued when the video completes or is released reports nothing.
        if (mediaPlayer == null || !prepared || completed) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        getListener().onPlayProgress(position);
        // The duration can be 0 or negative for media of unknown length, and then only the
        // position is reported. Example: position 30500 of 120000 ms gives 3050000 / 120000 = 25;
        // if the last percentage was 23, both 24 and 25 are reported.
        if (duration > 0) {
            // 100 is left to onCompletion.
            reportPercentagesUpTo(Math.min(99, (int) (position * 100L / duration)));
        }
    }

    private void reportPercentagesUpTo(int percentage) {
        while (lastPercentage < percentage) {
            // Increments before each report, so starting from -1 the first value is 0 and no value
            // repeats.
            lastPercentage++;
            getListener().onPositionPercentage(lastPercentage);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // Even a failing release ends with the field cleared and prepared false.
                mediaPlayer.release();
            } catch (Throwable t) {
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    private IPlayerListener getListener() {
        if (listener == null) {
            // Created lazily and then kept, so the null left by destroy is replaced on the next
            // callback.
            listener = new PlayerView.NoOpPlayerListener();
        }
        return listener;
    }
}
