package obbevia.freehangboardscommon.TrainingHelpers;

import android.os.CountDownTimer;

/**
 * A count-down that can be paused: start() after pause() goes on from where it stopped. Once
 * cancelled it does not start again.
 */
public abstract class CountDownTimerPausable {
    private final long countDownInterval;
    private long millisRemaining;
    private CountDownTimer countDownTimer;
    private boolean paused = false;
    private boolean cancelled = false;

    /**
     * @param millisInFuture     the whole length in ms
     * @param startAtSecondsLeft the seconds left at which the count starts (a resumed rest); 0 starts
     *                           at the whole length
     * @param countDownInterval  ms between ticks
     */
    public CountDownTimerPausable(long millisInFuture, int startAtSecondsLeft, long countDownInterval) {
        this.millisRemaining = startAtSecondsLeft > 0 ? startAtSecondsLeft * 1000L : millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        if (cancelled || countDownTimer != null) {
            return;
        }
        paused = false;
        countDownTimer = new CountDownTimer(millisRemaining, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                CountDownTimerPausable.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                millisRemaining = 0;
                countDownTimer = null;
                CountDownTimerPausable.this.onFinish();
            }
        };
        countDownTimer.start();
    }

    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void cancel() {
        pause();
        paused = false;
        cancelled = true;
    }
}
