// Stand-in for the Honeywell AIDC SDK's manager (the scanner is a device and its SDK is not served):
// it hands a manager to the callback at once, and makes barcode readers.
package com.honeywell.aidc;

import android.content.Context;

public class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager());
    }

    public BarcodeReader createBarcodeReader() {
        return new BarcodeReader();
    }

    public void close() {
    }
}
