/*
 * Reads a plugin application's icon resource id and the colorPrimary of its theme, falling back to
 * the DeepLink defaults for whichever is absent.
 */
package com.zenralia.ambient.deeplink.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import com.zenralia.ambient.deeplink.DeepLink;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Finds the icon and colour that a plugin application's deep links show.
 */
public class ResourceHelper {

    /**
     * @param pm package manager to look the plugin up with
     * @param component the plugin component
     * @param context context to open the plugin's resources from
     * @return [0] the plugin application's icon resource id, [1] the colorPrimary of its theme;
     *         {@link DeepLink#DEFAULT_ICON} / {@link DeepLink#DEFAULT_COLOR} where it has none
     * @throws PackageManager.NameNotFoundException when the plugin is not installed
     * @throws XmlPullParserException when the plugin's resources cannot be read
     * @throws IOException when the plugin's resources cannot be read
     */
    public int[] getIconResourceIdsForApplication(PackageManager pm, ComponentName component,
            Context context) throws PackageManager.NameNotFoundException,
            XmlPullParserException, IOException {
        // Starting from the defaults means each lookup below only overwrites what the plugin
        // actually declares.
        int[] ids = {DeepLink.DEFAULT_ICON, DeepLink.DEFAULT_COLOR};
        ApplicationInfo ai = pm.getApplicationInfo(component.getPackageName(), 0);
        // An id of 0 means the application declares no icon.
        if (ai.icon != 0) {
            ids[0] = ai.icon;
        }
        if (ai.theme != 0) {
            // The theme id belongs to the plugin's package, so it is resolved in a context built
            // for that package rather than in the caller's context.
            Context pluginContext = context.createPackageContext(component.getPackageName(), 0);
            pluginContext.setTheme(ai.theme);
            // Only one attribute is asked for, so it sits at index 0 of the array.
            TypedArray a = pluginContext.obtainStyledAttributes(
                    new int[] {android.R.attr.colorPrimary});
            try {
                if (a.hasValue(0)) {
                    // hasValue keeps the default when the theme leaves colorPrimary unset.
                    ids[1] = a.getColor(0, DeepLink.DEFAULT_COLOR);
                }
            } finally {
                // Recycled in finally so the TypedArray goes back to the pool even when reading
                // the colour throws.
                a.recycle();
            }
        }
        return ids;
    }
}
