/*
 * Decodes objects written by ParcelWriter. A creator calls readObjectHeader to get the end
 * position, then readHeader and getFieldId for each field. It then calls the matching read method,
 * or skipField for an unknown id, and finally ensureAtEnd. The read methods check the size stored
 * in each header, so a field written as another type fails rather than being misread.
 */
package parcel;

import android.os.Parcel;

/**
 * Reads the layout that ParcelWriter writes.
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    /**
     * Reads the object header and returns the position where the object ends.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        int end = start + size;
        // end < start catches a size large enough to overflow an int, and end past dataSize
        // catches a truncated parcel.
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Object size " + size + " runs past the parcel end");
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        // For example, the header 0x00040002 that writeInt writes for id 2 gives 2 here and a size
        // of 4 from readSize.
        return header & 0xFFFF;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static float readFloat(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readFloat();
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Object read stopped at " + parcel.dataPosition() + ", not at its end " + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        int size = header >>> 16;
        // 0xFFFF in the high half means the real size follows as the next int, which is how
        // ParcelWriter writes the object header.
        return size == 0xFFFF ? parcel.readInt() : size;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new IllegalArgumentException("Expected size " + expected + " got " + size + " for field " + getFieldId(header));
        }
    }
}
