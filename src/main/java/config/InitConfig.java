/*
 * Base class for initialization configs; getData returns databaseData, which stays null unless it
 * is set.
 */
package config;

/**
 * What the reader is initialized with; it may carry a database to install.
 */
public class InitConfig implements DatabaseSource {
    public byte[] databaseData;

    @Override
    public byte[] getData() {
        return databaseData;
    }
}
