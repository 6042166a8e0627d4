/*
 * Moves a connection's status code through a parcel as a ParcelWriter object, with the code in
 * field 1. Reading scans the fields up to the end that the object header gives, takes field 1 and
 * skips the rest. It then checks that the fields end exactly there.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelReader;
import parcel.ParcelWriter;

/**
 * Parcel form of a connection's outcome: its status code, 0 for success.
 */
public final class ConnectionResult extends BaseParcelable {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel in) {
            int end = ParcelReader.validateObjectHeader(in);
            // Stays 0, the success code, when field 1 is absent.
            int statusCode = 0;
            while (in.dataPosition() < end) {
                int header = ParcelReader.readHeader(in);
                if (ParcelReader.getFieldId(header) == 1) {
                    statusCode = ParcelReader.readInt(in, header);
                } else {
                    ParcelReader.skipUnknownField(in, header);
                }
            }
            ParcelReader.ensureAtEnd(in, end);
            return new ConnectionResult(statusCode);
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };
    final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        // writeInt writes a fixed header with length 4 instead of a long length, so this field
        // takes exactly two ints.
        ParcelWriter.writeInt(out, 1, this.statusCode);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
