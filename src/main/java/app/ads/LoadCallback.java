/*
 * Single-method callback that is handed an AdResult through onLoaded.
 */
package app.ads;

import app.internal.AdResult;

public interface LoadCallback  {
    void onLoaded(AdResult status);
}
