/*
 * Remote interface that returns a named list of items; both calls may throw RemoteException.
 */
package app.media2;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ListProvider extends IInterface {
    List getItems() throws RemoteException;

    String getName() throws RemoteException;
}
