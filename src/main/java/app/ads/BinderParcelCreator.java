/*
 * Rebuilds a BinderParcel from a Parcel written by BinderParcel.writeToParcel, reading tagged
 * fields until the end position given by the header.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class BinderParcelCreator
        implements Parcelable.Creator   {

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        IBinder iBinder = null;
        int n2 = ParcelReader.validateHeader(parcel);
        boolean bl=false;
        // Fields may come in any order. Unknown ids are skipped, a repeated id keeps its last
        // value, and a missing field leaves false or null.
        while (parcel.dataPosition() < n2)
        {
            int i = ParcelReader.readHeader(parcel);
            int n = ParcelReader.getFieldId(i);
            if (n != 1)
            {
                if (n != 2)
                {
                    ParcelReader.skipField(parcel, i);
                }
                else
                {
                    iBinder = ParcelReader.readBinder(parcel ,i);
                }
            }
            else
            {
                bl = ParcelReader.readBoolean(parcel, i);
            }
        }
        ParcelReader.ensureAtEnd(parcel, n2);
        return new BinderParcel(bl, iBinder);
    }

    @Override
    public final Object[] newArray(int i)
    {
        // The array starts filled with nulls, with length i.
        return new BinderParcel[i];
    }
}
