/*
 * getAdvertisingIdInfo refuses the main thread and requires the Play Store package, because
 * getPackageInfo throws when it is absent. It then binds to the id service and waits up to 10 s
 * for its binder, which onServiceConnected drops into a one-slot queue. It makes one raw binder
 * call, reads the id string from the reply, and unbinds whatever happened after the bind.
 */
package com.jaltano.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the Play services id service. Without Play services (or
 * on the main thread) it throws, and the caller keeps no id.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected runs on the main thread, so waiting on the queue there would block
        // the very callback it waits for.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        context.getPackageManager().getPackageInfo("com.android.vending", 0);
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                queue.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            IBinder binder = queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play connection timed out");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must match the service's descriptor; the reply to the first
                // transaction is read as the id.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before any string is
                // read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs on every path after a successful bind, the timeout included.
            context.unbindService(connection);
        }
    }
}
