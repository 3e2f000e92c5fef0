// Stand-in for the signature SDK (no registry serves it): receives each answer as JSON object text.
package cn.org.bjca.sdk.core.kit;

public interface YWXListener {
    void callback(String result);
}
