/*
 * Carries a version number and an AccountRequest across a Parcel as numbered fields, 1 for the
 * version and 2 for the account. AccountResultCreator rebuilds it by reading those same field
 * numbers back.
 */
package app.signin;

import account.AccountRequest;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class AccountResult extends BaseParcelable {
    public static final Parcelable.Creator<AccountResult> CREATOR = new AccountResultCreator();
    final int version;
    final AccountRequest account;

    AccountResult(int version, AccountRequest account) {
        this.version = version;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.version);
        ParcelWriter.writeParcelable(out, 2, this.account, flags, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
