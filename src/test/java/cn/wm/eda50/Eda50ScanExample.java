package cn.wm.eda50;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.honeywell.aidc.BarcodeReader;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// Does the uni-app host's part under Robolectric: loads the module by its registered name, opens the
// scanner with a callback that prints each text, scans each file's bytes in front of the stand-in
// scanner, then releases it. Run it with
//   mvn -q test -Dtest=Eda50ScanExample -Dbarcodes=FILE[,FILE...] [-Dtrigger=true]
// An empty entry scans with nothing in front of the scanner.
@RunWith(RobolectricTestRunner.class)
public class Eda50ScanExample {
    static final String PLUGIN_NAME = "EDA50-Scan";

    // What the host does for uni.requireNativePlugin(name): creates the class that the plug-in's
    // registration file names, on an instance of the application's context.
    static UniModule requireNativePlugin(String name) throws Exception {
        // The path is relative to the working directory, so this must run from the project folder.
        String registration = new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json")), UTF_8);
        JSONArray groups = new JSONObject(registration).getJSONArray("nativePlugins");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray plugins = groups.getJSONObject(i).getJSONArray("plugins");
            for (int j = 0; j < plugins.length(); j++) {
                JSONObject plugin = plugins.getJSONObject(j);
                // Only entries of type "module" match. getString throws JSONException if an entry
                // lacks that key.
                if ("module".equals(plugin.getString("type")) && name.equals(plugin.getString("name"))) {
                    UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
                    // Set before the module is used, as the host does.
                    module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
                    return module;
                }
            }
        }
        // No group lists a module under this name.
        throw new IllegalArgumentException("no module registered as " + name);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to the console, so failed decodes show up too.
        ShadowLog.stream = System.out;
        Eda50ScanModule module = (Eda50ScanModule) requireNativePlugin(PLUGIN_NAME);
        module.initDevice(System.out::println);
        String barcodes = System.getProperty("barcodes");
        // The limit of -1 keeps empty entries, so "a.bin," scans a.bin and then nothing. Without
        // -Dbarcodes, the scanner is only opened and released.
        for (String file : barcodes == null ? new String[0] : barcodes.split(",", -1)) {
            BarcodeReader.Device.place(file.isEmpty() ? null : Files.readAllBytes(Paths.get(file)));
            // This is true only when the system property "trigger" equals "true", ignoring case.
            if (Boolean.getBoolean("trigger")) {
                BarcodeReader.Device.trigger(true);
                BarcodeReader.Device.trigger(false);
            } else {
                module.startScan();
            }
        }
        module.releaseDevice();
    }
}
