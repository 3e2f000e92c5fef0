// Stand-in for the app host's Weex bridge (no registry serves it): only the members this module uses.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
