/*
 * Rebuilds a SignInResult from a Parcel by reading numbered fields until the end given by the
 * object header. The nested connection result and account response are handed to their own
 * creators.
 */
package app.signin;

import account.AccountResponse;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;

import parcel.ParcelReader;

public final class SignInResultCreator implements Parcelable.Creator<SignInResult> {
    @Override
    public final SignInResult createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        int version = 0;
        ConnectionResult connectionResult = null;
        AccountResponse accountResponse = null;
        // Each header carries a field number: 1 is the version, 2 the connection result and 3 the
        // account response. A field that never appears keeps 0 or null, and any other number is
        // skipped together with its data.
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    connectionResult = ParcelReader.createParcelable(in, header, ConnectionResult.CREATOR);
                    break;
                case 3:
                    accountResponse = ParcelReader.createParcelable(in, header, AccountResponse.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new SignInResult(version, connectionResult, accountResponse);
    }

    @Override
    public final SignInResult[] newArray(int size) {
        return new SignInResult[size];
    }
}
