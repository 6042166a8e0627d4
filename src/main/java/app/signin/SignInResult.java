/*
 * Carries the outcome of sign-in across a Parcel: a version, a ConnectionResult and an
 * AccountResponse, under field numbers 1, 2 and 3. SignInResultCreator reads those numbers back,
 * and SignInCallbacksStub hands the rebuilt object to onSignInResult. The getters expose the two
 * nested results, and either is null when the sender omitted it.
 */
package app.signin;

import account.AccountResponse;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionResult;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class SignInResult extends BaseParcelable {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
    final int version;
    private final ConnectionResult connectionResult;
    private final AccountResponse accountResponse;

    SignInResult(int version, ConnectionResult connectionResult, AccountResponse accountResponse) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.accountResponse = accountResponse;
    }

    public final ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public final AccountResponse getAccountResponse() {
        return accountResponse;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.version);
        ParcelWriter.writeParcelable(out, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(out, 3, this.accountResponse, flags, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
