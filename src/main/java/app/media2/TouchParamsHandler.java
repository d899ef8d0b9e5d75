/*
 * Handles a message that carries touch coordinates and a touch type as strings under the keys tx,
 * ty and td. It parses them and records the touch on the web view's recorder when touch signals
 * exist.
 */
package app.media2;

import app.util.ClientLog;

import java.util.Map;

public final class TouchParamsHandler implements MessageHandler {
    @Override
    public final void handle(Object obj, Map map) {
        AdWebView webView = (AdWebView) obj;
        MessageHandler defaultHandler = MessageHandlers.DEFAULT;
        String x = (String) map.get("tx");
        String y = (String) map.get("ty");
        String type = (String) map.get("td");
        // A missing or non-numeric value makes parseInt throw NumberFormatException, so the
        // message is logged and nothing is recorded.
        try {
            int parsedX = Integer.parseInt(x);
            int parsedY = Integer.parseInt(y);
            int parsedType = Integer.parseInt(type);
            TouchSignals touchSignals = webView.getTouchSignals();
            if (touchSignals != null) {
                touchSignals.getRecorder().recordTouch(parsedX, parsedY, parsedType);
            }
        } catch (NumberFormatException unused) {
            ClientLog.warn("Could not parse touch parameters from gmsg.");
        }
    }
}
