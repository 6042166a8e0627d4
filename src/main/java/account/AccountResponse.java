/*
 * Carries the chosen account through a parcel as one ParcelWriter object, with the account in
 * field 1. Reading loops over the fields until the end that the object header records and skips
 * every field other than 1. It then checks that the fields end at exactly that position.
 */
package account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelReader;
import parcel.ParcelWriter;

/**
 * Parcel form of the answer to an account request: the account that the service chose.
 */
public final class AccountResponse extends BaseParcelable {
    public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel in) {
            int end = ParcelReader.validateObjectHeader(in);
            Account account = null;
            while (in.dataPosition() < end) {
                int header = ParcelReader.readHeader(in);
                if (ParcelReader.getFieldId(header) == 1) {
                    // createParcelable returns null for an empty field. Otherwise it reads the
                    // Account and moves to the field's recorded end.
                    account = ParcelReader.createParcelable(in, header, Account.CREATOR);
                } else {
                    ParcelReader.skipUnknownField(in, header);
                }
            }
            ParcelReader.ensureAtEnd(in, end);
            return new AccountResponse(account);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };
    final Account account;

    public AccountResponse(Account account) {
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        // writeNull is false, so a null account is left out of the parcel and reads back as null.
        ParcelWriter.writeParcelable(out, 1, this.account, flags, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
