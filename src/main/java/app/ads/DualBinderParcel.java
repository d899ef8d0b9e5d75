/*
 * Carries an enabled flag and two optional binders across a Parcel. Field 2 is the
 * RemoteEventListener, which is kept already wrapped as binderProxy. Field 3 is the raw listener
 * binder, which is wrapped into a RemoteAdListener only when getBinderInterface is called.
 * DualBinderParcelCreator reads the fields back and passes them to the constructor in the order it
 * expects.
 */
package app.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.client.RemoteEventListener;
import app.client.RemoteEventListenerStub;

import app.internal.RemoteAdListener;
import app.internal.RemoteAdListenerStub;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

@Deprecated
public final class DualBinderParcel extends ParcelableBase
{
    public static final Parcelable.Creator<DualBinderParcel>      CREATOR   ;

    static
    {
        CREATOR = new DualBinderParcelCreator();
    }

    public final RemoteEventListener binderProxy;

    public final boolean           enabled;
    public final IBinder           listenerBinder;

    public DualBinderParcel(boolean bl, IBinder iBinder, IBinder iBinder2)
    {
        this.enabled = bl;
        // A null binder leaves binderProxy null instead of wrapping it. writeToParcel turns the
        // proxy back into its binder through asBinder.
        this.binderProxy = ((iBinder != null) ? RemoteEventListenerStub.asInterface(iBinder) : null);

        this.listenerBinder = iBinder2;
    }


    @Override
    public void writeToParcel(Parcel parcel, int n)
    {
        // The flags argument is ignored; n holds the header position that finishHeader needs.
        n = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 1, this.isEnabled());
        IInterface proxy = this.binderProxy;
        IBinder iBinder;
        if (proxy == null)
        {
            iBinder = null;
        }
        else
        {
            iBinder = proxy.asBinder();
        }
        ParcelWriter.writeBinder(parcel, 2, iBinder, false);
        ParcelWriter.writeBinder(parcel, 3, this.listenerBinder, false);
        ParcelWriter.finishHeader(parcel, n);
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final RemoteEventListener getBinderProxy()
    {
        return this.binderProxy;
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
