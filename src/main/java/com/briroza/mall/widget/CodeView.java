/*
 * A TextView that, once start() is called, counts down whole seconds from 60 while disabled, then
 * restores its original text. Its text is drawn with a horizontal two-color gradient. start() sets
 * the counter and posts a Runnable on a Handler every during milliseconds. Each run calls
 * changeStatus, which decrements the counter and either posts again or re-enables the view.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class CodeView extends TextView {

    private String srcStr;
    private LinearGradient linearGradient;
    private long totalTimes=60;
    private long residualTime;
    private long during=1000;
    private Handler handler;
    private Runnable runnablel;

    public CodeView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Captures the text present at construction, which is the label put back when the
        // countdown ends.
        srcStr=getText()+"";
        handler=new Handler();
        runnablel=new Runnable() {
            @Override
            public void run() {
                changeStatus();
            }
        };
    }

    /**
     * 更改状态
     */
    private void changeStatus(){
        // Example: start() shows "60s" and one second later this shows "59s". The run that brings
        // the count to 0 posts nothing further, so the view re-enables about 60 seconds after
        // start.
        residualTime--;
        if(residualTime==0){
            setEnabled(true);
            setText(srcStr);
            return;
        }
        if(residualTime<0){
            setEnabled(true);
            setText(srcStr);
            return;
        }
        setText(residualTime+"s");
        handler.postDelayed(runnablel,during);
    }

    /**
     * 开始
     */
    public void start(){
        residualTime=totalTimes;
        //初始化文字
        setText(residualTime+"s");
        // 将该按钮设置成不可用
        setEnabled(false);
        handler.postDelayed(runnablel,during);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt only when the bounds change, because the gradient spans from 0 to
        // the current width.
        if(changed){
            //设置文字渐变色
            linearGradient=new LinearGradient(0,0,getWidth(),0, new int[]{Color.parseColor("#7e3ce8"),Color.parseColor("#de57fe")},null, Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
        }
    }


}
