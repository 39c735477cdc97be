/*
 * An object is written by beginObjectHeader, then one write call per field with a distinct id,
 * then finishObjectHeader with the position that begin returned. If the last call is left out, the
 * stored size stays 0.
 */
package parcel;

import android.os.Parcel;

/**
 * Writes an object as a header (marker and size) followed by fields. Each field starts with an int
 * holding its size in the high 16 bits and its id in the low 16 bits; a size of 0xFFFF means the
 * size follows in the next int. ParcelReader reads the same layout.
 */
public final class ParcelWriter {
    static final int OBJECT_HEADER = 0x4F45;

    private ParcelWriter() {
    }

    /**
     * Writes the object header with a size still to be filled in, and returns where the fields
     * start.
     */
    public static int beginObjectHeader(Parcel parcel) {
        // 0xFFFF in the high half tells ParcelReader to take the size from the next int, which is
        // the 0 placeholder written below.
        parcel.writeInt(0xFFFF0000 | OBJECT_HEADER);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Fills in the size of the object whose fields started at start.
     */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder, because start was taken right after it. The position then
        // goes back to end so that later writes append.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeFloat(value);
    }
}
