/*
 * Remote interface to an ad manager. Callers query its loading, readiness and testing state, fetch
 * adapter, ad info, context and video controller handles, and drive its lifecycle with pause,
 * resume and destroy. Every method declares RemoteException, so any call can fail across the
 * process boundary.
 */
package app.media2;

import android.os.IInterface;
import android.os.RemoteException;

import app.ads.VideoControllerHandle;
import app.remote.RemoteObject;

import java.util.List;

public interface AdManagerService extends IInterface {
    void destroy() throws RemoteException;

    AdapterHandle getAdapter(String className) throws RemoteException;
    AdInfo getAdInfo() throws RemoteException;

    RemoteObject getContext() throws RemoteException;

    String getMediationAdapterClassName() throws RemoteException;

    VideoControllerHandle getVideoController() throws RemoteException;

    String getStringForKey(String key) throws RemoteException;

    List getAvailableAdapters() throws RemoteException;

    /**
     * Readiness checks take a wrapped RemoteObject context rather than an Android Context.
     */
    boolean isAdLoaded(RemoteObject context) throws RemoteException;

    boolean isLoading() throws RemoteException;

    boolean isReady(RemoteObject context) throws RemoteException;

    boolean isTesting() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void setCallback(RemoteObject callback) throws RemoteException;

    void setUserId(String userId) throws RemoteException;
}
