// Stand-in for the uni-app runtime's JavaScript callback (the host that loads this plug-in is not
// served): the host hands it in with each call from JavaScript.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invokeAndKeepAlive(Object data);
}
