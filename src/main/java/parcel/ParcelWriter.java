package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes numbered fields that ParcelReader reads back. Each field starts with a header int: the
 * field id in its low 16 bits and the value's length in its high 16 bits, or LONG_LENGTH there
 * and the length in the next int. An object is a field with the id OBJECT_ID whose value holds
 * the object's fields.
 */
public final class ParcelWriter {
    static final int OBJECT_ID = 0x4F42;
    static final int LONG_LENGTH = 0xFFFF;

    private ParcelWriter() {
    }

    /**
     * Starts an object; returns the position that finishObjectHeader takes.
     */
    public static int beginObjectHeader(Parcel out) {
        return beginField(out, OBJECT_ID);
    }

    public static void finishObjectHeader(Parcel out, int start) {
        finishField(out, start);
    }

    public static void writeInt(Parcel out, int id, int value) {
        // Example: id 1 gives the header 0x00040001, which is length 4 in the high half. Ids must
        // fit in 16 bits.
        out.writeInt((4 << 16) | id);
        out.writeInt(value);
    }

    /**
     * A null is written as an empty field when writeNull is set, and left out otherwise.
     */
    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        if (value == null) {
            writeNull(out, id, writeNull);
            return;
        }
        int start = beginField(out, id);
        out.writeString(value);
        finishField(out, start);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            writeNull(out, id, writeNull);
            return;
        }
        int start = beginField(out, id);
        value.writeToParcel(out, flags);
        finishField(out, start);
    }

    public static void writeList(Parcel out, int id, List list, boolean writeNull) {
        if (list == null) {
            writeNull(out, id, writeNull);
            return;
        }
        int start = beginField(out, id);
        out.writeList(list);
        finishField(out, start);
    }

    private static void writeNull(Parcel out, int id, boolean writeNull) {
        if (writeNull) {
            // A bare id has length 0 in its high bits, which ParcelReader reads back as null.
            out.writeInt(id);
        }
    }

    /**
     * Writes a header with a long length whose value finishField fills in; returns where the
     * value starts.
     */
    private static int beginField(Parcel out, int id) {
        // The header always uses a long length, so values of any size fit.
        out.writeInt((LONG_LENGTH << 16) | id);
        // A placeholder that finishField overwrites with the real length.
        out.writeInt(0);
        return out.dataPosition();
    }

    private static void finishField(Parcel out, int start) {
        int end = out.dataPosition();
        // start minus 4 is the placeholder int. Example: a value written from 8 to 20 puts 12 at
        // position 4.
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        // Puts the position back at the end, so the next field follows the value.
        out.setDataPosition(end);
    }
}
