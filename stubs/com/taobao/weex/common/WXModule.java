// Stand-in for the app host's Weex bridge (no registry serves it): only the members this module uses.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    /** The host's page instance; the host sets it before it calls the module. */
    public WXSDKInstance mWXSDKInstance;
}
