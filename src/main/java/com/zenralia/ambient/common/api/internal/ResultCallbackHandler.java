package com.zenralia.ambient.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.Result;

/**
 * Runs result callbacks on the given looper. Each message carries an OnCompleteObject, and
 * handling one kind of message removes queued messages of the other kind.
 */
class ResultCallbackHandler<R extends Result> extends Handler {
    private static final String TAG = "SDK.ResultCallbackHandler";
    // The two opcodes concerned with the message system
    public static final int CALLBACK_ON_COMPLETE = 1;
    public static final int CALLBACK_ON_TIMEOUT = 2;

    public ResultCallbackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Both send methods put an OnCompleteObject in obj, so this cast holds for every message
        // they post.
        PendingResultImpl.OnCompleteObject response = (PendingResultImpl.OnCompleteObject) msg.obj;

        switch (msg.what) {
            case CALLBACK_ON_COMPLETE:
                // remove any pending timeout messages
                removeMessages(CALLBACK_ON_TIMEOUT);

                // execute the callback
                response.makeCallback(null);
                break;
            case CALLBACK_ON_TIMEOUT:
                // remove any pending response messages
                removeMessages(CALLBACK_ON_COMPLETE);

                // execute the callback, marshalling timeout error
                response.makeCallback(new CommonStatus(CommonStatusCodes.TIMEOUT));
                break;
            default:
                break;
        }
    }

    /**
     * For use when finishing an operation, this will take the obtained result
     * from the executed operation and send to the main thread for result processing.
     *
     * @param response The caller provided object from which necessary callback operations can be
     *                 completed.
     */
    public void sendResultCallback(PendingResultImpl.OnCompleteObject response) {
        Message resultCallbackMessage = new Message();
        resultCallbackMessage.what = CALLBACK_ON_COMPLETE;
        resultCallbackMessage.obj = response;
        sendMessage(resultCallbackMessage);
    }

    /**
     * For use when starting an operation, this will send a delayed result object we expect to
     * be able to use when determining the correct operations at completion of the task.
     *
     * @param response     The caller provided object from which necessary callback operations can be
     *                     completed.
     * @param timeDelayedMS The time in milliseconds from present to the time to expire
     */
    public void sendTimeoutResultCallback(PendingResultImpl.OnCompleteObject response,
            long timeDelayedMS) {
        Message resultCallbackMessage = new Message();
        resultCallbackMessage.what = CALLBACK_ON_TIMEOUT;
        resultCallbackMessage.obj = response;
        // The delay counts from now. Nothing fires if a completion message is handled before it
        // expires.
        sendMessageDelayed(resultCallbackMessage, timeDelayedMS);
    }
}
