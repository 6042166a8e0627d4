/*
 * Rebuilds a ScopeResult from a Parcel, reading field 1 as the list of scopes and field 2 as the
 * account name, until the end marked in the object header.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class ScopeResultCreator implements Parcelable.Creator<ScopeResult> {
    @Override
    public final ScopeResult createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        ArrayList scopes = null;
        String accountName = null;
        // Either field may be absent, which leaves null in the result; unknown field numbers are
        // skipped rather than rejected.
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    scopes = ParcelReader.createList(in, header);
                    break;
                case 2:
                    accountName = ParcelReader.createString(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new ScopeResult(scopes, accountName);
    }

    @Override
    public final ScopeResult[] newArray(int size) {
        return new ScopeResult[size];
    }
}
