/*
 * Runs one ad load through a remote service. connectWithTimeout records the request and connects.
 * Once connected, onConnected sends the request together with a ResponseCallback bound to this
 * task. Success and failure land in the result future inherited from the base class, and callers
 * receive a timeout-wrapped view of it. Only the first connectWithTimeout call connects; later
 * calls wrap the same result with their own timeout.
 */
package app.media2;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.client.AdsRuntime;
import app.concurrent.PendingResult;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ServiceProxyTask extends RemoteServiceTask {
    public AdRequestParcel request;
    public ServiceProxyTask(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.context = context;
        this.startTime = AdsRuntime.getClock().currentTimeMillis();
        this.scheduler = scheduledExecutorService;
    }

    @Override
    public final synchronized void onConnected(Bundle bundle) {
        // onConnected can arrive more than once, and this flag makes sure the load request is sent
        // only once.
        if (this.connected) {
            return;
        }
        this.connected = true;
        try {
            this.client.getService().loadAd(this.request, new ResponseCallback(this));
        } catch (RemoteException e) {
            // A remote failure becomes RemoteCallException with code 1. Any other throwable is
            // reported first and then stored unchanged.
            this.result.setException(new RemoteCallException(1));
        } catch (Throwable e) {
            AdsRuntime.getErrorReporter().reportException(e, "RemoteAdsServiceProxyClientTask.onConnected");
            this.result.setException(e);
        }
    }

    public final synchronized PendingResult connectWithTimeout(AdRequestParcel request, long timeoutMs) {
        if (this.started) {
            return FutureUtils.withTimeout(this.result, timeoutMs, TimeUnit.MILLISECONDS, this.scheduler);
        }
        this.started = true;
        this.request = request;
        connect();
        PendingResult pending = FutureUtils.withTimeout(this.result, timeoutMs, TimeUnit.MILLISECONDS, this.scheduler);
        // Disconnects once the timed result completes by success, failure or timeout. Wrappers
        // returned to later callers get no such listener.
        pending.addListener(this::disconnect, TaskExecutors.LIGHTWEIGHT);
        return pending;
    }
}
