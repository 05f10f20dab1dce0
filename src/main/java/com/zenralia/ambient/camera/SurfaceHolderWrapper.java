/*
 * Serves a real SurfaceHolder to other processes through the ISurfaceHolderProxy returned by
 * getProxy, the host-side counterpart of SurfaceHolderProxy. The constructor hooks mCallback into
 * the holder, and each holder event is then passed to every registered remote ICallback. Failures
 * go to the ExceptionListener, so one failing callback does not stop the rest. Both inner objects
 * share mCreated and mCallbacks, guarded by mLock. Size and format changes are posted to the main
 * looper, while the other calls reach the holder directly.
 */
package com.zenralia.ambient.camera;

import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a {@link android.view.SurfaceHolder} and its registered callbacks and passing all of the
 * methods of one to the other.
 */
@Deprecated
public class SurfaceHolderWrapper {

    /**
     * The object that is notified of any exceptions that occur.
     */
    public interface ExceptionListener {
        /**
         * Receives the RemoteException or RuntimeException thrown by a remote callback or by
         * linkToDeath. It is called while mLock is held, on whichever thread raised the event.
         */
        void onException(Exception exception);
    }

    private SurfaceHolder mHolder;
    private Set<ICallback> mCallbacks;
    private boolean mCreated;
    /**
     * Bound to the main looper, so queued holder changes run on the main thread whichever thread
     * the remote call arrived on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Object mLock = new Object();
    private ExceptionListener mExceptionListener;

    public SurfaceHolderWrapper(@NonNull SurfaceHolder holder,
            @NonNull ExceptionListener exceptionListener) {
        mHolder = holder;
        mExceptionListener = exceptionListener;
        mCallbacks = new HashSet<>();
        // mCallback is a field initializer and is already set when this runs; from here on the
        // holder drives mCreated and the forwarding.
        mHolder.addCallback(mCallback);
    }

    /**
     * @return Proxy of {@link android.view.SurfaceHolder}
     */
    public ISurfaceHolderProxy getProxy() {
        return mProxy;
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback2() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            synchronized (mLock) {
                // Set before notifying, under mLock. An addCallback racing with this event is then
                // either replayed there or already in the set this loop walks, so it gets
                // surfaceCreated once.
                mCreated = true;
                for (ICallback callback : mCallbacks) {
                    try {
                        callback.surfaceCreated(surfaceHolder.getSurface());
                    } catch (RemoteException | RuntimeException e) {
                        mExceptionListener.onException(e);
                    }
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            synchronized (mLock) {
                for (ICallback callback : mCallbacks) {
                    try {
                        callback.surfaceChanged(surfaceHolder.getSurface(), format, width, height);
                    } catch (RemoteException | RuntimeException e) {
                        mExceptionListener.onException(e);
                    }
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            synchronized (mLock) {
                mCreated = false;
                for (ICallback callback : mCallbacks) {
                    try {
                        callback.surfaceDestroyed();
                    } catch (RemoteException | RuntimeException e) {
                        mExceptionListener.onException(e);
                    }
                }
            }
        }

        @Override public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
            synchronized (mLock) {
                for (ICallback callback : mCallbacks) {
                    try {
                        callback.surfaceRedrawNeeded();
                    } catch (RemoteException | RuntimeException e) {
                        mExceptionListener.onException(e);
                    }
                }
            }
        }
    };

    private ISurfaceHolderProxy mProxy = new ISurfaceHolderProxy.Stub() {

        @Override
        public void addCallback(final ICallback callback) {
            synchronized (mLock) {
                // A late registrant gets surfaceCreated at once with the current surface, before
                // it joins the set, so it need not wait for the next creation event.
                if (mCreated) {
                    try {
                        callback.surfaceCreated(mHolder.getSurface());
                    } catch (RemoteException | RuntimeException e) {
                        mExceptionListener.onException(e);
                    }
                }
                try {
                    // The death recipient removes the callback when its process dies. If linking
                    // throws, the exception is reported and the callback is never added, so a dead
                    // binder never enters the set.
                    callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {

                        @Override
                        public void binderDied() {
                            synchronized (mLock) {
                                mCallbacks.remove(callback);
                            }
                        }
                    }, 0);
                    mCallbacks.add(callback);
                } catch (RemoteException | RuntimeException e) {
                    // Already dead
                    mExceptionListener.onException(e);
                }
            }
        }

        @Override
        public void removeCallback(ICallback callback) {
            synchronized (mLock) {
                // Matched by binder: a caller in another process sends a new proxy each time.
                mCallbacks.removeIf(registered -> registered.asBinder() == callback.asBinder());
            }
        }

        // Queries the holder directly, unlike setFixedSize, setSizeFromLayout and setFormat, which
        // go through mHandler.
        @Override public boolean isCreating() {
            return mHolder.isCreating();
        }

        @Override public void setFixedSize(final int width, final int height) {
            // Posted, so the change applies later on the main thread and this call returns before
            // it takes effect.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mHolder.setFixedSize(width, height);
                }
            });
        }

        @Override public void setSizeFromLayout() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mHolder.setSizeFromLayout();
                }
            });
        }

        @Override public void setFormat(final int format) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mHolder.setFormat(format);
                }
            });
        }

        @Override public void setKeepScreenOn(boolean screenOn) {
            mHolder.setKeepScreenOn(screenOn);
        }

        @Override public Rect getSurfaceFrame() {
            return mHolder.getSurfaceFrame();
        }

    };
}
