// Stand-in for the Unity engine's player view: nothing is rendered; messages sent to Unity are kept in order and logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** One message sent to a Unity game object. */
    public static final class Message {
        public final String object;
        public final String method;
        public final String payload;

        public Message(String object, String method, String payload) {
            this.object = object;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return object + "." + method + "(" + payload + ")";
        }
    }

    /** Every message sent through UnitySendMessage, oldest first. */
    public static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String payload) {
        Message message = new Message(obj, method, payload);
        messages.add(message);
        Log.d("UnityPlayer", "UnitySendMessage " + message);
    }

    // The engine's lifecycle: the stand-in renders nothing, so there is nothing to pause, resume or release.
    public void resume() {
    }

    public void pause() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void destroy() {
    }
}
