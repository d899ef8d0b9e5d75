/*
 * Rebuilds a DualBinderParcel by reading tagged fields up to the header's end position.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class DualBinderParcelCreator
        implements Parcelable.Creator  {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder iBinder = null, iBinder2 = null;
        int n2 = ParcelReader.validateHeader(parcel);
        boolean bl = false;
        while (parcel.dataPosition() < n2) {
            int i = ParcelReader.readHeader(parcel);
            // Unknown ids are skipped and a repeated id keeps its last value; absent fields stay
            // false or null.
            switch (ParcelReader.getFieldId(i)) {
                case 1:
                    bl = ParcelReader.readBoolean(parcel, i);
                    break;
                case 2:
                    iBinder2 = ParcelReader.readBinder(parcel, i);
                    break;
                case 3:
                    iBinder = ParcelReader.readBinder(parcel, i);
                    break;
                default:
                    ParcelReader.skipField(parcel, i);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, n2);
        // Field 2 is passed as the constructor's first binder, which becomes binderProxy, and
        // field 3 as the second, the raw listener binder. This matches the ids that writeToParcel
        // uses.
        return new DualBinderParcel(bl, iBinder2, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DualBinderParcel[i];
    }
}
