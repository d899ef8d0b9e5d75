/*
 * Draws a row of vertical bars that rise from the bottom edge, each bar's height driven by its own
 * endlessly looping ValueAnimator. Bar count, step count, duration and colours come from XML
 * attributes or setters. On every layout pass the height is cut into stepNum levels, the old
 * animators are cancelled, and each bar gets a new animator over a shuffled sequence of those
 * levels. Every animation frame calls invalidate, and onDraw reads each animator's current value
 * as a bar height. onMeasure must run before onLayout because measuredHeight feeds the levels, and
 * drawing needs the animators that onLayout creates.
 */
package com.example.beely.mp3cutter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Indicator extends View {
    public List<ValueAnimator> animators;
    public Paint paint;
    public int measuredWidth;
    public int measuredHeight;


    public int stepNum = 10;  //划分为10份
    public int duration = 3000;  //默认时长3000毫秒
    public int barNum = 3;  //默认的条带数量
    public int barColor = Color.BLACK; //条带的颜色

    public boolean useGradient;  //是否需要渐变色
    public int gradientStart; //渐变色的开始色
    public int gradientEnd; //渐变色的结束色


    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Indicator, 0, 0);
        /*
         * 部分属性直接从自定义属性中获取, 获取自定义属性
         * 注意获取结束后释放资源
         * */
        try{
            // Indices are positions in the Indicator styleable; the defaults are 3 bars, 10 steps
            // and 3000 ms.
            barNum = t.getInt(1, 3);
            stepNum = t.getInt(6, 10);
            duration = t.getInt(2, 3000);
            barColor = t.getColor(0, Color.BLACK);
            gradientStart = t.getColor(3, 10 * 8);
            gradientEnd = t.getColor(4, 20 * 10);
            useGradient = t.getBoolean(5, true);
        }finally {
            t.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {//改变大小的时候执行
        super.onLayout(changed, left, top, right, bottom);
        List<Float> step = createSteps(stepNum, measuredHeight);
        // Cancelling first stops animators from an earlier layout from running on alongside the
        // new set.
        if (animators != null) {
            for (ValueAnimator old : animators) {
                old.cancel();
            }
        }
        startAnimations(step, barNum);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever the measure mode, so wrap_content gets the full size the
        // parent offers.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);  //确定长宽
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final List<Float> createSteps(int stepNum, int maxHeight) {
        List<Float> step = new ArrayList<>();
        // The division is on ints before widening, so 95 / 10 gives 9 and the levels are 9, 18 …
        // 90; a stepNum of 0 throws ArithmeticException.
        double p = maxHeight / stepNum;
        for (int i = 1; i <= stepNum; i++) {
            step.add((float) (i * p));    // 根据步数和最大高度创建Y轴刻度
        }
        // With 10 steps the list ends as 9, 18 … 81, 9, so the sequence starts and ends at the
        // same height.
        step.set(step.size() - 1, step.get(0));

        return step;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();  //填充画笔
        if (useGradient) {
            Shader shader = new LinearGradient(0, 0, dpToPx(this.getContext(), gradientEnd),
                    dpToPx(this.getContext(), gradientStart), new int[] {
                    getResources().getColor(R.color.centre_button_color),
                    getResources().getColor(R.color.centre_button_color),
                    getResources().getColor(R.color.centre_button_color)
                },
                    new float[]{0, 0.33f, 1}, Shader.TileMode.CLAMP);

            paint.setShader(shader);
        }
        // Once a shader is set, the shader supplies the fill colour instead of barColor.
        paint.setColor(barColor);

        drawBars(canvas, barNum);  //绘制条带

    }

    public final void drawBars(Canvas canvas, int barNum) {

        // Bars share 80% of the width and the barNum-1 gaps share 20%. With a width of 300 and 3
        // bars: spaceL 80, spaceC 30, blockW 110, giving bars at 0–80, 110–190 and 220–300.
        double spaceL = canvas.getWidth() * 0.8 / barNum;

        double spaceC = (canvas.getWidth() * 0.2) / (barNum > 1 ? barNum - 1 : 1);
        double blockW = spaceL + spaceC; //每个条带加上条带间距的宽度

        // The loop runs barNum-1 times, or once for a single bar, and the last bar is drawn inside
        // the final pass.
        for (int i = 0; i < (barNum == 1 ? 1 : barNum - 1); i++) {

            // The animated value is a height measured upward from the bottom edge, so the top of
            // the rectangle is canvas height minus it.
            float new_height = (float) animators.get(i).getAnimatedValue();
            canvas.drawRect((float) (i * blockW), canvas.getHeight() - new_height, (float) (i * blockW + spaceL), canvas.getHeight(), paint);

            if (i == barNum - 2) { //如果现在绘制的条带是数量-2的倒数第二个条带, 绘制最后一条
                new_height = (float) animators.get(i + 1).getAnimatedValue();  //获取一次最后一个条带
                canvas.drawRect((float) ((i + 1) * blockW), canvas.getHeight() - new_height, (float) ((i + 1) * blockW + spaceL), canvas.getHeight(), paint);
            }

        }

    }

    public final void startAnimations(List<Float> step, int barNum) {
        animators = new ArrayList<>();
        for (int i = 0; i < barNum; i++) {
            // The same step list is shuffled in place for each bar, so each bar's sequence builds
            // on the previous bar's order.
            Collections.shuffle(step);  //对列表中的元素进行洗牌
            // Copying the first value to the end again after the shuffle keeps each cycle starting
            // and ending at one height, so repeats do not jump.
            step.set(step.size() - 1, step.get(0)); //两端的值相等, 强行对称
            float[] p = new float[step.size()];  //定义一个动画运行的步骤长度, 最后改为为浮点型, 这里刚初始化目测值都是0
            {
                int jTmp = 0;
                for(Float f : step) {
                    p[jTmp ++] = f != null ? f : Float.NaN;
                } //将步骤数组(step)赋值给p
            }

            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofFloat(p); //创建值动画
            valueAnimator.setDuration(duration);  //设置动画时长
            // With INFINITE repeat the animators run until the next onLayout cancels them.
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame redraws the whole view, so onDraw reads every bar's latest value.
                    invalidate();
                }
            });//监听动画变化
            valueAnimator.start();  //启动动画
            animators.add(valueAnimator); //加入到列表中

        }
    }

    public static float dpToPx(Context context, float dp) {
        // For example, at density 2.0, 10 dp gives 20 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    //Start of 自定义属性的设置方法
    public void setStepNum(int stepNum) {
        // The stored value is used only when onLayout next rebuilds the levels.
        this.stepNum = stepNum;
    }

    public void setDuration(int duration) {
        // The new duration applies only to the animators created at the next layout.
        this.duration = duration;
    }

    public void setBarNum(int barNum) {
        // onDraw reads barNum at once, but the animator list is rebuilt only in onLayout, so the
        // two must match before the next draw.
        this.barNum = barNum;
    }

    public void setBarColor(int barColor) {
        // barColor is read on every draw, so a new colour shows on the next frame unless a
        // gradient shader is in use.
        this.barColor = barColor;
    }
    //End of 自定义属性的设置方法
}
