// Stand-in for the Honeywell AIDC SDK's barcode reader (the scanner is a device and its SDK is not
// served). A claimed reader decodes what lies in front of the scanner; Device, not part of the SDK,
// is the hand that holds the scanner, for the example and the tests.
package com.honeywell.aidc;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class BarcodeReader {
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    public static final class Device {
        private static final List<BarcodeReader> claimed = new ArrayList<>();
        private static byte[] inFront;

        private Device() {
        }

        /** Places a barcode's raw bytes in front of the scanner; null leaves nothing there. */
        public static void place(byte[] barcode) {
            inFront = barcode;
        }

        /** Presses (true) or lets go of (false) the hardware trigger. */
        public static void trigger(boolean pressed) {
            for (BarcodeReader reader : new ArrayList<>(claimed)) {
                reader.onTrigger(pressed);
            }
        }
    }

    private final List<BarcodeListener> barcodeListeners = new ArrayList<>();
    private final List<TriggerListener> triggerListeners = new ArrayList<>();

    BarcodeReader() {
    }

    // The stand-in keeps no settings: it decodes any barcode, and its trigger only tells the trigger
    // listeners, as in client control.
    public void setProperty(String name, String value) {
    }

    public void setProperty(String name, int value) {
    }

    public void setProperty(String name, boolean value) {
    }

    public void claim() {
        if (!Device.claimed.contains(this)) {
            Device.claimed.add(this);
        }
    }

    public void release() {
        Device.claimed.remove(this);
    }

    public void close() {
        release();
    }

    public void addBarcodeListener(BarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        triggerListeners.add(listener);
    }

    public void removeTriggerListener(TriggerListener listener) {
        triggerListeners.remove(listener);
    }

    // The stand-in has no aimer or illumination to drive.
    public void aim(boolean on) {
    }

    public void light(boolean on) {
    }

    public void decode(boolean on) {
        if (!on || !Device.claimed.contains(this)) {
            return;
        }
        byte[] barcode = Device.inFront;
        for (BarcodeListener listener : new ArrayList<>(barcodeListeners)) {
            if (barcode == null) {
                listener.onFailureEvent(new BarcodeFailureEvent(LocalDateTime.now().toString()));
            } else {
                listener.onBarcodeEvent(new BarcodeReadEvent(new String(barcode, StandardCharsets.ISO_8859_1)));
            }
        }
    }

    private void onTrigger(boolean pressed) {
        for (TriggerListener listener : new ArrayList<>(triggerListeners)) {
            listener.onTriggerEvent(new TriggerStateChangeEvent(pressed));
        }
    }
}
