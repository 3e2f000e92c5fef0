// Stand-in for the signature SDK (no registry serves it): its service environments.
package cn.org.bjca.sdk.core.values;

public enum EnvType {
    PUBLIC, INTEGRATE, TEST, DEV
}
