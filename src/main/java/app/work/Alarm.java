package app.work;

/**
 * Runs a Runnable after a delay; the caller hands in the implementation, such as one over a
 * Handler.
 */
public interface Alarm {
    void postDelayed(long delayMillis, Runnable runnable);

    /**
     * Takes the same Runnable object that was given to postDelayed.
     */
    void remove(Runnable runnable);
}
