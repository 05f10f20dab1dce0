/*
 * Gives a plugin an ordinary SurfaceHolder whose events and settings come from a host over binder.
 * The constructor registers an ICallback with the remote ISurfaceHolderProxy. The host then calls
 * that callback on surface creation, change, redraw and destruction. Each received Surface is
 * moved into the one local mSurface, and the event is passed on to the local Callbacks. Setters
 * and queries forward to the remote proxy and log a warning when the call fails. release drops the
 * local callbacks and unregisters from the host.
 */
package com.zenralia.ambient.camera;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a holder for the surface displayed by the plugin. No methods need be implemented.
 * Docs can be found at {@link android.view.SurfaceHolder}
 *
 * @hide
 */
@Deprecated
final class SurfaceHolderProxy implements SurfaceHolder {
    private static final String TAG = "SDK.SurfaceHolderProxy";
    private ISurfaceHolderProxy mProxy;
    private Surface mSurface;
    private Rect mRect;
    private Set<Callback> mCallbacks;
    private boolean mCreated = false;
    private Object mLock = new Object();

    /**
     * Field initializers, including mCallback, run before this body, so the callback handed to the
     * remote proxy is never null. The Surface is created once here through reflection. If that
     * fails, the error is only printed and mSurface stays null. A failed registration is only
     * logged.
     */
    SurfaceHolderProxy(ISurfaceHolderProxy proxy) {
        try {
            mSurface = Surface.class.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        mRect = new Rect();
        mProxy = proxy;
        mCallbacks = new HashSet<>();
        try {
            mProxy.addCallback(mCallback);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to register a callback with the camera");
        }
    }

    /**
     * Looked up once, when the class loads. It stays null when Surface has no public
     * transferFrom(Surface), and transferSurface then skips every transfer.
     */
    private static final Method sSurfaceTransferFrom;

    static {
        Method transfer = null;
        try {
            transfer = Surface.class.getMethod("transferFrom", Surface.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        sSurfaceTransferFrom = transfer;
    }

    private ICallback mCallback = new ICallback.Stub() {

        // Moves the received Surface into mSurface instead of replacing the reference, so callers
        // that already got getSurface() keep the same object across updates.
        private void transferSurface(Surface surface) {
            if (sSurfaceTransferFrom == null) {
                Log.d(TAG, "Unable to transfer surface! transferSurface method was null");
                return;
            }
            try {
                sSurfaceTransferFrom.invoke(mSurface, surface);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.d(TAG, "Unable to transfer surface! Unable to invoke transferSurface method");
            }
        }

        @Override
        public void surfaceCreated(Surface surface) throws RemoteException {
            // Sets mCreated under the same lock addCallback uses. A callback added concurrently is
            // therefore either replayed by addCallback or reached by this loop, exactly once.
            synchronized (mLock) {
                transferSurface(surface);
                mCreated = true;
                for (Callback callback : mCallbacks) {
                    callback.surfaceCreated(SurfaceHolderProxy.this);
                }
            }
        }

        @Override
        public void surfaceChanged(Surface surface, int format, int width, int height)
                throws RemoteException {
            synchronized (mLock) {
                transferSurface(surface);
                for (Callback callback : mCallbacks) {
                    callback.surfaceChanged(SurfaceHolderProxy.this, format, width, height);
                }
            }
        }

        @Override
        public void surfaceRedrawNeeded() throws RemoteException {
            synchronized (mLock) {
                for (Callback callback : mCallbacks) {
                    // Only callbacks that implement Callback2 can receive redraw requests; plain
                    // Callbacks are skipped.
                    if (callback instanceof Callback2) {
                        ((Callback2) callback).surfaceRedrawNeeded(SurfaceHolderProxy.this);
                    }
                }
            }
        }

        @Override
        public void surfaceDestroyed() throws RemoteException {
            synchronized (mLock) {
                mCreated = false;
                for (Callback callback : mCallbacks) {
                    callback.surfaceDestroyed(SurfaceHolderProxy.this);
                }
            }
        }
    };

    @Override
    public void addCallback(Callback callback) {
        synchronized (mLock) {
            mCallbacks.add(callback);
            // If the surface is already created, go ahead and call this new callback
            if (mCreated) {
                callback.surfaceCreated(this);
            }
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        synchronized (mLock) {
            mCallbacks.remove(callback);
        }
    }

    @Override
    public boolean isCreating() {
        try {
            // Returns false when the remote call fails, as if the surface were not being created.
            return mProxy.isCreating();
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to call isCreating()");
            return false;
        }
    }

    /**
     * Surface type is ignored; this is a no-op.
     */
    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        try {
            mProxy.setFixedSize(width, height);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to setFixedSize()");
        }
    }

    @Override
    public void setSizeFromLayout() {
        try {
            mProxy.setSizeFromLayout();
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to setSizeFromLayout()");
        }
    }

    @Override
    public void setFormat(int format) {
        try {
            mProxy.setFormat(format);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to setFormat()");
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        try {
            mProxy.setKeepScreenOn(keepScreenOn);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to setKeepScreenOn()");
        }
    }

    @Override
    public Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return getSurface().lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {

        // mSurface is null only when the constructor could not create it; then the post is
        // skipped.
        if (getSurface() != null) {
            getSurface().unlockCanvasAndPost(canvas);
        }

    }

    @Override
    public Rect getSurfaceFrame() {
        try {
            // Copies the remote frame into the single mRect, so every call returns the same Rect
            // instance. On a failed call it keeps the last frame received, which starts empty.
            mRect.set(mProxy.getSurfaceFrame());
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to getSurfaceFrame()");
        }
        return mRect;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Clears the local callbacks first, under the lock, so events still arriving before
     * unregistration reach no one. The host matches the removal by binder.
     */
    void release() {
        synchronized (mLock) {
            mCallbacks.clear();
        }
        try {
            mProxy.removeCallback(mCallback);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to remove callbacks in release");
        }
    }
}
