// Stand-in for uCrop's UCropFragmentCallback (uCrop is not served on Maven Central): what the crop
// fragment reports to the activity or parent fragment that hosts it.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
