/*
 * Settings for running recognition on a processing server. When Settings holds a DeviceInfo,
 * DatabaseManager reports that a server can stand in for the database and does not look up the
 * scenario among those the core offered.
 */
package config;

import java.lang.ref.Reference;

/**
 * Where and as whom recognition runs on a processing server.
 */
public class DeviceInfo {
    public String baseUrl;
    public String deviceKey;
    public int version;
    public Reference interceptorListener;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getVersion() {
        return version;
    }

    public Reference getInterceptorListener() {
        return interceptorListener;
    }
}
