// Stand-in for the Honeywell AIDC SDK's trigger event (the scanner is a device and its SDK is not
// served): true when the hardware trigger is pressed, false when it is let go.
package com.honeywell.aidc;

public class TriggerStateChangeEvent {
    private final boolean state;

    TriggerStateChangeEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
