/*
 * Test callback that stores a job's result or error and lets the test wait for it.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;

/** Takes a job's callback; await() runs the main looper until it came. */
public class Outcome<T> implements LbsCallback<T> {
    /**
     * Volatile because the callback may arrive on a thread other than the one waiting in await.
     */
    public volatile T result;
    public volatile ErrorRep error;
    private volatile boolean done;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void onFailed(ErrorRep error) {
        this.error = error;
        done = true;
    }

    public Outcome<T> await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            // The looper is idled every 5 ms for at most 10 seconds, so a callback posted to the
            // main thread gets to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A timeout fails the assertion instead of returning an empty outcome.
        assertTrue("no callback", done);
        return this;
    }

    @Override
    public String toString() {
        // When printing, an error takes precedence over a result.
        return error != null ? String.valueOf(error) : String.valueOf(result);
    }
}
