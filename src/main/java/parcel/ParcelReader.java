/*
 * Decodes the ParcelWriter field format. readHeader takes the header int, and getFieldId and
 * readLength split it. Each typed read consumes the value so that the caller's loop lands on the
 * next header. validateObjectHeader and ensureAtEnd bracket an object: the first gives the end
 * position that the field loop runs to, and the second checks that the loop hit it exactly.
 */
package parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the fields that ParcelWriter wrote. Each read takes the header that readHeader returned
 * and leaves the parcel at the end of that field's value.
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    public static int readHeader(Parcel in) {
        return in.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    private static int readLength(Parcel in, int header) {
        int length = header >>> 16;
        // A high half of 0xFFFF means the real length follows in the next int. Any other high half
        // is the length itself, so writeInt's header gives 4.
        return length == ParcelWriter.LONG_LENGTH ? in.readInt() : length;
    }

    /**
     * Reads an object's header and returns the position at which its fields end.
     */
    public static int validateObjectHeader(Parcel in) {
        int header = readHeader(in);
        if (getFieldId(header) != ParcelWriter.OBJECT_ID) {
            throw new BadParcelableException("Expected an object header, got field " + getFieldId(header));
        }
        int length = readLength(in, header);
        int start = in.dataPosition();
        int end = start + length;
        // A negative long length, or one that reaches past dataSize, is rejected before any field
        // is read.
        if (length < 0 || end > in.dataSize()) {
            throw new BadParcelableException("Object length " + length + " runs past the parcel's end");
        }
        return end;
    }

    /**
     * Throws when the fields did not end exactly at the end that the object's header gave.
     */
    public static void ensureAtEnd(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Fields ended at " + in.dataPosition() + ", expected " + end);
        }
    }

    public static void skipUnknownField(Parcel in, int header) {
        int length = readLength(in, header);
        // Moving by the length alone works because finishField records the value's exact byte
        // size.
        in.setDataPosition(in.dataPosition() + length);
    }

    public static int readInt(Parcel in, int header) {
        readLength(in, header);
        return in.readInt();
    }

    public static String createString(Parcel in, int header) {
        int length = readLength(in, header);
        if (length == 0) {
            // An empty field is how a null reads back when it was written with writeNull set.
            return null;
        }
        int end = in.dataPosition() + length;
        String value = in.readString();
        in.setDataPosition(end);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel in, int header, Parcelable.Creator<T> creator) {
        int length = readLength(in, header);
        if (length == 0) {
            return null;
        }
        int end = in.dataPosition() + length;
        T value = creator.createFromParcel(in);
        // Moving to the field's recorded end keeps the next header aligned, however much the
        // nested read consumed.
        in.setDataPosition(end);
        return value;
    }

    public static ArrayList createList(Parcel in, int header) {
        int length = readLength(in, header);
        if (length == 0) {
            return null;
        }
        int end = in.dataPosition() + length;
        ArrayList value = in.readArrayList(ParcelReader.class.getClassLoader());
        in.setDataPosition(end);
        return value;
    }
}
