package app.work.model;

/**
 * One piece of work: its id and the wall-clock time at which it runs next.
 */
public class WorkSpec {
    public final String id;
    /**
     * In milliseconds of System.currentTimeMillis, as the tests build it.
     */
    private final long nextRunTime;

    public WorkSpec(String id, long nextRunTime) {
        this.id = id;
        this.nextRunTime = nextRunTime;
    }

    public long getNextRunTime() {
        return nextRunTime;
    }
}
