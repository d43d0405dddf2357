/*
 * Quantity picker dialog with minus and plus buttons around an editable number, kept between
 * minNum and maxNum (1 and 200 by default). The field num is the shared state. The buttons, setNum
 * and the text watcher all change it, setEditText writes it back into the field, and
 * changeBtnState disables a button once num reaches its bound. Callers use initData to set the
 * item position and the starting count before showing the dialog. Confirm passes that position and
 * the current num to the CallBack, then dismisses.
 */
package com.briroza.mall.feature.cart;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.briroza.mall.R;
import com.obvira.util.CheckUtil;

public class QuanlityDialog extends AlertDialog {

    private ImageView addImage, subImage;
    public EditText editText;

    /**
     * -1 until initData is called; it is returned unchanged to the callback so the caller knows
     * which item the count belongs to.
     */
    public int editPosition = -1;
    private int minNum = 1;
    private int maxNum = 200;
    private int num = 1;
    private View rootView;
    private CallBack callBack;

    public QuanlityDialog(Context context) {
        super(context);

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_quanlityview, null);
        setView(rootView);
        subImage = (ImageView) rootView.findViewById(R.id.ivSub);
        addImage = (ImageView) rootView.findViewById(R.id.ivAdd);
        editText = (EditText) rootView.findViewById(R.id.etQuanlity);
        // The minus click does no bound check of its own; it relies on changeBtnState having
        // disabled the button once num reaches minNum.
        subImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                num = num - 1;
                setEditText();

            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field has already reset num to minNum through the watcher, so plus just
                // writes that value back. For example, clearing the field and pressing plus shows
                // 1, not 2.
                if (!TextUtils.isEmpty("" + editText.getText())) {
                    num = num + 1;
                }
                setEditText();
            }
        });
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // Without a callback, confirm only dismisses the dialog.
                    callBack.callBack(editPosition, num);
                }
                dismiss();

            }
        });

        // Runs before the watcher is attached, so this first write of "1" does not pass through
        // afterTextChanged.
        setEditText();
        editText.addTextChangedListener(new NumChangeWatcher());
    }

    private void setEditText() {

        // Once the watcher is attached, this setText re-enters afterTextChanged, which parses the
        // same value back into num. The selection places the cursor after the last digit.
        editText.setText("" + num);
        editText.setSelection(("" + num).length());
        changeBtnState(num);
    }

    /**
     * Ignored when CheckUtil reports the string as null. Text that cannot be parsed becomes 1,
     * then the value is clamped: "250" gives 200, "0" gives minNum (1), and "abc" gives 1.
     */
    public void setNum(String num) {
        if (!CheckUtil.isNull(num)) {
            try {
                this.num = Integer.parseInt(num);
            } catch (Exception e) {
                this.num = 1;
            }

            if (this.num > maxNum) {
                this.num = maxNum;
            }

            if (this.num < minNum) {
                this.num = minNum;
            }
            editText.setText("" + this.num);
            editText.setSelection(("" + this.num).length());
            changeBtnState(this.num);
        }
    }

    public int getNum() {
        return num;
    }

    /**
     * Plus is disabled at or above maxNum, and minus at or below minNum.
     */
    private void changeBtnState(int num) {
        if (num >= maxNum) {
            addImage.setEnabled(false);
        } else {
            addImage.setEnabled(true);
        }
        if (num <= minNum) {
            subImage.setEnabled(false);
        } else {
            subImage.setEnabled(true);
        }
    }

    public int getMinNum() {
        return minNum;
    }

    /**
     * Also resets num to the new minimum and rewrites the field, discarding any count already
     * entered.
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
     * Does not clamp num; it only refreshes the button states against the new limit.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        changeBtnState(this.num);
    }

    /**
     * setNum clamps the count into range before the position is stored.
     */
    public void initData(int editPosition, int num) {
        setNum("" + num);
        this.editPosition = editPosition;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void callBack(int position, int count);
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
            // An empty field counts as minNum.
            int newNum = minNum;
            if (!TextUtils.isEmpty("" + s)) {
                newNum = Integer.parseInt("" + s);
            }
            num = newNum;

            // Above maxNum, num is clamped and the field is rewritten. Typing "500" shows 200, and
            // the rewrite re-enters this watcher with 200. Below minNum, num is raised but the
            // typed text stays: "0" remains visible while num is 1.
            if (num > maxNum) {
                num = maxNum;
                setEditText();
            }
            if (num < minNum) {
                num = minNum;
            }
            // The buttons follow the parsed value rather than the clamped num, so a typed "0"
            // disables minus.
            changeBtnState(newNum);
        }
    }
}
