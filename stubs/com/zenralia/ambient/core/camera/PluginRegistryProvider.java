// Stand-in for the platform's camera plugin registry: the ContentProvider under
// com.zenralia.ambient.core.camera.plugin that holds the camera plugins and their effects.
package com.zenralia.ambient.core.camera;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;

import java.util.ArrayList;

/**
 * Plugins and effects tables in an in-memory database. Effects are read from a view joining each
 * effect with its plugin, in the column order of PluginContract.Effects.PROJECTION_DEFAULT; an
 * inserted effect belongs to the calling package's plugin row, made when missing.
 */
public class PluginRegistryProvider extends ContentProvider {
    private static final String AUTHORITY = "com.zenralia.ambient.core.camera.plugin";
    private static final int PLUGINS = 1;
    private static final int PLUGIN_ID = 2;
    private static final int EFFECTS = 3;
    private static final int EFFECT_ID = 4;

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mMatcher.addURI(AUTHORITY, "plugins", PLUGINS);
        mMatcher.addURI(AUTHORITY, "plugins/#", PLUGIN_ID);
        mMatcher.addURI(AUTHORITY, "effects", EFFECTS);
        mMatcher.addURI(AUTHORITY, "effects/#", EFFECT_ID);
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE plugins (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " package TEXT UNIQUE NOT NULL, version INTEGER DEFAULT 0,"
                        + " enabled INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE effects (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " unique_id INTEGER NOT NULL, plugin_id INTEGER NOT NULL, name TEXT,"
                        + " icon TEXT, sharetext TEXT, buttons INTEGER, flow INTEGER,"
                        + " applytext TEXT)");
                db.execSQL("CREATE VIEW effects_view AS SELECT e._id AS _id,"
                        + " e.unique_id AS unique_id, e.plugin_id AS plugin_id, e.name AS name,"
                        + " e.icon AS icon, e.sharetext AS sharetext, e.buttons AS buttons,"
                        + " e.flow AS flow, p.package AS package, p.version AS version,"
                        + " e.applytext AS applytext"
                        + " FROM effects e JOIN plugins p ON e.plugin_id = p._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = match(uri);
        String table = (match == PLUGINS || match == PLUGIN_ID) ? "plugins" : "effects_view";
        Cursor cursor = mHelper.getReadableDatabase().query(table, projection,
                where(match, selection), args(uri, match, selectionArgs), null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        if (match == EFFECTS) {
            row.put("plugin_id", pluginIdOfCaller());
        } else if (match != PLUGINS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = mHelper.getWritableDatabase().insertOrThrow(table(match), null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mHelper.getWritableDatabase().update(table(match), values,
                where(match, selection), args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = mHelper.getWritableDatabase().delete(table(match),
                where(match, selection), args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Applies the whole batch in one transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private int match(Uri uri) {
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    private static String table(int match) {
        return (match == PLUGINS || match == PLUGIN_ID) ? "plugins" : "effects";
    }

    private static String where(int match, String selection) {
        return (match == PLUGIN_ID || match == EFFECT_ID)
                ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        return (match == PLUGIN_ID || match == EFFECT_ID)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                        new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    /**
     * The plugin row of the calling package, inserted when it has none.
     */
    private long pluginIdOfCaller() {
        Context context = getContext();
        String packageName = context.getPackageManager()
                .getPackagesForUid(Binder.getCallingUid())[0];
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try (Cursor cursor = db.query("plugins", new String[]{"_id"}, "package = ?",
                new String[]{packageName}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues plugin = new ContentValues();
        plugin.put("package", packageName);
        try {
            plugin.put("version", context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // The version stays 0.
        }
        long id = db.insertOrThrow("plugins", null, plugin);
        notifyChange(Uri.parse("content://" + AUTHORITY + "/plugins"));
        return id;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
