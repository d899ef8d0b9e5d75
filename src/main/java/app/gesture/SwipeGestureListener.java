/*
 * Turns raw scroll and tap gestures into SwipeListener calls. onScroll measures the total movement
 * from the gesture's first event to the current one. It picks the dominant axis and reports only
 * once that axis passes 60 pixels. Vertical movement is given as a fraction of screen height and
 * tagged by screen half. The static helpers read the default display's metrics in pixels.
 */
package app.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public SwipeListener listener;
    public Context context;

    public SwipeGestureListener(Context context, SwipeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each difference is start minus current, so dragging up or left gives a positive value.
        float diffY = e1.getRawY() - e2.getRawY();
        float diffX = e1.getRawX() - e2.getRawX();

        if(Math.abs(diffX)>Math.abs(diffY)){
            if (Math.abs(diffX) > 60) {
                // Take a start x of 100 and a current x of 220. diffX is -120, so the report is
                // true, meaning the finger moved right.
                listener.onHorizontalScroll(diffX < 0);
                return true;
            }
        }else{
            if (Math.abs(diffY) > 60) {
                // Left half of the screen reports type 1, right half type 2
                if(e1.getX()<2.5*getScreenWidth(context)/5){
                    // With diffY at 240 on a screen 2400 pixels tall, the listener gets 0.1. An
                    // upward drag gives a positive value.
                    listener.onVerticalScroll(diffY/getScreenHeight(context), 1);
                    return true;
                }else if(e1.getX()>2.5*getScreenWidth(context)/5){
                    listener.onVerticalScroll(diffY/getScreenHeight(context), 2);
                    return true;
                }
            }
        }

        // The gesture is consumed even when no threshold is passed.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onTap();
        return true;
    }
}
