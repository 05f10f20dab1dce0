/*
 * Sends analytics events to a remote service over a binder and attaches a per-install identifier
 * to each event. sendEvent wraps the service call in a ServiceCall passed to execute, and inside
 * run it asks getInstallId for the id. getInstallId keeps the id in mInstallId once it is set. The
 * id is read from a 16-byte private file, or generated and saved as a random UUID, while system
 * apps derive it from an MD5 of the package name plus ANDROID_ID.
 */
package com.zenralia.ambient.analytics.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.zenralia.ambient.analytics.AnalyticsApi;
import com.zenralia.ambient.analytics.Event;
import com.zenralia.ambient.analytics.IAnalyticsService;
import com.zenralia.ambient.common.api.AmbientApiClient;
import com.zenralia.ambient.common.api.AmbientException;
import com.zenralia.ambient.common.api.CommonStatusCodes;
import com.zenralia.ambient.common.api.PendingResult;
import com.zenralia.ambient.common.api.Result;
import com.zenralia.ambient.common.api.internal.BaseResult;
import com.zenralia.ambient.common.api.internal.ServiceApi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class AnalyticsApiImpl extends ServiceApi<IAnalyticsService, AnalyticsApi.Options> implements AnalyticsApi {

    private static final String TAG = "SDK.Analytics";

    /**
     * Null until getInstallId gets an id; while it stays null, every call repeats the file read or
     * generation.
     */
    private String mInstallId;

    @Override
    public PendingResult<Result> sendEvent(final AmbientApiClient client, final Event event) {

        return execute(new ServiceCall<BaseResult>(client, new BaseResult()) {
            @Override
            protected void run(IAnalyticsService service, BaseResult result)
                    throws RemoteException, AmbientException {
                // The install id is resolved here, so the first call may do file I/O inside the
                // service call; status 0 means success and any other code becomes an
                // AmbientException carrying that code's string.
                int statusCode = service.sendEvent(client.getToken(),
                        event, getInstallId(client.getAppContext()));
                if (statusCode != 0) {
                    throw new AmbientException(CommonStatusCodes.getStatusCodeString(statusCode),
                            statusCode);
                }
            }
        });
    }

    @Override
    public synchronized String getInstallId(final Context context) {
        if (mInstallId == null) {
            boolean create = true;
            // The file holds exactly two big-endian longs, the UUID's most and least significant
            // bits, 16 bytes in all.
            final File installIdFile = context.getFileStreamPath("ambient_analytics_installid");
            try {
                DataInputStream in = null;
                try {
                    in = new DataInputStream(new FileInputStream(installIdFile));
                    // A file shorter than 16 bytes makes readLong throw EOFException, an
                    // IOException, so the outer catch deletes the file and null is returned; the
                    // next call then creates a fresh id.
                    final long msb = in.readLong();
                    final long lsb = in.readLong();
                    create = false;
                    mInstallId = new UUID(msb, lsb).toString();
                } catch (final FileNotFoundException e) {
                    /* no need to log this */
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }

                // create is still true here only when the file was missing, since the swallowed
                // FileNotFoundException is how a first run is detected.
                if (create) {
                    /* System apps derive the id from the package name and ANDROID_ID */
                    if (checkSystemPackage(context)) {
                        // This id is never written to the file; it is recomputed whenever
                        // mInstallId is empty and stays the same while the package name and
                        // ANDROID_ID do.
                        mInstallId = SystemIdGenerator.calcId(context);
                    } else {
                        final UUID id = UUID.randomUUID();
                        DataOutputStream out = null;
                        try {
                            // Passing false truncates the file, so the new id replaces whatever it
                            // held.
                            out = new DataOutputStream(new FileOutputStream(installIdFile, false));
                            out.writeLong(id.getMostSignificantBits());
                            out.writeLong(id.getLeastSignificantBits());
                            mInstallId = id.toString();
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                }
            } catch (final IOException e) {
                Log.e(TAG, "Failed to load or generate install id", e);
                // Removing the file sends the next call down the missing-file path instead of
                // rereading bad data.
                if (!installIdFile.delete()) {
                    Log.e(TAG, "Also failed to clean up install id file");
                }
            }
        }

        return mInstallId;
    }

    @Override
    protected IAnalyticsService getInterface(IBinder serviceBinder) {
        return IAnalyticsService.Stub.asInterface(serviceBinder);
    }

    @Override
    protected Intent getServiceIntent() {
        // Explicit intent naming a fixed package and service class, so binding targets that one
        // component.
        return new Intent().setClassName(
                "com.zenralia.ambient.core",
                "com.zenralia.ambient.core.analytics.AnalyticsServiceV2");

    }

    @Override
    public Set<String> getDescriptor() {
        return Collections.singleton("AnalyticsApi");
    }

    /**
     * True only when the app's own ApplicationInfo has FLAG_SYSTEM set; a NameNotFoundException
     * leaves ai null and the result false.
     */
    private static boolean checkSystemPackage(final Context context) {
        boolean found = false;

        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            /* nothing */
        }

        if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            found = true;
        }

        return found;
    }

    private static class SystemIdGenerator {
        /**
         * One MessageDigest shared by every call; digest() resets it after each use.
         */
        private static final MessageDigest MD5;

        static {
            try {
                MD5 = MessageDigest.getInstance("MD5");
            } catch (final NoSuchAlgorithmException e) {
                throw new RuntimeException("Missing MD5");
            }
        }

        public static String calcId(final Context context) {
            // A null ANDROID_ID is appended as the text null, and getBytes uses the platform
            // default charset.
            final String idSrc = context.getPackageName() +
                    Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            // The 16-byte MD5 digest is 128 bits, which Base64 spreads over 22 characters once the
            // two padding signs are dropped; URL_SAFE uses - and _ in place of + and /.
            final byte[] rawId = MD5.digest(idSrc.getBytes());

            /* Unpadded, URL-safe, single-line Base64 of the digest */
            return Base64.encodeToString(rawId,
                    Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        }
    }

}
