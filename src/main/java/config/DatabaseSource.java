/*
 * Supplies database bytes to install during initialization, or null to keep the bundled database.
 */
package config;

/**
 * Gives database bytes to install, or null to install the bundled database.
 */
public interface DatabaseSource {
    byte[] getData();
}
