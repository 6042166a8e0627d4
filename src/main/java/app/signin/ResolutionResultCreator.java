/*
 * Rebuilds a ResolutionResult from a Parcel by looping over numbered fields until the end given by
 * the object header.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ResolutionResultCreator implements Parcelable.Creator<ResolutionResult> {
    @Override
    public final ResolutionResult createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        int resultCode = 0;
        Intent data = null;
        int requestCode = 0;
        // Field 1 is the result code, 2 the request code and 3 the Intent; absent fields stay 0 or
        // null, and unrecognized ones are skipped.
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    requestCode = ParcelReader.readInt(in, header);
                    break;
                case 3:
                    data = ParcelReader.createParcelable(in, header, Intent.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        // Arguments follow the constructor order, result code before request code, not the order
        // the locals are declared in.
        return new ResolutionResult(resultCode, requestCode, data);
    }

    @Override
    public final ResolutionResult[] newArray(int size) {
        return new ResolutionResult[size];
    }
}
