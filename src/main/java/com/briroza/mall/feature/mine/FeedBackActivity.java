/*
 * Collects feedback text plus a contact that must pass the phone or email check, then sends both
 * through UserApi.complain. onClick validates the content first, then stores the trimmed contact
 * in contractMsg, which complain sends along with the trimmed content. A transparent loading layer
 * covers the form during the request. Success shows thanks and closes the screen; failure shows
 * the server message and returns to the form.
 */
package com.briroza.mall.feature.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.widget.TipLayout;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.et_contract_msg)
    EditText etContractMsg;
    /**
     * Trimmed contact that onClick saves and complain reads, so onClick has to set it before
     * complain runs.
     */
    String contractMsg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("意见反馈");
    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        // The trimmed content goes to CheckUtil.isNull, so spaces around the text do not count
        // toward it.
        if (CheckUtil.isNull(etContent.getText().toString().trim())) {
            showMessage("请输入您的宝贵意见！");
        } else {
            contractMsg = etContractMsg.getText().toString().trim();
            if (CheckUtil.checkPhone(contractMsg) || CheckUtil.checkEmail(contractMsg)) {
                complain();
            } else {
                showMessage("您输入的手机号或邮箱格式有误");
            }
        }
    }

    private void complain() {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(UserApi.class)
                .complain(etContent.getText().toString().trim(), contractMsg)
                .compose(this.<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        showMessage("提交成功！示例商城十分感谢您的反馈！");
                        // The screen closes only on success; on failure the form stays filled so
                        // the user can submit again.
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
