// Stand-in for the Honeywell AIDC SDK's scan result (the scanner is a device and its SDK is not
// served): the barcode's raw bytes, one char a byte, as the device hands them over.
package com.honeywell.aidc;

public class BarcodeReadEvent {
    private final String barcodeData;

    BarcodeReadEvent(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public String getBarcodeData() {
        return barcodeData;
    }
}
