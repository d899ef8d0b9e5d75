package com.example.beely.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The players' video surface, sized inside its container by the chosen scale mode.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the surface for a video of videoWidth x videoHeight in an area of areaWidth x
     * areaHeight. "Fit Screen" shows the whole video, "Crop" fills the area and lets the video
     * overflow, "Stretch" takes the area's size and "100%" the video's own size.
     */
    public void adjustSize(int areaWidth, int areaHeight, int videoWidth, int videoHeight, String scaleMode) {
        if (areaWidth <= 0 || areaHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) return;
        int width = areaWidth;
        int height = areaHeight;
        float scaleX = (float) areaWidth / videoWidth;
        float scaleY = (float) areaHeight / videoHeight;
        if ("Fit Screen".equals(scaleMode) || "Crop".equals(scaleMode)) {
            float scale = "Crop".equals(scaleMode) ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        } else if ("100%".equals(scaleMode)) {
            width = videoWidth;
            height = videoHeight;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) return;
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** The surface's buffer takes the video's size, so frames are not rescaled twice. */
    public void setVideoSize(int videoWidth, int videoHeight) {
        getHolder().setFixedSize(videoWidth, videoHeight);
    }
}
