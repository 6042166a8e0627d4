/*
 * Exercises both sides of the sign-in binder calls. The proxy test plays the service with a plain
 * Binder and records the code and arguments that signIn sends. The callback test pushes
 * hand-written parcels through the stub for each code and checks which codes are taken. It also
 * checks that each taken call consumes all of its arguments and that only code 8 reaches
 * onSignInResult.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import binder.ParcelHelper;
import common.ConnectionResult;

@RunWith(RobolectricTestRunner.class)
public class SignInBinderTest {
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";
    private final List<SignInResult> results = new ArrayList<>();
    private final SignInCallbacksStub callbacks = new SignInCallbacksStub() {
        @Override
        public void onSignInResult(SignInResult signInResult) {
            results.add(signInResult);
        }
    };

    @Test
    public void signInSendsTheRequestThenTheCallbackBinder() throws RemoteException {
        List<Object> received = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface fails the call unless the proxy wrote the service's interface
                // token first.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                received.add(code);
                // The AccountResult is preceded by a presence flag, matching
                // ParcelHelper.writeParcelable.
                received.add(ParcelHelper.createParcelable(data, AccountResult.CREATOR).version);
                received.add(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        new SignInServiceProxy(service).signIn(new AccountResult(3, null), callbacks);
        // The expected values are code 12, then the request's version 3, then the callbacks object
        // itself as the binder read back.
        assertEquals(Arrays.asList(12, 3, callbacks), received);
    }

    private boolean call(int code, Consumer<Parcel> arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CALLBACKS);
        arguments.accept(data);
        Parcel reply = Parcel.obtain();
        boolean taken = callbacks.transact(code, data, reply, 0);
        if (taken) {
            // A taken call must have read the arguments exactly up to the parcel's end, so a stub
            // that reads too little for a code fails here.
            assertEquals(data.dataSize(), data.dataPosition());
            // readException throws if the stub wrote an exception into the reply instead of
            // success.
            reply.readException();
        }
        return taken;
    }

    @Test
    public void onlyCodeEightReachesOnSignInResult() throws RemoteException {
        Status status = new Status(0);
        assertTrue(call(3, data -> {
            ParcelHelper.writeParcelable(data, new ConnectionResult(4));
            ParcelHelper.writeParcelable(data, new ResolutionResult(1, 2, null));
        }));
        assertTrue(call(4, data -> ParcelHelper.writeParcelable(data, status)));
        assertTrue(call(6, data -> ParcelHelper.writeParcelable(data, status)));
        assertTrue(call(7, data -> {
            ParcelHelper.writeParcelable(data, status);
            ParcelHelper.writeParcelable(data, GoogleSignInAccount.fromAccount(new Account("a@example.com", "com.google")));
        }));
        assertTrue(call(9, data -> ParcelHelper.writeParcelable(data, new ScopeResult(null, "a"))));
        assertTrue(results.isEmpty());

        // Code 8 carries one SignInResult, and its version 2 must arrive intact.
        assertTrue(call(8, data -> ParcelHelper.writeParcelable(data, new SignInResult(2, null, null))));
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).version);

        // Code 42 is not taken, so transact returns false.
        assertFalse(call(42, data -> { }));
        // The stub answers its own descriptor with itself, so a caller in the same process gets it
        // without a proxy.
        assertSame(callbacks, callbacks.queryLocalInterface(CALLBACKS));
    }
}
