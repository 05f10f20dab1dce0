/*
 * Tests the two halves that carry a camera SurfaceHolder to a plugin. SurfaceHolderWrapper, on the
 * camera side, puts a callback on the real holder and exposes an ISurfaceHolderProxy.
 * SurfaceHolderProxy, on the plugin side, turns that binder back into a SurfaceHolder. Surface
 * events flow from the camera holder through the wrapper to every plugin callback, while setters
 * flow the other way and are applied on the main looper. Callbacks are tracked by their binder, so
 * one added and removed through different proxies is really removed.
 */
package com.zenralia.ambient.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurfaceHolderWrapperTest {

    /** The camera's holder: it keeps what it was set to and sends its callbacks on demand. */
    private static class CameraHolder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        /**
         * A real Surface, because surface events carry it across the binder in parcels.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));
        /**
         * Fixed frame that the plugin should read back through getSurfaceFrame.
         */
        final Rect frame = new Rect(0, 0, 640, 480);
        int width;
        int height;
        int format;
        boolean keepScreenOn;

        public void addCallback(Callback callback) { callbacks.add(callback); }
        public void removeCallback(Callback callback) { callbacks.remove(callback); }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { this.width = width; this.height = height; }
        public void setSizeFromLayout() { width = height = 0; }
        public void setFormat(int format) { this.format = format; }
        public void setKeepScreenOn(boolean on) { keepScreenOn = on; }
        public Canvas lockCanvas() { return null; }
        public Canvas lockCanvas(Rect dirty) { return null; }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public Rect getSurfaceFrame() { return frame; }
        public Surface getSurface() { return surface; }
    }

    /** A plugin's callback, writing down each event. */
    private static class Recorder implements SurfaceHolder.Callback2 {
        final List<String> events = new ArrayList<>();

        public void surfaceCreated(SurfaceHolder holder) { events.add("created"); }
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            events.add("changed " + format + " " + width + "x" + height);
        }
        public void surfaceRedrawNeeded(SurfaceHolder holder) { events.add("redraw"); }
        public void surfaceDestroyed(SurfaceHolder holder) { events.add("destroyed"); }
    }

    @Test
    public void surfaceEventsReachThePluginAndSettersReachTheCamera() {
        CameraHolder camera = new CameraHolder();
        List<Exception> errors = new ArrayList<>();
        SurfaceHolderWrapper wrapper = new SurfaceHolderWrapper(camera, errors::add);
        SurfaceHolderProxy plugin = new SurfaceHolderProxy(ISurfaceHolderProxy.Stub.asInterface(
                CameraFixtures.remote(wrapper.getProxy().asBinder())));
        Recorder early = new Recorder();
        plugin.addCallback(early);

        // The wrapper's callback is the first one on the camera holder; the test fires it as the
        // camera would.
        SurfaceHolder.Callback2 events = (SurfaceHolder.Callback2) camera.callbacks.get(0);
        events.surfaceCreated(camera);
        events.surfaceChanged(camera, PixelFormat.RGBA_8888, 640, 480);
        // A callback added after the created and changed events misses them and only sees later
        // events.
        Recorder late = new Recorder();
        plugin.addCallback(late);
        events.surfaceRedrawNeeded(camera);
        events.surfaceDestroyed(camera);

        // The 1 in the changed event is PixelFormat.RGBA_8888 passed through unchanged.
        assertEquals(List.of("created", "changed 1 640x480", "redraw", "destroyed"),
                early.events);
        assertEquals(List.of("created", "redraw", "destroyed"), late.events);
        assertTrue(errors.isEmpty());

        plugin.setFixedSize(320, 240);
        plugin.setFormat(PixelFormat.OPAQUE);
        plugin.setKeepScreenOn(true);
        // Setters reach the camera holder on the main looper, so they only take effect after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(320, camera.width);
        assertEquals(240, camera.height);
        assertEquals(PixelFormat.OPAQUE, camera.format);
        assertTrue(camera.keepScreenOn);
        // getSurfaceFrame and isCreating are answered from the camera holder across the binder.
        assertEquals(camera.frame, plugin.getSurfaceFrame());
        assertFalse(plugin.isCreating());
    }

    @Test
    public void callbackFromAnotherProcessIsRemovedByItsBinder() throws Exception {
        CameraHolder camera = new CameraHolder();
        SurfaceHolderWrapper wrapper = new SurfaceHolderWrapper(camera, e -> { });
        List<String> events = new ArrayList<>();
        // Wrapped as remote, so each asInterface call returns a new Proxy over one binder.
        IBinder callback = CameraFixtures.remote(new ICallback.Stub() {
            public void surfaceCreated(Surface surface) { events.add("created"); }
            public void surfaceChanged(Surface surface, int format, int width, int height) { }
            public void surfaceRedrawNeeded() { }
            public void surfaceDestroyed() { }
        });
        // Each call from the other process brings a new proxy of the same binder.
        wrapper.getProxy().addCallback(ICallback.Stub.asInterface(callback));
        wrapper.getProxy().removeCallback(ICallback.Stub.asInterface(callback));

        // No event reaches the removed callback, which holds only if removal matched the binder
        // and not the proxy object.
        camera.callbacks.get(0).surfaceCreated(camera);
        assertTrue(events.isEmpty());
    }
}
