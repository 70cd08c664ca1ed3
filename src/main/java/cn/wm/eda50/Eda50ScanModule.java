/*
 * Bridges a barcode scanner to uni-app JavaScript: initDevice opens the scanner manager
 * asynchronously, configures and claims a reader, then attaches two listeners that share the
 * reader and the stored JS callback. Trigger events and startScan drive aiming, lighting and
 * decoding, while decoded scans are re-decoded by a detected charset and pushed to the callback.
 * releaseDevice detaches the listeners and closes the reader and manager, so it belongs after
 * initDevice has finished.
 */
package cn.wm.eda50;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.TriggerStateChangeEvent;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

public class Eda50ScanModule extends UniModule {
    /**
     * Set only inside the asynchronous creation callback, so these stay null until that callback
     * runs.
     */
    private AidcManager manager = null;
    private BarcodeReader barcodeReader;
    /**
     * One callback receives both setup errors, as a map with key error, and each scanned text, as
     * a plain string.
     */
    private UniJSCallback uniJSCallback;

    @UniJSMethod(uiThread = true)
    public void initDevice(UniJSCallback callback) {
        uniJSCallback = callback;
        // Returns before the reader exists; the reader and listeners are only ready once onCreated
        // runs.
        AidcManager.create(mUniSDKInstance.getContext(), new AidcManager.CreatedCallback() {
            @Override
            public void onCreated(AidcManager aidcManager) {
                try {
                    manager = aidcManager;
                    barcodeReader = manager.createBarcodeReader();
                    barcodeReader.setProperty("DEC_OCR_MODE", "normalAndInverseVideo");
                    barcodeReader.setProperty("DEC_OCR_ACTIVE_TEMPLATES", 1);
                    barcodeReader.setProperty("DEC_OCR_TEMPLATE", "1,2,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,7,0");
                    barcodeReader.setProperty("DEC_WINDOW_MODE", true);
                    barcodeReader.setProperty("DEC_QR_ENABLED", true);
                    barcodeReader.setProperty("DEC_DATAMATRIX_ENABLED", true);
                    barcodeReader.setProperty("DEC_EAN8_ENABLED", true);
                    barcodeReader.setProperty("DEC_EAN8_CHECK_DIGIT_TRANSMIT", true);
                    barcodeReader.setProperty("DEC_EAN13_ENABLED", true);
                    barcodeReader.setProperty("DEC_EAN13_CHECK_DIGIT_TRANSMIT", true);
                    barcodeReader.setProperty("DPR_LAUNCH_BROWSER", false);
                    // With trigger control given to the client, the trigger listener below is what
                    // turns trigger presses into aim, light and decode calls.
                    barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                    // The reader must be claimed before listeners get scans; any failure here is
                    // printed and sent to the JS callback as {error}, as scans will not arrive.
                    barcodeReader.claim();
                    barcodeReader.addBarcodeListener(barcodeListener);
                    barcodeReader.addTriggerListener(triggerListener);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (uniJSCallback != null) {
                        // invokeAndKeepAlive keeps the callback usable for later scan results.
                        uniJSCallback.invokeAndKeepAlive(Collections.singletonMap("error", ex.toString()));
                    }
                }
            }

        });

    }


    /**
     * If called before onCreated has run, barcodeReader is null and the resulting exception is
     * only printed.
     */
    @UniJSMethod(uiThread = true)
    public void startScan() {
        try {
            barcodeReader.aim(true);
            barcodeReader.light(true);
            barcodeReader.decode(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @UniJSMethod(uiThread = true)
    public void releaseDevice() {
        if (barcodeReader != null) {
            barcodeReader.removeBarcodeListener(barcodeListener);
            barcodeReader.removeTriggerListener(triggerListener);
            barcodeReader.release();
            barcodeReader.close();
        }
        if (manager != null) {
            manager.close();
        }
    }

    /**
     * Field initializers run when the module is constructed, so this listener already exists when
     * initDevice adds it and releaseDevice removes it.
     */
    private BarcodeReader.BarcodeListener barcodeListener = new BarcodeReader.BarcodeListener() {

        @Override
        public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
            try {
                String bc = barcodeReadEvent.getBarcodeData();
                EncodingDetectEx detectEx = new EncodingDetectEx();
                // ISO8859-1 maps each char from 0 to 255 to one byte, turning a string holding one
                // char per raw byte back into those bytes; for example, chars C3 and A9 become
                // bytes C3 A9, which a detected UTF-8 decodes to é.
                byte[] content = bc.getBytes("ISO8859-1");
                int code = detectEx.detectEncoding(content);

                String encodingName = detectEx.javaEncodingName(code);
                String decodedText = new String(content, encodingName);

                // Empty decoded text is dropped, so JS only sees non-empty scans.
                if (uniJSCallback != null && !TextUtils.isEmpty(decodedText)) {
                    uniJSCallback.invokeAndKeepAlive(decodedText);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
            // Failed reads are only logged by timestamp; JavaScript is not told.
            Log.e("lmsg", barcodeFailureEvent.getTimestamp());
        }
    };

    private BarcodeReader.TriggerListener triggerListener = new BarcodeReader.TriggerListener() {

        @Override
        public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {//Triggger 状态改变时通知
            try {
                // The trigger state is passed to all three calls, so pressing starts scanning and
                // releasing stops it.
                barcodeReader.aim(triggerStateChangeEvent.getState());
                barcodeReader.light(triggerStateChangeEvent.getState());
                barcodeReader.decode(triggerStateChangeEvent.getState());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

}
