// Stand-in for the Honeywell AIDC SDK's failed decode (the scanner is a device and its SDK is not
// served): when it happened.
package com.honeywell.aidc;

public class BarcodeFailureEvent {
    private final String timestamp;

    BarcodeFailureEvent(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
