/*
 * Deprecated single-method callback that is handed an AdEvent.
 */
package app.ads;

@Deprecated
public interface DeprecatedCallback  {

    void onEvent(AdEvent event);
}
