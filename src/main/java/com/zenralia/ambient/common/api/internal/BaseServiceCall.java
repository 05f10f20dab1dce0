/*
 * Wraps one API call as a Runnable, so it can be passed to ApiExecutor.execute, and turns the
 * call's outcome into the status of its pending result. The constructor picks the delivery looper
 * on the creating thread. run later hands the interface and the result object to the subclass's
 * run, which fills the result in place, and then schedules that result with the status.
 */
package com.zenralia.ambient.common.api.internal;

import android.os.Looper;
import android.os.RemoteException;

import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.Status;
import com.zenralia.ambient.internal.Checks;

/**
 * One call of an API against its interface. Running it completes its pending result: success, the
 * code and message of an {@link AmbientException}, or {@link CommonStatusCodes#INTERNAL_ERROR} for
 * a {@link RemoteException} or anything else the call throws.
 *
 * @param <I> The interface the call runs against.
 * @param <R> The result the call fills in.
 */
public abstract class BaseServiceCall<I, R extends BaseResult> implements Runnable {

    private final PendingResultImpl<R> mPendingResult;

    /**
     * The result is delivered on the looper of the thread making the call, or on the main looper
     * when that thread has none.
     */
    protected BaseServiceCall(AbstractAsynchronousApi<?> api, AmbientApiClient client, R result) {
        Checks.checkNotNull(client);
        // myLooper is null on a thread without a looper, such as a plain worker thread, hence the
        // fallback to the main looper.
        final Looper looper = Looper.myLooper();
        mPendingResult = new PendingResultImpl<>(null == looper ? Looper.getMainLooper() : looper,
                result);
    }

    PendingResultImpl<R> getPendingResult() {
        return mPendingResult;
    }

    protected abstract I getInterface();

    protected abstract void run(I service, R result) throws RemoteException, AmbientException;

    @Override
    public final void run() {
        Status status;
        try {
            // An exception thrown by getInterface is caught the same way as one thrown by the call
            // itself.
            run(getInterface(), mPendingResult.getResult());
            status = new CommonStatus(CommonStatusCodes.SUCCESS);
        } catch (AmbientException e) {
            status = new CommonStatus(e.getCode(), e.getMessage());
        } catch (RemoteException | RuntimeException e) {
            status = new CommonStatus(CommonStatusCodes.INTERNAL_ERROR);
        }
        // The result is scheduled only after the subclass has finished writing into it, and only
        // once per run.
        mPendingResult.scheduleResultWithStatus(status);
    }
}
