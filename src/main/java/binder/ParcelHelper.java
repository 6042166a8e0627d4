package binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads the arguments of binder calls.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    /**
     * A presence flag, then the object when there is one.
     */
    public static void writeParcelable(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            // The object's fields follow the flag directly, written with flags 0.
            value.writeToParcel(data, 0);
        }
    }

    public static void writeStrongBinder(Parcel data, IInterface value) {
        // A null interface is sent as a null binder.
        data.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static <T extends Parcelable> T createParcelable(Parcel data, Parcelable.Creator<T> creator) {
        // Reads the presence flag that writeParcelable wrote. A 0 flag gives null and reads no
        // object.
        return data.readInt() == 0 ? null : creator.createFromParcel(data);
    }
}
