/*
 * Rebuilds an AccountResult from a Parcel by reading numbered fields up to the end recorded in the
 * object header.
 */
package app.signin;

import account.AccountRequest;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class AccountResultCreator implements Parcelable.Creator<AccountResult> {
    @Override
    public final AccountResult createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        int version = 0;
        AccountRequest account = null;
        // Fields may arrive in any order. A missing field leaves its default, version 0 or a null
        // account, and unknown field numbers are skipped, which lets the object carry fields this
        // reader does not know.
        while (in.dataPosition() < end) {
            int header = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    account = ParcelReader.createParcelable(in, header, AccountRequest.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Checks the read position against the recorded end before the object is built.
        ParcelReader.ensureAtEnd(in, end);
        return new AccountResult(version, account);
    }

    @Override
    public final AccountResult[] newArray(int size) {
        return new AccountResult[size];
    }
}
