package com.zenralia.ambient.common.api.internal;

import android.os.Looper;
import android.util.Log;

import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.common.api.ResultCallback;
import com.zenralia.ambient.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class acts as a single result pending during async call execution
 */
public class PendingResultImpl<R extends Result> implements PendingResult<R> {
    private static final String TAG = "SDK.PendingResultImpl";

    private final Object lock = new Object();
    /**
     * Opened by the first scheduleResultWithStatus; isReady and both await methods read it.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    private final ResultCallbackHandler<R> handler;
    /**
     * Set once a callback delivery has run, so a later scheduleResultWithStatus does not post
     * another.
     */
    private final AtomicBoolean mCompleted = new AtomicBoolean(false);
    private R mResult;
    private boolean canceled;
    private ResultCallback<R> resultCallback;

    public PendingResultImpl(Looper looper, R result) {
        handler = new ResultCallbackHandler<>(looper);
        mResult = result;
    }

    R getResult() {
        synchronized (lock) {
            return mResult;
        }
    }

    ResultCallback<R> getResultCallback() {
        return resultCallback;
    }

    /**
     * Returns true only for the first caller.
     */
    boolean complete() {
        return mCompleted.compareAndSet(false, true);
    }

    @Override
    public R await() {
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Interruption is not rethrown; the result is completed with INTERRUPTED, which
            // isInterrupted reports.
            scheduleResultWithStatus(new CommonStatus(CommonStatusCodes.INTERRUPTED));
        }

        return getResult();
    }

    @Override
    public R await(long timeout, TimeUnit unit) {
        try {
            // On timeout the result is completed with TIMEOUT and returned. The same result
            // object is shared, so a later status can still overwrite it.
            if (!countDownLatch.await(timeout, unit)){
                scheduleResultWithStatus(new CommonStatus(CommonStatusCodes.TIMEOUT));
            }
        } catch (InterruptedException e) {
            scheduleResultWithStatus(new CommonStatus(CommonStatusCodes.INTERRUPTED));
        }

        return getResult();
    }

    @Override
    public void cancel() {
        // Completes with CANCELED, which isCanceled reports. Afterwards both setResultCallback
        // methods return without registering anything.
        synchronized (lock) {
            canceled = true;
            scheduleResultWithStatus(new CommonStatus(CommonStatusCodes.CANCELED));
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public boolean isReady() {
        return countDownLatch.getCount() == 0;
    }

    @Override
    public void setResultCallback(ResultCallback<R> resultCallback,
            long canceledTimeoutValue, TimeUnit unit) {
        synchronized (lock) {
            if (isCanceled()) {
                return;
            }

            this.resultCallback = resultCallback;

            // If no result yet, a delayed timeout message is posted; a completion message handled
            // first removes it. If the result is ready, delivery is posted now.
            if (!isReady()) {
                handler.sendTimeoutResultCallback(
                        new OnCompleteObject<>(this),
                        unit.toMillis(canceledTimeoutValue));
            } else {
                handler.sendResultCallback(new OnCompleteObject<>(this));
            }
        }
    }

    @Override
    public void setResultCallback(ResultCallback<R> resultCallback) {
        synchronized (lock) {
            if (isCanceled()) {
                return;
            }

            this.resultCallback = resultCallback;

            // With no timeout and no result yet, delivery waits for scheduleResultWithStatus.
            if (isReady()) {
                handler.sendResultCallback(new OnCompleteObject<>(this));
            }
        }
    }

    /**
     * cancel should supply the correct status as {@link com.zenralia.ambient.common.api.CommonStatusCodes#CANCELED}
     */
    public void scheduleResultWithStatus(Status status) {
        ((BaseResult) mResult).setStatus(status);
        // The status is written before the latch opens, so awaiting threads see it. Counting down
        // an open latch does nothing, so repeat calls only replace the status.
        countDownLatch.countDown();

        // if callback != null, and it has not been called before
        if (null != resultCallback && !mCompleted.get()) {
            // Delivery runs on the handler's looper thread, not on the calling thread.
            handler.sendResultCallback(new OnCompleteObject<>(this));
        }
    }

    /**
     * Class which acts as a way of marshalling the required information to correctly execute
     * the operation, if it was known at creation. This object also exposes the processing
     * logic for a response on a call.
     *
     * @param <R> The type of result expected.
     */
    public static class OnCompleteObject<R extends Result> {

        public PendingResultImpl<R> pendingResult;

        public OnCompleteObject(PendingResultImpl<R> pendingResult) {
            this.pendingResult = pendingResult;
        }

        /**
         * A non-null status, passed only for a timeout, replaces the stored one before delivery.
         * The completed flag is set even when no callback was registered.
         */
        public void makeCallback(Status status) {
            if (pendingResult.getResultCallback() == null) {
                Log.e(TAG, "PendingResult callback is null");
            } else {
                // acquire the already set result
                R result = pendingResult.getResult();

                // if the status is not null, we know it's for a timeout
                if (null != status) {
                    ((BaseResult) result).setStatus(status);
                }

                // deliver the result with values that may have changed
                pendingResult.getResultCallback().onResult(result);
            }

            // we have completed, set this state
            pendingResult.complete();
        }
    }
}
