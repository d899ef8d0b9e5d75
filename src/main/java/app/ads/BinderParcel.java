/*
 * Carries an enabled flag and an optional listener binder across a Parcel as numbered fields, 1
 * for the flag and 2 for the binder, and BinderParcelCreator reads them back through CREATOR. Only
 * the raw IBinder is stored; getBinderInterface wraps it as a RemoteAdListener each time it is
 * asked.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.internal.RemoteAdListener;
import app.internal.RemoteAdListenerStub;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public final class BinderParcel extends ParcelableBase
{
    public static final Parcelable.Creator<BinderParcel>      CREATOR   ;

    static
    {
        CREATOR = new BinderParcelCreator();
    }

    public final boolean      enabled;

    public final IBinder      listenerBinder;




    public BinderParcel(boolean bl, IBinder iBinder)
    {
        this.enabled = bl;
        this.listenerBinder = iBinder;
    }


    @Override
    public void writeToParcel(Parcel parcel, int n)
    {
        // The flags argument is not used. n is reused to hold the position that beginHeader
        // returns, and finishHeader needs that position to close the header after both fields.
        n = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 1, this.isEnabled());
        ParcelWriter.writeBinder(parcel, 2, this.listenerBinder, false);
        ParcelWriter.finishHeader(parcel, n);
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public final RemoteAdListener getBinderInterface()
    {
        IBinder listenerBinder = this.listenerBinder;
        if (listenerBinder == null)
        {
            return null;
        }
        return RemoteAdListenerStub.asInterface(listenerBinder);
    }



}
