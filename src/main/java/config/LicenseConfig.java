/*
 * InitConfig that carries the licence file bytes.
 */
package config;

/**
 * Initialization with a licence file.
 */
public class LicenseConfig extends InitConfig {
    public byte[] license;

    public LicenseConfig(byte[] license) {
        this.license = license;
    }

    public byte[] getLicense() {
        return license;
    }
}
