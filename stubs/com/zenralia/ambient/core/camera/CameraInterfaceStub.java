// Stand-in for the camera app's ICameraInterface, the camera side that a bound CameraPlugin
// reports to: it keeps what the plugin sent.
package com.zenralia.ambient.core.camera;

import android.net.Uri;
import android.widget.RemoteViews;

import com.zenralia.ambient.camera.ICameraInterface;

public class CameraInterfaceStub extends ICameraInterface.Stub {
    /** The views the plugin set last, or null. */
    public volatile RemoteViews views;
    /** The media the plugin finished last, and its type. */
    public volatile Uri finishedUri;
    public volatile String finishedMimeType;
    /** The animation of the last previewStarted, or -1. */
    public volatile int previewAnimation = -1;
    /** How often the plugin asked for its permissions. */
    public volatile int permissionRequests;

    @Override
    public void setViews(RemoteViews views) {
        this.views = views;
    }

    @Override
    public void onFinished(Uri contentUri, String mimeType) {
        finishedUri = contentUri;
        finishedMimeType = mimeType;
    }

    @Override
    public void previewStarted(int animation) {
        previewAnimation = animation;
    }

    @Override
    public void requestPermissions() {
        permissionRequests++;
    }
}
