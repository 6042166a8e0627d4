/*
 * Drives DelayedWorkTracker with a Scheduler that records every WorkSpec it gets and an Alarm
 * built on a main-looper Handler, and advances the looper's clock with idleFor. It checks that
 * work is delivered only once its run time has passed, that scheduling the same id again replaces
 * the pending run, and that cancel drops the pending run and also accepts an unknown id.
 */
package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.work.Alarm;
import app.work.model.WorkSpec;

@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final List<WorkSpec> scheduled = new ArrayList<>();
    /**
     * scheduled::add implements Scheduler's single method, so each delivered WorkSpec lands in the
     * list.
     */
    private final DelayedWorkTracker tracker = new DelayedWorkTracker(scheduled::add, new Alarm() {
        @Override
        public void postDelayed(long delayMillis, Runnable runnable) {
            handler.postDelayed(runnable, delayMillis);
        }

        @Override
        public void remove(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }
    });

    @Test
    public void workReachesTheSchedulerAfterItsDelay() {
        WorkSpec work = new WorkSpec("a", System.currentTimeMillis() + 1000);
        tracker.schedule(work);
        looper.idleFor(Duration.ofMillis(900));
        assertTrue(scheduled.isEmpty());
        // 900 + 200 = 1100 ms passes the 1000 ms run time, so the work arrives exactly once.
        looper.idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(work), scheduled);
    }

    @Test
    public void reschedulingAnIdReplacesItsPendingRun() {
        WorkSpec first = new WorkSpec("a", System.currentTimeMillis() + 1000);
        WorkSpec second = new WorkSpec("a", System.currentTimeMillis() + 2000);
        tracker.schedule(first);
        tracker.schedule(second);
        looper.idleFor(Duration.ofMillis(3000));
        // Only the second spec arrives, at 2000 ms. The first spec's run was removed when its id
        // was scheduled again.
        assertEquals(Arrays.asList(second), scheduled);
    }

    @Test
    public void cancelStopsThePendingRun() {
        tracker.schedule(new WorkSpec("a", System.currentTimeMillis() + 1000));
        tracker.cancel("a");
        tracker.cancel("unknown");
        looper.idleFor(Duration.ofMillis(3000));
        assertTrue(scheduled.isEmpty());
    }
}
