/*
 * Reads and writes the request as one object in the ParcelWriter format, with the account, when
 * present, in field 1. createFromParcel walks the fields up to the end that the object header
 * gives and skips any id it does not know. It fails unless the last field ends exactly at that
 * position.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelReader;
import parcel.ParcelWriter;

/**
 * Parcel form of a request for an account: the account asked for, or null for the default one.
 */
public final class AccountRequest extends BaseParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel in) {
            // end is the parcel position just past this object's fields, and the loop stops there
            // even when more data follows in the parcel.
            int end = ParcelReader.validateObjectHeader(in);
            Account account = null;
            while (in.dataPosition() < end) {
                int header = ParcelReader.readHeader(in);
                if (ParcelReader.getFieldId(header) == 1) {
                    // The writer leaves out a null account, so a missing field 1 leaves account
                    // null here.
                    account = ParcelReader.createParcelable(in, header, Account.CREATOR);
                } else {
                    ParcelReader.skipUnknownField(in, header);
                }
            }
            ParcelReader.ensureAtEnd(in, end);
            return new AccountRequest(account);
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };
    final Account account;

    public AccountRequest(Account account) {
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeParcelable(out, 1, this.account, flags, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
