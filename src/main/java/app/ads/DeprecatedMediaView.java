/*
 * A FrameLayout that keeps the media content and image scale type passed to its setters in public
 * fields; nothing in this class draws or otherwise uses them.
 */
package app.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.admedia.MediaContent;

@Deprecated
public class DeprecatedMediaView extends FrameLayout {
    public DeprecatedMediaView(Context context) {
        super(context);
    }
    public MediaContent mediaContent;
    public ImageView.ScaleType imageScaleType;
    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }
}
