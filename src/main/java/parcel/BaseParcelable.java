package parcel;

import android.os.Parcelable;

/**
 * Base of the parcels written with ParcelWriter; none of them carries file descriptors.
 */
public abstract class BaseParcelable implements Parcelable {
    @Override
    public int describeContents() {
        // No flag bits, so CONTENTS_FILE_DESCRIPTOR is never reported.
        return 0;
    }
}
