/*
 * Client side of the remote sign-in service. signIn writes an AccountResult and then the callbacks
 * binder into a Parcel and sends them as transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelHelper;

public final class SignInServiceProxy extends BaseProxy implements IInterface {
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(AccountResult accountResult, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, accountResult);
        ParcelHelper.writeStrongBinder(data, signInCallbacks);
        transact(12, data);
    }
}
