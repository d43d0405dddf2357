/*
 * A quantity stepper made of a minus button, a plus button and an editable field that holds an
 * integer count kept between minNum and maxNum. When isNowChange is true, button clicks change num
 * directly and write it through setEditText. When it is false, clicks only pass the proposed value
 * to OnSubAddClickCallBack. Typed input goes through NumChangeWatcher, which parses the text,
 * clamps it and reports it. Both paths notify OnNumChangeListener with the resulting count.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.mall.R;
import com.obvira.util.CheckUtil;
import com.obvira.widget.SquareImageView;

public class QuantityView extends LinearLayout {
    private SquareImageView subImage;
    private SquareImageView addImage;
    public EditText editText;
	private OnNumChangeListener onNumChangeListener;
	private int minNum = 1;
	private int maxNum = 200;
	private int num = 1;

	/**
	 * When false, clicks leave num untouched and hand num-1 or num+1 to onSubAddClickCallBack, so
	 * the caller decides whether to apply it, for example through setNum.
	 */
	public boolean isNowChange = true;

    // guards setEditText against re-entry from the text watcher
    private boolean onlyChange = true;
	
    /**
     * Used only when isNowChange is false; if it is null, clicks in that mode do nothing, not even
     * show the limit toast.
     */
    OnSubAddClickCallBack onSubAddClickCallBack;

	public interface OnNumChangeListener {
		public void onNuberChange(QuantityView view, EditText editText, int nowNum);
	}

    public interface OnClickList {
        void onSubImage();
        void onAddImage();
    }
	
    public TextView viewClick;
	
	public QuantityView(Context context) {
		super(context);
		initView(context, null, 0);
	}

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	public QuantityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(final Context context, AttributeSet attrs, int defStyle) {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.widget_quanlity_view, this);
        subImage = (SquareImageView) findViewById(R.id.ivSub);
		addImage = (SquareImageView) findViewById(R.id.ivAdd);
		editText = (EditText) findViewById(R.id.etQuanlity);
		viewClick = (TextView) findViewById(R.id.viewClick);

        subImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNowChange){
                    // Decrements stop at the minimum: with minNum 1 and num 1, a click shows the
                    // toast and leaves the field as it is.
                    if (num > minNum) {
                        num--;
                        setEditText();
                    } else {
                        Toast.makeText(context, "不能再减啦~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(null != onSubAddClickCallBack){
                        if (num > minNum) {
                            onSubAddClickCallBack.onClickCallBack(QuantityView.this,num-1);
                        } else {
                            Toast.makeText(context, "不能再减啦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(isNowChange){
                    if (num < maxNum) {
                        // If the field was cleared, the watcher has already set num to minNum, so
                        // num is not incremented and setEditText just writes minNum back into the
                        // empty field.
                        if (!TextUtils.isEmpty(editText.getText() + "")) {
                            num++;
                        }
                        setEditText();
                    } else {
                        Toast.makeText(context,"不能添加更多了哦~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(null != onSubAddClickCallBack){
                        if (num < maxNum) {
                            onSubAddClickCallBack.onClickCallBack(QuantityView.this,num+1);
                        } else {
                            Toast.makeText(context,"不能添加更多了哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
			}
		});

		// Runs before the watcher is attached, so the initial value of 1 is written without going
		// through NumChangeWatcher.
		setEditText();
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		} );

		
		editText.addTextChangedListener(new NumChangeWatcher());
	}

    public class NumChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field counts as the minimum, so deleting every digit leaves num at minNum
            // without rewriting the text.
            int inputNum = minNum;
            if (!TextUtils.isEmpty(s + "")) {
                inputNum = Integer.parseInt(s + "");
            }
            num = inputNum;
            // Out-of-range input is clamped and written back: typing 250 with maxNum 200 sets num
            // to 200 and rewrites the field, which runs this watcher again with an in-range value.
            if (inputNum > maxNum) {
                num = maxNum;
                setEditText();
            }
            if (inputNum < minNum) {
                num = minNum;
                setEditText();
            }
            if (onNumChangeListener != null) {
                onNumChangeListener.onNuberChange(QuantityView.this, editText, num);
            }
        }
    }

    /**
     * setText fires afterTextChanged, which can call back into this method; onlyChange is false
     * during that nested call, so the inner call returns at once. The selection is moved to the
     * end so the cursor sits after the digits.
     */
    private void setEditText(){
        if(onlyChange){
	        onlyChange = false;
	        String str = num + "";
	        try{             
	        	editText.setText(str);
                editText.setSelection(str.length());
	        }catch(Exception e){ }
		    if (onNumChangeListener != null) {
		        onNumChangeListener.onNuberChange(QuantityView.this,editText,num);
		        }
		    onlyChange = true;
        }
    }

    /**
     * Text that cannot be parsed falls back to 1 before clamping, so with minNum 5 it becomes 5.
     * This setText is not guarded by onlyChange, so the watcher also runs and notifies the
     * listener.
     */
    public void setNum(String str){
        if(!CheckUtil.isNull(str)){
            try{
                this.num= Integer.parseInt(str);
            }catch(Exception e){
                this.num = 1;
            }

            if (num > maxNum) {
                num = maxNum;
            }
            if (num < minNum) {
                num = minNum;
            }

            editText.setText(num + "");
            editText.setSelection((num + "").length());

            if (onNumChangeListener != null) {
                onNumChangeListener.onNuberChange(QuantityView.this,editText,num);
            }
        }
    }

	public int getNum() {
		return num;
	}

	/**
	 * Scales by screen density and adds 0.5 so the int cast rounds to the nearest value: 3dp at
	 * density 1.5 gives 4.5 + 0.5, which is 5px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	public int getMinNum() {
		return minNum;
	}

	/**
	 * Resets num to the new minimum even when the current count was higher.
	 */
	public void setMinNum(int minNum) {
		this.minNum = minNum;
		this.num = minNum;
		setEditText();
	}

	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * Does not clamp the current num; a value above the new maximum stays until the next click or
	 * edit.
	 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

    /**
     * Only the field loses focus; super.clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        editText.clearFocus();
    }

    public void setOnSubAddClickCallBack(OnSubAddClickCallBack onSubAddClickCallBack){
        this.onSubAddClickCallBack = onSubAddClickCallBack;
    }

    public interface OnSubAddClickCallBack {
        void onClickCallBack(QuantityView view, int num);
    }
}
