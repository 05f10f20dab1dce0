/*
 * Drives a CameraPlugin subclass, built as a Robolectric service, from both sides. A register
 * start command must reach onRegisterRequested with the shared manager. A bound plugin, reached
 * through a remote proxy, is initialized with an effect, a surface proxy and a
 * CameraInterfaceStub, then clicked and destroyed. TestPlugin records every callback and answers
 * each click by reporting preview and finish to the camera, where the stub stores them. Each
 * binder call is followed by idling the main looper before any assertion, and without CAMERA
 * permission initialization asks the camera for it instead of creating the plugin.
 */
package com.zenralia.ambient.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import com.zenralia.ambient.core.camera.CameraInterfaceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginTest {

    /** A plugin app's plugin: it finishes a capture and reports its preview on each click. */
    public static class TestPlugin extends CameraPlugin {
        /**
         * Counted down in onRegisterRequested; the test waits on it with a timeout, so the
         * callback may come from another thread.
         */
        final CountDownLatch registered = new CountDownLatch(1);
        final List<Integer> clicks = new ArrayList<>();
        ICameraPluginManager manager;
        Effect effect;
        SurfaceHolder holder;
        PluginSettings settings;
        int destroyed;

        public TestPlugin() {
            super("TestPlugin");
        }

        @Override
        protected void onRegisterRequested(ICameraPluginManager manager) {
            this.manager = manager;
            registered.countDown();
        }

        @Override
        protected RemoteViews onCreatePlugin(Effect effect, SurfaceHolder holder,
                                             PluginSettings settings) {
            this.effect = effect;
            this.holder = holder;
            this.settings = settings;
            // Any layout will do; the test only checks that the camera received this layout id.
            return new RemoteViews(getPackageName(), android.R.layout.simple_list_item_1);
        }

        @Override
        protected void onClick(int clickType) {
            clicks.add(clickType);
            // Both calls go to the camera interface given at initialization; the stub stores the
            // preview value 3 and the finished uri and type.
            previewStarted(3);
            finish(Uri.parse("content://media/1"), "image/jpeg");
        }

        @Override
        protected void onDestroyPlugin() {
            // A counter rather than a flag, so the test sees one destroy per creation, whether it
            // comes from destroyPlugin or from unbinding.
            destroyed++;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Robolectric grants the app every permission its package info requests. */
    private void setCameraGranted(boolean granted) {
        // Switches the grant by editing requestedPermissions in the shadow's package info; null
        // requests nothing, so CAMERA is denied.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .requestedPermissions = granted ? new String[]{Manifest.permission.CAMERA} : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IPluginInterface bind(ServiceController<TestPlugin> controller) {
        // Wrapping with remote makes asInterface return a Proxy, so the Effect, the settings and
        // the other arguments are parcelled as in a real cross-process call.
        return IPluginInterface.Stub.asInterface(
                CameraFixtures.remote(controller.get().onBind(new Intent())));
    }

    private void init(IPluginInterface plugin, CameraInterfaceStub camera) throws Exception {
        // The wrapper wraps a Robolectric FakeSurfaceHolder and drops its errors; its proxy is
        // what the plugin receives as its SurfaceHolder.
        SurfaceHolderWrapper wrapper = new SurfaceHolderWrapper(
                new ShadowSurfaceView.FakeSurfaceHolder(), e -> { });
        // Unique id 4 and camera id 1 are the values the tests later read on the plugin side.
        plugin.initializePlugin(CameraFixtures.effect(mApp, 4), wrapper.getProxy(), camera,
                new PluginSettings.Builder().setCameraId(1).build());
        // The plugin is created on the main looper, so nothing exists until idle runs.
        idle();
    }

    @Test
    public void registerIntentReachesOnRegisterRequested() throws Exception {
        Intent register = new Intent("com.zenralia.ambient.intent.action.REGISTER");
        // startCommand delivers the register intent as if the camera had started the service.
        TestPlugin plugin = Robolectric.buildService(TestPlugin.class, register)
                .create().startCommand(0, 1).get();

        assertTrue(plugin.registered.await(10, TimeUnit.SECONDS));
        // The plugin receives the same process-wide manager the app gets from the holder.
        assertSame(ICameraPluginManager.PluginManagerHolder.getInstance(mApp), plugin.manager);
    }

    @Test
    public void boundPluginIsCreatedClickedAndDestroyed() throws Exception {
        setCameraGranted(true);
        ServiceController<TestPlugin> controller = Robolectric.buildService(TestPlugin.class);
        TestPlugin plugin = controller.create().get();
        IPluginInterface binder = bind(controller);
        CameraInterfaceStub camera = new CameraInterfaceStub();

        init(binder, camera);
        assertEquals(4, plugin.effect.getUniqueId());
        // The plugin gets a SurfaceHolderProxy, not the camera's holder, because the holder
        // crossed the binder.
        assertTrue(plugin.holder instanceof SurfaceHolderProxy);
        assertEquals(1, plugin.settings.getCameraId());
        assertEquals(android.R.layout.simple_list_item_1, camera.views.getLayoutId());

        binder.onClick(CameraPlugin.BUTTON_CAPTURE);
        idle();
        // The click type arrives unchanged.
        assertEquals(List.of(CameraPlugin.BUTTON_CAPTURE), plugin.clicks);
        assertEquals(3, camera.previewAnimation);
        assertEquals(Uri.parse("content://media/1"), camera.finishedUri);
        assertEquals("image/jpeg", camera.finishedMimeType);

        binder.destroyPlugin();
        idle();
        assertEquals(1, plugin.destroyed);

        // Created again, then unbound by the camera.
        init(binder, camera);
        // Unbinding destroys the created plugin even without destroyPlugin, which brings the count
        // to 2.
        controller.get().onUnbind(new Intent());
        idle();
        assertEquals(2, plugin.destroyed);
    }

    @Test
    public void withoutCameraPermissionTheCameraIsAskedForIt() throws Exception {
        setCameraGranted(false);
        ServiceController<TestPlugin> controller = Robolectric.buildService(TestPlugin.class);
        TestPlugin plugin = controller.create().get();
        IPluginInterface binder = bind(controller);
        CameraInterfaceStub camera = new CameraInterfaceStub();

        init(binder, camera);
        // With no plugin created, the click is dropped as well.
        binder.onClick(CameraPlugin.BUTTON_RECORD);
        idle();

        // One permission request takes the place of onCreatePlugin, and no views reach the camera.
        assertEquals(1, camera.permissionRequests);
        assertNull(plugin.effect);
        assertNull(camera.views);
        assertTrue(plugin.clicks.isEmpty());
    }
}
