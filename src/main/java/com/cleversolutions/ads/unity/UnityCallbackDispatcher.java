/*
 * Delivers ad and initialization events to Unity bridge callbacks on one background worker thread.
 * Each post wraps an action code, a value and an int argument in a task; the executor's single
 * thread, fed by an unbounded FIFO queue, runs tasks in posting order and ends after 5 seconds
 * idle, starting again on the next post. Errors from posting or from a callback are logged under
 * the CAS tag and never reach the caller.
 */
package com.cleversolutions.ads.unity;

import android.util.Log;

import com.cleversolutions.ads.AdInfo;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class UnityCallbackDispatcher implements Runnable {

    private static final ThreadPoolExecutor executor;
    static {
        executor = new ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    private final int action;
    private final Object value;
    private final int arg;
    private final CASCallback callback;
    private final CASInitCallback initCallback;

    private UnityCallbackDispatcher(CASCallback callback, CASInitCallback initCallback,
                                    int action, Object value, int arg) {
        this.callback = callback;
        this.initCallback = initCallback;
        this.action = action;
        // AdInfo is wrapped into CASBridgeImpression here, on the posting thread, so actions 3 and
        // 10 can cast value directly.
        this.value = value instanceof AdInfo ? new CASBridgeImpression((AdInfo) value) : value;
        this.arg = arg;
    }

    private void invokeCallback() {
        // Action 9 is the initialization callback
        if (action == 9) {
            // For action 9, value is the error string and arg 1 means COPPA was enabled; callback
            // is null on this path, so it must return before the requireNonNull below.
            Objects.requireNonNull(initCallback).onCASInitialized((String) value, arg == 1);
            return;
        }
        CASCallback cb = Objects.requireNonNull(callback);
        switch (action) {
            case 1:
                cb.onLoaded();
                break;
            case 2:
                cb.onFailed(arg);
                break;
            case 3:
                cb.onOpening((CASBridgeImpression) value);
                break;
            case 4:
                cb.onShowFailed(arg);
                break;
            case 5:
                cb.onClicked();
                break;
            case 6:
                cb.onComplete();
                break;
            case 7:
                cb.onClosed();
                break;
            case 10:
                cb.onImpression((CASBridgeImpression) value);
                break;
            case 8:
                // value must be an int array of at least four entries, passed in order as the four
                // onRect arguments.
                int[] rect = (int[]) value;
                cb.onRect(rect[0], rect[1], rect[2], rect[3]);
                break;
            default:
                // Unknown codes are logged and dropped, not thrown.
                Log.e("CAS", "Unity bridge callback skipped with invalid action " + action);
                break;
        }
    }

    static void postCallback(CASCallback callback, int action, Object value, int arg) {
        try {
            executor.execute(new UnityCallbackDispatcher(callback, null, action, value, arg));
        } catch (Throwable e) {
            Log.e("CAS", "Execute callback failed", e);
        }
    }

    static void postInitCallback(CASInitCallback initCallback, String error, boolean enabledCoppa) {
        try {
            executor.execute(new UnityCallbackDispatcher(null, initCallback, 9, error, enabledCoppa ? 1 : 0));
        } catch (Throwable e) {
            Log.e("CAS", "Execute callback failed", e);
        }
    }

    @Override
    public void run() {
        try {
            invokeCallback();
        } catch (Throwable e) {
            Log.e("CAS", action + " Callback failed", e);
        }
    }
}
