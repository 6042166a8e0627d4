/*
 * Holds work specs back from a scheduler until each spec's next run time, posting a runnable on an
 * alarm for each one. A map keeps at most one pending runnable per spec id. Rescheduling replaces
 * the earlier runnable, and cancel removes it from both the map and the alarm.
 */
package app.scheduler;

import java.util.HashMap;
import java.util.Map;

import app.work.Alarm;
import app.work.Logger;

import app.work.model.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final Scheduler scheduler;
    private final Alarm alarm;
    /**
     * Keys are spec ids and values are the posted runnables; an entry stays after its runnable
     * runs, until the next schedule or cancel for that id.
     */
    private final Map runnables;

    public DelayedWorkTracker(Scheduler scheduler, Alarm alarm) {
        this.scheduler = scheduler;
        this.alarm = alarm;
        this.runnables = new HashMap();
    }

    public void schedule(final WorkSpec workSpec) {
        // Removing any earlier runnable for this id first means only the latest request hands the
        // spec over.
        Runnable r = (Runnable)this.runnables.remove(workSpec.id);
        if (r != null) {
            this.alarm.remove(r);
        }

        r = new Runnable() {
            public void run() {
                Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", workSpec.id));
                DelayedWorkTracker.this.scheduler.schedule(workSpec);
            }
        };
        this.runnables.put(workSpec.id, r);
        long now = System.currentTimeMillis();
        // The delay is measured from the wall clock, so a next run time 5000 ms ahead gives a
        // delay of 5000.
        long delay = workSpec.getNextRunTime() - now;
        this.alarm.postDelayed(delay, r);
    }

    public void cancel(String workSpecId) {
        Runnable r = (Runnable)this.runnables.remove(workSpecId);
        if (r != null) {
            this.alarm.remove(r);
        }
    }
}
