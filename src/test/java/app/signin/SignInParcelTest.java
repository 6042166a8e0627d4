/*
 * Checks that the sign-in result parcelables read back exactly what they write. Their readers must
 * accept fields in any order and skip field ids they do not use. A header whose length disagrees
 * with the fields written must be refused with BadParcelableException. Round trips go through a
 * helper that also writes the read object again and compares bytes, so a field that is read but
 * not written again, or the reverse, fails the test.
 */
package app.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.accounts.Account;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import account.AccountRequest;
import account.AccountResponse;
import common.ConnectionResult;
import parcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class SignInParcelTest {
    private static final Account ACCOUNT = new Account("someone@example.com", "com.example");

    /** Writes the value, reads it back with the creator, and returns what it reads. */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel out = Parcel.obtain();
        value.writeToParcel(out, 0);
        // The written bytes are copied out before reading, so they can later be compared with a
        // second write made from the read object.
        byte[] written = out.marshall();
        out.setDataPosition(0);
        T read = creator.createFromParcel(out);
        // The reader must stop exactly at the end of the data; stopping short or running past
        // means reader and writer disagree about some field's size.
        assertEquals(out.dataSize(), out.dataPosition());
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        // Byte equality of the two writes shows that every written field survived the read,
        // including the null ones.
        assertArrayEquals(written, again.marshall());
        return read;
    }

    @Test
    public void eachResultReadsBackWhatItWrote() {
        SignInResult signIn = roundTrip(new SignInResult(2, new ConnectionResult(4), new AccountResponse(ACCOUNT)),
                SignInResult.CREATOR);
        assertEquals(2, signIn.version);
        assertNotNull(signIn.getConnectionResult());
        assertNotNull(signIn.getAccountResponse());
        // A null connection result and a null account response must also survive a round trip.
        assertNull(roundTrip(new SignInResult(1, null, null), SignInResult.CREATOR).getConnectionResult());

        assertEquals(3, roundTrip(new AccountResult(3, new AccountRequest(ACCOUNT)), AccountResult.CREATOR).version);
        assertEquals(5, roundTrip(new ResolutionResult(5, 6, new Intent("open")), ResolutionResult.CREATOR).resultCode);
        roundTrip(new ScopeResult(Arrays.asList("email", "profile"), "someone"), ScopeResult.CREATOR);
        // A null scope list and a null name must round-trip as well as filled ones.
        roundTrip(new ScopeResult(null, null), ScopeResult.CREATOR);
    }

    @Test
    public void fieldsInAnyOrderAndUnknownFieldsSkipped() {
        Parcel in = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(in);
        // Ids 40 and 41 are ones this reader does not use, placed before and between known fields,
        // so they must be skipped without losing the fields after them; field 2 also comes before
        // field 1.
        ParcelWriter.writeString(in, 40, "from a newer writer", false);
        ParcelWriter.writeParcelable(in, 2, new ConnectionResult(4), 0, false);
        ParcelWriter.writeInt(in, 41, 99);
        ParcelWriter.writeInt(in, 1, 3);
        ParcelWriter.finishObjectHeader(in, start);
        in.setDataPosition(0);

        SignInResult read = SignInResult.CREATOR.createFromParcel(in);
        assertEquals(3, read.version);
        assertNotNull(read.getConnectionResult());
        // No account-response field was written, so that value stays null instead of the read
        // failing.
        assertNull(read.getAccountResponse());
    }

    @Test
    public void aLengthThatDoesNotMatchTheFieldsIsRejected() {
        // A change of -4 makes the stored length smaller than the fields written, and 1000 makes
        // it reach far past the end of the parcel; both must be refused.
        for (int change : new int[]{-4, 1000}) {
            Parcel in = Parcel.obtain();
            new AccountResult(3, new AccountRequest(ACCOUNT)).writeToParcel(in, 0);
            // The test reads the int at offset 4 as the object's length and writes it back,
            // changed, in the same place.
            in.setDataPosition(4);
            int length = in.readInt();
            in.setDataPosition(4);
            in.writeInt(length + change);
            in.setDataPosition(0);
            assertThrows(BadParcelableException.class, () -> AccountResult.CREATOR.createFromParcel(in));
        }
    }
}
