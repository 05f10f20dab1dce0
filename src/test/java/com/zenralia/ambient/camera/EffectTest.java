/*
 * Checks Effect's builder, intents, file naming and parceling against the app's own resources. The
 * builder stores resources by entry name against the plugin package, so text and icon are looked
 * up through a Context when read, and unset share and apply texts read as empty strings. The mode
 * decides which intents exist. VIDEO and PHOTO effects give edit and apply intents aimed at the
 * package with the effect id extra. A PLUGIN effect gives only a connection intent and button
 * flags. Misuse of the builder fails with IllegalArgumentException, IllegalStateException or
 * BuildException, depending on which piece is absent.
 */
package com.zenralia.ambient.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.zenralia.ambient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    /**
     * Extra under which the edit intent carries the effect's unique id; 5 comes from builder().
     */
    private static final String EFFECT_ID = "com.zenralia.ambient.intent.extra.EFFECT_ID";
    private static final Uri MEDIA = Uri.parse("content://media/1");

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void builderResolvesIdsOrNamesAgainstThePluginPackage() {
        // Resource ids passed to the builder are kept as entry names, as the name and icon strings
        // show.
        Effect byId = new Effect.Builder(mApp).setUniqueId(5).setName(R.string.deep_link_note)
                .setIcon(R.drawable.ic_note_add_white_24dp).setShareText(R.string.deep_link_task)
                .setApplyText(R.string.deep_link_note).setPostProcesses(true).build();
        assertEquals("deep_link_note", byId.getNameResourceString());
        assertEquals("ic_note_add_white_24dp", byId.getIconResourceString());
        assertEquals("Note", byId.getName(mApp));
        assertEquals("Task", byId.getShareText(mApp));
        assertEquals("Note", byId.getApplyText(mApp));
        assertNotNull(byId.getIcon(mApp));
        // With no plugin set, the plugin is the builder context's package.
        assertEquals(mApp.getPackageName(), byId.getPlugin().getPackageName());

        // Names given directly resolve the same way as ids.
        Effect byName = new Effect.Builder(mApp).setUniqueId(6).setNameRes("deep_link_task")
                .setIconRes("ic_note_add_white_24dp").setPostProcesses(true).build();
        assertEquals("Task", byName.getName(mApp));
        assertNotNull(byName.getIcon(mApp));
        assertEquals("", byName.getShareText(mApp));
        assertEquals("", byName.getApplyText(mApp));
    }

    @Test
    public void intentsFollowTheFlowFlags() {
        Effect video = builder().setInProcessMode(Effect.Mode.VIDEO)
                .setApplyEffectToExistingMedia(Effect.ApplyEffectMode.PHOTO).build();
        assertEquals(Effect.Mode.VIDEO, video.getMode());
        // The expected flags are three bits ORed together for a VIDEO effect that applies to
        // existing photos.
        assertEquals(0x8 | 0x1 | 0x10, video.getFlowFlags());
        Intent edit = video.getPostProcessIntent(MEDIA, "video/mp4");
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(mApp.getPackageName(), edit.getPackage());
        assertEquals(5L, edit.getLongExtra(EFFECT_ID, -1));
        assertEquals(MEDIA, video.getApplyEffectIntent(MEDIA, Effect.ApplyEffectMode.PHOTO)
                .getData());
        // An apply intent exists only for the mode passed to setApplyEffectToExistingMedia, so
        // asking for VIDEO gives null.
        assertNull(video.getApplyEffectIntent(MEDIA, Effect.ApplyEffectMode.VIDEO));
        assertNull(video.getConnectionIntent());

        // A PLUGIN effect has button flags and a bind-service connection intent, but no edit or
        // apply intent.
        Effect plugin = builder().setInProcessMode(Effect.Mode.PLUGIN).setUseCaptureButton(true)
                .setUsePauseButton(true).build();
        assertEquals(Effect.Mode.PLUGIN, plugin.getMode());
        assertTrue(plugin.isUsingCaptureButton() && plugin.isUsingPauseButton());
        assertFalse(plugin.isUsingRecordButton());
        assertEquals("com.zenralia.ambient.intent.action.BIND_SERVICE",
                plugin.getConnectionIntent().getAction());
        assertNull(plugin.getPostProcessIntent(MEDIA, "image/jpeg"));
        assertNull(plugin.getApplyEffectIntent(MEDIA, null));

        Effect photo = builder().setInProcessMode(Effect.Mode.PHOTO).build();
        assertEquals(Effect.Mode.PHOTO, photo.getMode());
        // A PHOTO effect reports the record button in use without it being set.
        assertTrue(photo.isUsingRecordButton());
    }

    @Test
    public void uniqueFileNamesAndParcelRoundTrip() {
        Effect effect = builder().setInProcessMode(Effect.Mode.VIDEO).build();
        String name = effect.formatUniqueFileName(mApp, "IMG_1.jpg");
        // The name is the package, an underscore, the unique id, an underscore and the original
        // name, so id 5 gives <package>_5_IMG_1.jpg.
        assertEquals(mApp.getPackageName() + "_5_IMG_1.jpg", name);
        assertTrue(effect.isUniqueFileName(mApp, name));
        // The same name with unique id 6 does not match this effect.
        assertFalse(effect.isUniqueFileName(mApp, mApp.getPackageName() + "_6_IMG_1.jpg"));

        Parcel parcel = Parcel.obtain();
        effect.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Effect read = Effect.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The read copy is equal and keeps flags and mode, its name still resolves through the
        // context, and getUri is null because none was set.
        assertEquals(effect, read);
        assertEquals(effect.getFlowFlags(), read.getFlowFlags());
        assertEquals(Effect.Mode.VIDEO, read.getMode());
        assertEquals("Note", read.getName(mApp));
        assertNull(read.getUri());
    }

    @Test
    public void builderErrors() {
        // A null context is refused at once; the other cases fail only at build.
        assertThrows(IllegalArgumentException.class, () -> new Effect.Builder(null));
        // Without a unique id, build throws IllegalStateException; without a name or an icon it
        // throws BuildException.
        assertThrows(IllegalStateException.class, () -> new Effect.Builder(mApp)
                .setName(R.string.deep_link_note).setIcon(R.drawable.ic_note_add_white_24dp)
                .setPostProcesses(true).build());
        assertThrows(Effect.Builder.BuildException.class, () -> new Effect.Builder(mApp)
                .setUniqueId(1).setIcon(R.drawable.ic_note_add_white_24dp).build());
        assertThrows(Effect.Builder.BuildException.class, () -> new Effect.Builder(mApp)
                .setUniqueId(1).setName(R.string.deep_link_note).build());
        // An effect with neither mode nor post-processing is refused, and so is a PLUGIN effect
        // that uses only the pause button.
        assertThrows(IllegalStateException.class, () -> builder().build());
        assertThrows(IllegalStateException.class, () -> builder()
                .setInProcessMode(Effect.Mode.PLUGIN).setUsePauseButton(true).build());
        // Building fails when the plugin package is not installed on the device.
        assertThrows(Effect.Builder.BuildException.class, () -> builder().setPostProcesses(true)
                .setPlugin(new Plugin.Builder(mApp).setPackageName("com.example.none").build())
                .build());
    }

    /**
     * Shared base with unique id 5, a name and an icon, which leaves mode and flags to each test.
     */
    private Effect.Builder builder() {
        return new Effect.Builder(mApp).setUniqueId(5).setName(R.string.deep_link_note)
                .setIcon(R.drawable.ic_note_add_white_24dp);
    }
}
