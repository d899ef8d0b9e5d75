/*
 * Remote callback interface through which an ad reports that it is ready or failed with an error
 * code.
 */
package app.media2;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdEventListener extends IInterface {
    void onError(String errorCode) throws RemoteException;

    void onReady() throws RemoteException;
}
