/*
 * Carries a list of scopes and an account name across a Parcel as field 1 and field 2.
 * ScopeResultCreator reads them back, and SignInCallbacksStub reads one for transaction code 9 and
 * discards it.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class ScopeResult extends BaseParcelable {
    public static final Parcelable.Creator<ScopeResult> CREATOR = new ScopeResultCreator();
    private final List scopes;
    private final String accountName;

    public ScopeResult(List scopes, String accountName) {
        this.scopes = scopes;
        this.accountName = accountName;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeList(out, 1, this.scopes, false);
        ParcelWriter.writeString(out, 2, this.accountName, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
