/*
 * Lets the user change their nickname and hands the new value back to the activity that opened
 * this screen. open packs the current name into the bundle, onGetBundle reads it, and initActivity
 * shows it as a hint. A text watcher shows the clear icon only while the field has text. Saving
 * trims the input, rejects an empty value, and sends it through updateUserInfo; on success the
 * trimmed name is returned with RESULT_OK and the screen finishes.
 */
package com.briroza.mall.feature.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.widget.TipLayout;

import java.text.ParseException;

/**
 * @desc 修改昵称界面
 */
public class NickNameActivity extends BaseActivity {
    /**
     * Request code under which the opener receives the RESULT_OK intent that carries the new name.
     */
    public static final int REQUEST_CODE_MODIFY_NICK_NAME = 1113;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_nick_name)
    EditText etNickName;
    @BindView(R.id.iv_dele)
    ImageView ivDele;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private String nickName;

    public NickNameActivity() {
    }

    public static void open(@NonNull BaseActivity activity, String nick_name) {
        Bundle bundle = new Bundle();
        // Uses the same nick_name key that onGetBundle reads and that the result intent uses.
        bundle.putString("nick_name", nick_name);
        activity.startForResult(bundle, REQUEST_CODE_MODIFY_NICK_NAME, NickNameActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        nickName = bundle.getString("nick_name");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("修改昵称");
        etNickName.addTextChangedListener(textWatcher);
        if (!CheckUtil.isNull(nickName)) {
            // Set as a hint, not as text, so the field starts empty and the user must type a name
            // before saving.
            etNickName.setHint(nickName);
        }
    }

    @OnClick({R.id.iv_dele, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dele:
                etNickName.setText("");
                // The hidden text watcher would also hide the icon once the text becomes empty;
                // setting it here keeps the state explicit.
                ivDele.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_save:
                // Trimming first means input of only spaces counts as empty and is rejected with a
                // message, with no request sent.
                if (CheckUtil.isNull(etNickName.getText().toString().trim())) {
                    showMessage("请输入昵称");
                    return;
                }
                // Only the name is supplied; icon and sex are passed as empty strings.
                updateUserInfo(etNickName.getText().toString().trim(), "", "");
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Toggles the clear icon on every edit: visible while any text is present, hidden once
            // the field is empty.
            if (CheckUtil.isNull(charSequence)) {
                ivDele.setVisibility(View.INVISIBLE);
            } else {
                ivDele.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    private void updateUserInfo(String username, String icon, String sex) {
        // The transparent loading layer covers the form while the request is running; fail
        // restores the content view.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(UserApi.class).updateUserInfo(username, icon, sex).compose(this.<String>applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) throws ParseException {
                showMessage("修改成功");
                Intent intent = new Intent();
                // The name is read from the field again when the success arrives, under the
                // nick_name key used by open.
                intent.putExtra("nick_name", etNickName.getText().toString().trim());
                NickNameActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

}
