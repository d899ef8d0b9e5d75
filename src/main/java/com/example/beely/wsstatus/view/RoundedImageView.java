package com.example.beely.wsstatus.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.ShaderImageView;
import com.github.siyamed.shapeimageview.shader.RoundedShader;
import com.github.siyamed.shapeimageview.shader.ShaderHelper;

public class RoundedImageView extends ShaderImageView {
    public RoundedShader roundedDrawable;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Supplies the helper used by the base view and keeps it for radius access.
    @Override
    public ShaderHelper createImageViewHelper() {
        roundedDrawable = new RoundedShader();
        return roundedDrawable;
    }

    public final int getRadius() {
        // Reports 0 until createImageViewHelper has assigned the helper.
        return roundedDrawable != null ? roundedDrawable.getRadius() : 0;
    }

    public final void setRadius(int radius) {
        // Before the helper exists, the radius is dropped rather than stored; afterwards
        // invalidate redraws with the new corners.
        if (roundedDrawable != null) {
            roundedDrawable.setRadius(radius);
            invalidate();
        }
    }
}
