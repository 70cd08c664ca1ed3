// Stand-in for the uni-app runtime's module base class (the host that loads this plug-in is not
// served): the host sets mUniSDKInstance before it calls the module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
