/*
 * Runs a camera plugin as a bound IntentService. A remote camera binds to it, and the camera's
 * binder calls for init, click and destroy become messages for a handler on the main looper, so
 * every subclass callback runs there in arrival order. Initialization stores the camera interface
 * and wraps the surface proxy. If camera access or subclass-required permissions are missing, it
 * asks the camera for permissions; otherwise it lets the subclass build its views. The plugin
 * counts as created only when those views are non-null: clicks are ignored until then, and destroy
 * tears down the subclass only in that state.
 */
package com.zenralia.ambient.camera;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ambient camera plugin.
 */
@Deprecated
public abstract class CameraPlugin extends IntentService {
    private static final String TAG = "SDK.CameraPlugin";

    /**
     * Message codes handled by mHandler; each binder call maps to one of them.
     */
    private static final int MSG_INIT = 0;

    private static final int MSG_CLICK = 1;

    private static final int MSG_DESTROY = 2;

    /**
     * The user clicked the capture button.
     */
    public static final int BUTTON_CAPTURE = 0;

    /**
     * The user clicked the record button.
     */
    public static final int BUTTON_RECORD = 1;

    /**
     * The user clicked the stop button.
     */
    public static final int BUTTON_STOP = 2;

    /**
     * The user clicked the pause button.
     */
    public static final int BUTTON_PAUSE = 3;

    private ICameraInterface mCameraInterface;

    private SurfaceHolderProxy mSurfaceHolder;

    private ICameraPluginManager mCameraPluginManager;

    /**
     * True only between an init whose onCreatePlugin returned non-null views and the following
     * destroy. It gates repeated init, clicks and subclass teardown, and onUnbind also reads it.
     */
    private AtomicBoolean mIsCreated = new AtomicBoolean();

    public CameraPlugin(String name) {
        super(name);
    }

    /**
     * Binder returned from onBind. Its methods run on binder threads, so each one only posts a
     * message and returns, and the work happens on the main looper.
     */
    private IPluginInterface.Stub mInterface = new IPluginInterface.Stub() {

        @Override
        public void initializePlugin(Effect effect, ISurfaceHolderProxy proxy,
                                     ICameraInterface cameraInterface, PluginSettings settings) {
            CameraPlugin.this.initializePlugin(effect, proxy, cameraInterface, settings);
        }

        @Override
        public void onClick(int clickType) {
            CameraPlugin.this.click(clickType);
        }

        @Override
        public void destroyPlugin() {
            CameraPlugin.this.destroyPlugin();
        }
    };

    private void initializePlugin(Effect effect, ISurfaceHolderProxy proxy,
                                  ICameraInterface cameraInterface,
                                  PluginSettings settings) {
        // Bundles the four arguments into one object because a Message carries a single obj.
        InitObject obj = new InitObject(effect, cameraInterface, proxy, settings);
        Message msg = Message.obtain();
        msg.what = MSG_INIT;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private void click(int clickType) {
        Message msg = Message.obtain();
        msg.what = MSG_CLICK;
        // Autoboxed to Integer here and unboxed by the cast in handleMessage.
        msg.obj = clickType;
        mHandler.sendMessage(msg);
    }

    private void destroyPlugin() {
        mHandler.sendEmptyMessage(MSG_DESTROY);
    }

    /**
     * Called from onHandleIntent for the register action, with the manager obtained in onCreate.
     */
    protected abstract void onRegisterRequested(ICameraPluginManager manager);

    /**
     * Returning null leaves the plugin uncreated: no views are sent, clicks are dropped and a
     * later init runs in full again.
     */
    protected RemoteViews onCreatePlugin(Effect effect, SurfaceHolder holder,
                                      PluginSettings settings) {
        return null;
    }

    protected void onClick(int clickType) {
    }

    protected void onDestroyPlugin() {
    }

    /**
     * This helper and the two after it call the camera interface stored by the latest init, and
     * return false after logging if the remote call throws RemoteException.
     */
    protected final boolean setViews(RemoteViews views) {
        try {
            mCameraInterface.setViews(views);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Failed setting views on the Camera");
        }
        return false;
    }

    protected final boolean finish(Uri contentUri, String mimeType) {
        try {
            mCameraInterface.onFinished(contentUri, mimeType);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Failed setting views on the Camera");
        }
        return false;
    }

    protected final boolean previewStarted(int animation) {
        try {
            mCameraInterface.previewStarted(animation);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Failed notifying onPreviewStarted on the Camera");
        }
        return false;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Any action other than register goes to handlePluginIntent, including an intent with no
        // action.
        if (!"com.zenralia.ambient.intent.action.REGISTER".equals(intent.getAction())) {
            handlePluginIntent(intent);
        } else {
            onRegisterRequested(mCameraPluginManager);
        }
    }

    protected void handlePluginIntent(Intent intent) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return mInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so that onHandleIntent, which runs after onCreate, can pass it to
        // onRegisterRequested.
        mCameraPluginManager = ICameraPluginManager.PluginManagerHolder.getInstance(this);

    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Queued init and click messages are dropped first, so none of them runs during unbinding;
        // the destroy message posted afterwards is not affected.
        mHandler.removeCallbacksAndMessages(null);
        if (mIsCreated.get()) {
            destroyPlugin();
        }
        return false;
    }

    protected ICameraPluginManager getCameraPluginManager() {
        return mCameraPluginManager;
    }

    /**
     * The default adds no requirement beyond CAMERA; an override can require more before
     * onCreatePlugin runs.
     */
    protected boolean allPermissionsGranted() {
        return true;
    }

    private class InitObject {
        public final Effect effect;

        public final ICameraInterface cameraInterface;

        public final ISurfaceHolderProxy proxy;

        public final PluginSettings settings;

        public InitObject(Effect effect, ICameraInterface cameraInterface,
                          ISurfaceHolderProxy proxy, PluginSettings settings) {
            this.effect = effect;
            this.cameraInterface = cameraInterface;
            this.proxy = proxy;
            this.settings = settings;
        }
    }

    private void performInit(InitObject initObj) {

        // An init that arrives while already created is ignored, so the current views and holder
        // stay in place.
        if (mIsCreated.get()) {
            return;
        }
        // These are set before the permission check. When permissions are requested, mIsCreated
        // stays false, so a later init runs again and replaces them, releasing the earlier holder.
        mCameraInterface = initObj.cameraInterface;
        if (mSurfaceHolder != null) {
            mSurfaceHolder.release();
        }
        mSurfaceHolder = new SurfaceHolderProxy(initObj.proxy);

        try {

            //If the camera permission isn't fully granted, or the other required permissions are
            // missing, then ask for the permissions.
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA,
                    getPackageName()) != PackageManager.PERMISSION_GRANTED
                    || !allPermissionsGranted()) {
                // Leaves mIsCreated false, so the camera can send init again once the permissions
                // are granted.
                mCameraInterface.requestPermissions();
                return;
            }

            RemoteViews views = onCreatePlugin(initObj.effect, mSurfaceHolder, initObj.settings);
            if (views != null) {
                setViews(views);
                mIsCreated.set(true);
            }

        } catch (RemoteException e) {
            Log.w(TAG, "Unable to communicate with camera.");
        }
    }

    /**
     * When created, the finally block releases the holder and clears the references even if
     * onDestroyPlugin throws. When not created, only a holder left by a permission-pending init is
     * released.
     */
    private void performDestroy() {
        if (mIsCreated.get()) {
            try {
                onDestroyPlugin();
            } finally {
                mSurfaceHolder.release();
                mSurfaceHolder = null;
                mCameraInterface = null;
            }
            mIsCreated.set(false);
        } else if (mSurfaceHolder != null) {
            mSurfaceHolder.release();
            mSurfaceHolder = null;
        }
    }

    /**
     * Runs on the main looper and handles one message at a time, so performInit, onClick and
     * performDestroy never overlap.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    performInit((InitObject) msg.obj);
                    break;
                case MSG_CLICK:
                    // Clicks that arrive before views exist or after destroy are dropped.
                    if (mIsCreated.get()) {
                        CameraPlugin.this.onClick((int) msg.obj);
                    }
                    break;
                case MSG_DESTROY:
                    performDestroy();
                    break;
            }
        }
    };

}
