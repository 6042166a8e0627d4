/*
 * Receives incoming binder calls for the sign-in callbacks interface and unpacks their Parcel
 * arguments with the matching creators. Subclasses implement onSignInResult to receive the sign-in
 * result. The other recognized calls are read and acknowledged with an empty reply.
 */
package app.signin;

import android.os.Parcel;

import binder.BaseStub;
import binder.ParcelHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import common.ConnectionResult;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        // The descriptor names the remote interface this stub answers for.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only code 8 is forwarded; the other known codes just consume their arguments.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3:
                // Arguments are read in the order the sender wrote them, a connection result
                // followed by a resolution result, so the order of these calls must stay as it is.
                ParcelHelper.createParcelable(data, ConnectionResult.CREATOR);
                ParcelHelper.createParcelable(data, ResolutionResult.CREATOR);
                reply.writeNoException();
                return true;
            case 4:
                ParcelHelper.createParcelable(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            // Any code not listed returns false, marking the call as not handled here.
            default:
                return false;
            case 6:
                ParcelHelper.createParcelable(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            case 7:
                ParcelHelper.createParcelable(data, Status.CREATOR);
                ParcelHelper.createParcelable(data, GoogleSignInAccount.CREATOR);
                reply.writeNoException();
                return true;
            case 8:
                // The SignInResult is built from the parcel before the subclass callback runs, and
                // the no-exception reply is written only after the callback returns.
                onSignInResult(ParcelHelper.createParcelable(data, SignInResult.CREATOR));
                reply.writeNoException();
                return true;
            case 9:
                ParcelHelper.createParcelable(data, ScopeResult.CREATOR);
                reply.writeNoException();
                return true;
        }
    }
}
