/*
 * Checks the scan module through the same loading path the host uses. Each test gets a fresh
 * module opened with a callback that collects every delivered value in received, and releases it
 * afterwards. Scans arrive either from startScan or from trigger presses on bytes placed in front
 * of the scanner, and the tests assert exactly what reached the callback and in what order.
 */
package cn.wm.eda50;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.honeywell.aidc.BarcodeReader.Device;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Eda50ScanModuleTest {
    private static final String CHINESE = "扫码成功";

    private final List<Object> received = new ArrayList<>();
    private Eda50ScanModule module;

    @Before
    public void openScanner() throws Exception {
        module = (Eda50ScanModule) Eda50ScanExample.requireNativePlugin(Eda50ScanExample.PLUGIN_NAME);
        module.initDevice(received::add);
    }

    /**
     * The scanner's list of claimed readers is static, so a reader left claimed would also hear
     * the next test's trigger presses.
     */
    @After
    public void releaseScanner() {
        module.releaseDevice();
    }

    /**
     * Bytes must be placed before startScan, since decoding reads whatever lies in front of the
     * scanner at that moment.
     */
    private void scan(byte[] barcode) {
        Device.place(barcode);
        module.startScan();
    }

    @Test
    public void softwareScansReachTheKeptCallbackInOrder() {
        scan("A-100".getBytes(UTF_8));
        scan("B-200".getBytes(UTF_8));
        assertEquals(Arrays.asList("A-100", "B-200"), received);
    }

    @Test
    public void triggerPressScansTheBarcodeInFront() {
        Device.place("T-300".getBytes(UTF_8));
        Device.trigger(true);
        Device.trigger(false);
        assertEquals(Arrays.asList("T-300"), received);
    }

    @Test
    public void barcodeBytesAreDecodedInTheirDetectedEncoding() {
        scan(CHINESE.getBytes(UTF_8));
        scan(CHINESE.getBytes(Charset.forName("GBK")));
        scan("ABC-123".getBytes(UTF_8));
        // In ISO-8859-1, "café" ends in a lone 0xE9 byte, which fails both the UTF-8 and GBK
        // checks, so only the ISO8859-1 fallback decodes it.
        scan("café".getBytes(ISO_8859_1));
        assertEquals(Arrays.asList(CHINESE, CHINESE, "ABC-123", "café"), received);
    }

    @Test
    public void emptyBarcodeSendsNothing() {
        // An empty array is still a successful read, of zero bytes, unlike null.
        scan(new byte[0]);
        assertTrue(received.isEmpty());
    }

    @Test
    public void failedDecodeLogsItsTimestamp() {
        // Null leaves nothing in front of the scanner, so the reader raises a failure event
        // instead of a read.
        scan(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("lmsg");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertFalse(logs.get(0).msg.isEmpty());
        assertTrue(received.isEmpty());
    }

    @Test
    public void noScanArrivesAfterRelease() {
        // Releasing a module that was never opened must not throw.
        new Eda50ScanModule().releaseDevice();
        module.releaseDevice();
        Device.place("LATE".getBytes(UTF_8));
        module.startScan();
        Device.trigger(true);
        assertTrue(received.isEmpty());
    }
}
