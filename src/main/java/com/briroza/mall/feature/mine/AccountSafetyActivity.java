/*
 * Shows the account-and-security screen: the member number and a masked phone number, both read
 * from the Hawk key phone, plus entries for changing the phone number and the login password. The
 * phone label is rebuilt from Hawk on every resume, and the phone-change screen is started for a
 * result under REQUEST_CODE_MODIFY_PHONE_NUM.
 */
package com.briroza.mall.feature.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.obvira.activity.BaseActivity;
import com.obvira.util.StringUtil;
import com.obvira.widget.TipLayout;

/**
 * Description : 账户与安全
 */
public class AccountSafetyActivity extends BaseActivity {

    @BindView(R.id.tv_vip_name)
    TextView      tvVipName;
    @BindView(R.id.ll_modify_phone_num)
    LinearLayout  llModifyPhoneNum;
    @BindView(R.id.tv_modify_login_pwd)
    TextView      tvModifyLoginPwd;
    @BindView(R.id.tipLayout)
    TipLayout     tipLayout;
    @BindView(R.id.tv_phone)
    TextView      tvPhone;
    private String phone;
    private static final int REQUEST_CODE_MODIFY_PHONE_NUM = 12000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safety;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar(getString(R.string.title_account_safe));
        // Defaults to an empty string, so with no stored phone the member line shows only its
        // prefix and the phone label is blank.
        phone = Hawk.get("phone", "");
        tvVipName.setText("会员号：" + phone);
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText("");
        } else {
            // phone2Unknown is only reached with a non-empty number.
            tvPhone.setText(StringUtil.phone2Unknown(phone));
        }
    }

    @OnClick({
            R.id.ll_modify_phone_num, R.id.tv_modify_login_pwd
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_modify_phone_num://修改手机号
                // Started for a result so onActivityResult can pick up the new number.
                startForResult(null, REQUEST_CODE_MODIFY_PHONE_NUM, ModifyPhoneNumActivity.class);
                break;
            case R.id.tv_modify_login_pwd://修改登录密码
                startActivity(null, ModifyLoginPwdActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a number stored in Hawk while another screen was in front
        // shows up here, masked.
        phone = Hawk.get("phone", "");
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setText("");
        } else {
            tvPhone.setText(StringUtil.phone2Unknown(phone));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_PHONE_NUM:
                // Shows the raw extra; Android calls onActivityResult before onResume, which then
                // rewrites this label from Hawk.
                tvPhone.setText(data.getStringExtra("phone_number"));
                break;
            default:
                break;
        }
    }
}
