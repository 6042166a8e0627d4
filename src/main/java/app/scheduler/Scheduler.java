package app.scheduler;

import app.work.model.WorkSpec;

/**
 * Takes work whose time has come.
 */
public interface Scheduler {
    /**
     * The tests hand DelayedWorkTracker this as a method reference on a list.
     */
    void schedule(WorkSpec workSpec);
}
