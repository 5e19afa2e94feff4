/*
 * Immutable pair of a file name and where it is stored, one of the two StorageLocation values.
 */
package com.weldatia.app.model;

public class StoredFile {

    private final String name;
    private final StorageLocation location;

    public StoredFile(String name, StorageLocation location) {
        this.name = name;
        this.location = location;
    }

    public final String getName() {
        return name;
    }

    public final StorageLocation getLocation() {
        return location;
    }

    public enum StorageLocation {ID, STORAGE}
}
