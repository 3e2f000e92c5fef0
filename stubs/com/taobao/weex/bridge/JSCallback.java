// Stand-in for the app host's Weex bridge (no registry serves it): only the members this module uses.
package com.taobao.weex.bridge;

/** Hands a result back to the JS page. */
public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
