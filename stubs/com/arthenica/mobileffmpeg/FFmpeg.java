/*
 * Stand-in for mobile-ffmpeg's FFmpeg (no served package can run FFmpeg here). It converts
 * nothing: every execution fails, reported through the callback's return code on the main thread,
 * as a converter that can't run would. Only the members the app calls.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    /** The return code of a run that failed. */
    public static final int RETURN_CODE_FAILURE = 1;

    private static final AtomicLong EXECUTION_ID = new AtomicLong(3000);

    public static long executeAsync(String[] arguments, ExecuteCallback executeCallback) {
        long executionId = EXECUTION_ID.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> executeCallback.apply(executionId, RETURN_CODE_FAILURE));
        return executionId;
    }
}
