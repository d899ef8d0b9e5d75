/*
 * Routes lifecycle events to MyApplication and reacts only to ON_START.
 */
package com.example.beely.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards the ON_START lifecycle event to MyApplication.onMoveToForeground().
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

    public final MyApplication app;

    public MyApplication_LifecycleAdapter(MyApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean logger, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;

        // Nothing runs when the boolean argument is true. With a MethodCallsLogger, the call goes
        // through only if the logger approves this name with mask 1. Without a logger it always
        // runs.
        if (logger) return;

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || methodCallsLogger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
            }
        }
    }
}
