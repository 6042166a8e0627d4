/*
 * Carries a result code, a request code and an Intent across a Parcel under field numbers 1, 2 and
 * 3. ResolutionResultCreator reads the same numbers back, and SignInCallbacksStub reads one as the
 * second argument of transaction code 3.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class ResolutionResult extends BaseParcelable {
    public static final Parcelable.Creator<ResolutionResult> CREATOR = new ResolutionResultCreator();
    final int resultCode;
    private int requestCode;
    private Intent data;

    ResolutionResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.resultCode);
        ParcelWriter.writeInt(out, 2, this.requestCode);
        ParcelWriter.writeParcelable(out, 3, this.data, flags, false);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
