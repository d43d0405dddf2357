/*
 * A TextView that assembles colored text from parts. addPartText collects segment text in mText,
 * cumulative end offsets in mEndPos and colors in mColors. When a call passes isFinish, it colors
 * each segment's range and sets the whole string. appendStringSpan and appendImageSpan instead
 * append a single sized, colored run or an image to the current text. A color may be a
 * "#"-prefixed string parsed by Color or an Integer used as a color value; anything else falls
 * back to DEFAULT_TEXT_COLOR.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvira.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HtmlTextView extends TextView {


    /**
     * Concatenation of the parts added so far; addPartText resets the lists only while this is
     * empty.
     */
    private StringBuffer mText = new StringBuffer();

    private List<Object> mColors = new ArrayList<Object>();
    /**
     * Cumulative end offsets: parts "¥ " and "98.60" give [2, 7], so part i spans from
     * mEndPos[i-1] to mEndPos[i].
     */
    private List<Integer> mEndPos = new ArrayList<Integer>();

    private List<Float> mTextSize = new ArrayList<Float>();

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFF00");

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds a three-part line (currency sign, amount, comparison price); only the last call
     * passes isFinish, which renders all three.
     */
    public void testText() {
        addPartText("#ff0000", "¥ ", 14, false);
        addPartText("#afafaf", "98.60", 18, false);
        addPartText("#afafaf", " 门市价：¥100.00", 14, true);
    }

    /**
     * Clears the text, then appends a platform star icon followed by an 18dp colored string.
     */
    public void testText2() {
        setText("");
        appendImageSpan(android.R.drawable.btn_star_big_on);
        appendStringSpan("#afafaf", "也是一样使用下划线命名法，可以按模块来划分为多", 18);
    }

    private void clearConfig() {
        mColors.clear();
        mEndPos.clear();
        mTextSize.clear();
        if (mText.length() != 0) {
            mText.delete(0, mText.length());
        }
    }

    /**
     * 添加部分文字
     *
     * @param color      利用Color类能传字符串或Color的id
     * @param str
     * @param textSizeDp 字体大小，以dp为单位，同setTextSize()的默认单位
     * @param isFinish   是否结束组拼，true则会一次性一起写入
     */
    public void addPartText(Object color, String str, float textSizeDp, boolean isFinish) {
        // If an earlier part was an empty string, mText is still empty, so this branch drops that
        // part's list entries.
        if (mText.length() == 0) {
            //新的配置开始
            clearConfig();
            mEndPos.add(str.length());
        } else {
            // Each later part ends at the previous end plus its own length: a previous end of 2
            // and "98.60" give 7.
            mEndPos.add(mEndPos.get(mEndPos.size() - 1) + str.length());
        }
        mColors.add(color);
        mText.append(str);
        mTextSize.add(textSizeDp);

        if (isFinish) {
            SpannableStringBuilder style = new SpannableStringBuilder(mText.toString());
            for (int pi = 0; pi < mEndPos.size(); pi++) {
                int startPosition;
                if (pi == 0) {
                    startPosition = 0;
                } else {
                    startPosition = mEndPos.get(pi - 1);
                }
                // 设置color
                int colorId;
                Object ob = mColors.get(pi);
                // A string is parsed only if it starts with "#"; any other string, or a
                // non-Integer object, gets DEFAULT_TEXT_COLOR.
                if (ob instanceof String && ob.toString().startsWith("#")) {
                    //字符串颜色
                    colorId = Color.parseColor("" + ob);
                    LogUtil.simpleLog("字符串颜色");
                } else if (ob instanceof Integer) {
                    //颜色id
                    colorId = Integer.parseInt("" + ob);
                    LogUtil.simpleLog("颜色id");
                } else {
                    //默认颜色
                    colorId = DEFAULT_TEXT_COLOR;
                    LogUtil.simpleLog("默认颜色");
                }
                ForegroundColorSpan colorStyle = new ForegroundColorSpan(colorId);
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a part's end take on that part's
                // color.
                style.setSpan(colorStyle, startPosition, (mEndPos.get(pi)), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            setText(style);
        }
    }

    /**
     * 占位符文本，习惯从1开始
     *
     * @param index 占位符序号
     * @return 占位符文本
     */
    public String newPlaceholderStr(int index) {
        // Indices start at 1: index 2 yields "%2$s", a positional placeholder for String.format.
        if (index <= 0) throw new IllegalArgumentException();
        return "%" + index + "$s";
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 14dp at density 2.75 gives 38.5 + 0.5 = 39.0, so 39px.
        return (int) (dpValue * scale + 0.5f);
    }

    private void appendImageSpan(int iconId) {
        Drawable drawable = getResources().getDrawable(iconId);
        // Without bounds the drawable has zero size; the intrinsic size keeps its natural
        // dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image span covers all four placeholder characters, so the image is drawn in their
        // place.
        SpannableString spannableString = new SpannableString("pics");
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        append(spannableString);
    }

    private void appendStringSpan(Object color, String text, float textSize) {
        SpannableString spannableString = new SpannableString(text);
        // 设置textsize
        AbsoluteSizeSpan sizeStyle = new AbsoluteSizeSpan(dip2px(textSize));
        spannableString.setSpan(sizeStyle, 0, (text.length()), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置color
        int color2;
        if (color instanceof String && color.toString().startsWith("#")) {
            //字符串颜色
            color2 = Color.parseColor("" + color);
        } else if (color instanceof Integer) {
            //颜色id
            color2 = Integer.parseInt("" + color);
        } else {
            //默认颜色
            color2 = DEFAULT_TEXT_COLOR;
        }
        ForegroundColorSpan colorStyle = new ForegroundColorSpan(color2);
        spannableString.setSpan(colorStyle, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        append(spannableString);
    }

}
