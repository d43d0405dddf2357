/*
 * Screen for adding, editing or deleting a shipping address. The AddressBean passed through open()
 * sets the mode: without it, the delete icon is hidden and save calls addAddr; with it, the fields
 * are filled in and save calls updateAddr. areaId is state shared between the region picker dialog
 * and the save requests. The phone field can be filled from a contact: the pick icon checks
 * READ_CONTACTS through EasyPermissions, opens the contacts picker, and onActivityResult turns the
 * chosen contact into a mobile number. Each request shows the progress bar, and only the failure
 * path hides it again; success calls a finish helper instead.
 */
package com.briroza.mall.feature.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.widget.addresspicker.AddressPickerView;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.LogUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddAddressActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_dele)
    ImageView ivDele;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_choose_phone)
    ImageView ivChoosePhone;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    @BindView(R.id.switch_default_address)
    Switch switchDefaultAddress;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.progressBar)
    View progressBar;
    /**
     * Region id sent with add and update. It starts from the bean's area in edit mode and is
     * replaced whenever the picker returns a selection. Save checks the city text, not this field,
     * so it can still be null when a request is sent.
     */
    private String areaId;
    /**
     * Null in add mode; non-null means the screen is editing this existing address.
     */
    private AddressBean addressBean;
    private static final int REQUEST_CODE_READ_CONTRACT = 1;
    private static final int REQUEST_CHOOSE_PHONE_NUM = 2;
    private String[] perms = {Manifest.permission.READ_CONTACTS};


    /**
     * Starts this screen for a result with request code 100. Update and delete set RESULT_OK
     * before finishing, so the caller can tell that the list changed. Pass null to open in add
     * mode.
     */
    public static void open(@NonNull BaseActivity activity, AddressBean addressBean) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressBean", addressBean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // If the extra is absent, getSerializable returns null and the screen falls into add mode.
        addressBean = (AddressBean) bundle.getSerializable("addressBean");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Add mode hides the delete icon, so removeAddr can only be reached while a bean is
        // present.
        if (CheckUtil.isNull(addressBean)) {
            ivDele.setVisibility(View.GONE);
            tvTitle.setText("新增收货地址");
        } else {
            if (addressBean != null && addressBean.area != null) {
                areaId = addressBean.area.id;
            }
            tvCity.setText(addressBean.areaName);
            ivDele.setVisibility(View.VISIBLE);
            tvTitle.setText("编辑收货地址");
            etName.setText(addressBean.consignee);
            if (addressBean.consignee != null) {
                // Moves the cursor to the end of the prefilled name so typing appends to it.
                etName.setSelection(addressBean.consignee.length());
            }
            etPhone.setText(addressBean.phone);
            etDetailAddress.setText(addressBean.address);
            switchDefaultAddress.setChecked(addressBean.isDefault);
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_dele, R.id.iv_choose_phone, R.id.tv_city, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finishSimple();
                break;
            case R.id.iv_dele:
                // Deletion asks for confirmation first. The negative button has no listener, so it
                // only closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("您确定要删除地址吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                removeAddr(addressBean.id);
                            }
                        })
                        .show();
                break;
            case R.id.iv_choose_phone:
                methodRequiresTwoPermission();
                break;
            case R.id.tv_city:
                // Passes the current bean, which is null in add mode, so the picker can start from
                // the saved region.
                showAddressPickerPop(addressBean);
                break;
            case R.id.btn_save:
                // Fields are checked in order: name, phone, city, detail. The first failure shows
                // its prompt and breaks out before any request. For example, an empty name with a
                // bad phone shows only the name prompt.
                String name = etName.getText().toString().trim();
                if (CheckUtil.isNull(name)) {
                    showMessage("请输入姓名");
                    break;
                }
                String phone = etPhone.getText().toString().trim();
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage("请输入正确的手机号");
                    break;
                }
                String city = tvCity.getText().toString().trim();
                if (CheckUtil.isNull(city)) {
                    showMessage("请选择省市区");
                    break;
                }
                String detailAddr = etDetailAddress.getText().toString().trim();
                if (CheckUtil.isNull(detailAddr)) {
                    showMessage("请输入详细地址");
                    break;
                }
                // Same mode test as initActivity: no bean means create, otherwise update the
                // bean's id.
                if (CheckUtil.isNull(addressBean)) {
                    addAddr(name, phone, detailAddr, areaId);
                } else {
                    updateAddr(name, phone, detailAddr, areaId);
                }
                break;
        }
    }


    /**
     * Builds a bottom sheet-style dialog whose custom title view is the address picker.
     */
    private void showAddressPickerPop(AddressBean address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AddressPickerView apv = new AddressPickerView(this);
        apv.initAddress(address);
        builder.setCustomTitle(apv);
        builder.setCancelable(true);
        // The dialog is shown before the listener is attached because the listener captures this
        // dialog instance to dismiss it.
        final AlertDialog dialog = builder.show();
        apv.setSelectAddressListener(new AddressPickerView.ISelectAddressListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void onSelectAddress(String address, String countryID) {
                dialog.dismiss();
                tvCity.setText(address);
                // The picker's countryID becomes the areaId sent on save, while its address text
                // fills the city field that validation checks.
                areaId = countryID;
            }
        });
        // Sizing runs after show(), on the dialog's window: pinned to the bottom, full screen
        // width, and 67% of screen height. For example, a 1920 px tall display gives (int)(1920 ×
        // 0.67) = 1286 px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = dm.widthPixels;
        layoutParams.height = (int) (dm.heightPixels * 0.67);
        window.setAttributes(layoutParams);
    }

    private void addAddr(String name, String phone, String addr, String areaId) {
        progressBar.setVisibility(View.VISIBLE);
        // Note the API argument order differs from this method's parameters: areaId comes before
        // addr. The default switch is sent as 1 or 0.
        MyHttpClient.sClient.createApi(UserApi.class).addAddr(name, phone, areaId, addr, switchDefaultAddress.isChecked() ? 1 : 0)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<String>() {
                    @Override
                    public void success(String response) {
                        showMessage("添加成功");
                        // Success goes through finishResult rather than setResult plus
                        // finishSimple as update and delete do.
                        finishResult();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void updateAddr(String name, String phone, String addr, String areaId) {
        progressBar.setVisibility(View.VISIBLE);
        // Uses the id of the bean being edited, so this is reached only in edit mode.
        MyHttpClient.sClient.createApi(UserApi.class).updateAddr(addressBean.id, name, phone, areaId, addr, switchDefaultAddress.isChecked() ? 1 : 0)
                .compose(applySchedulers()).subscribe(new RequestCallBack<EmptyBean>() {
            @Override
            public void success(EmptyBean response) {
                showMessage("更新成功");
                setResult(RESULT_OK);
                finishSimple();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void removeAddr(String addrId) {
        progressBar.setVisibility(View.VISIBLE);
        // On success RESULT_OK is set so the caller refreshes. On failure the bar is hidden and
        // the screen stays open for a retry.
        MyHttpClient.sClient.createApi(UserApi.class).deleteAddr(addrId)
                .compose(applySchedulers()).subscribe(new RequestCallBack<EmptyBean>() {
            @Override
            public void success(EmptyBean response) {
                showMessage("删除成功");
                setResult(RESULT_OK);
                finishSimple();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close icon: it finishes without setting RESULT_OK.
        finishSimple();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String phoneNum;
        switch (requestCode) {
            // A cancelled pick (not RESULT_OK) leaves the phone field unchanged.
            case REQUEST_CHOOSE_PHONE_NUM:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // The picked URI points at one contact row; moveToFirst positions the cursor
                    // on it before getContactPhone reads its columns.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    phoneNum = getContactPhone(c);
                    etPhone.setText(phoneNum);
                    // Puts the caret after the inserted number. An empty result gives position 0.
                    etPhone.setSelection(phoneNum.length());
                }
                break;
            default:
                break;
        }
    }

    // Returns the last mobile-type number of the picked contact, or "" if none.
    private String getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER is nonzero when the contact has at least one number. If the column
        // lookup or read fails, the exception is logged, phoneNum stays 0 and the method returns
        // "".
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        LogUtil.e("AddAddressActivity","phoneColumn = "+phoneColumn);
        int phoneNum = 0;
        try {
            phoneNum = cursor.getInt(phoneColumn);
        } catch (Exception e) {
            LogUtil.e("AddAddressActivity","e = "+e.getMessage());
        }

        String phoneResult = "";
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // Phone rows live in a separate table keyed by CONTACT_ID, so a second query fetches
            // all numbers of the picked contact.
            Cursor phones = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);
            if (phones.moveToFirst()) {
                // Every row is visited, and each TYPE_MOBILE row overwrites phoneResult. A contact
                // with only home and work numbers therefore yields "".
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    switch (phone_type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult = phoneNumber;
                            break;
                        default:
                            break;
                    }
                }
                // Closes the phone cursor once its rows have been read.
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return phoneResult;
    }

    /**
     * Opens the contacts picker when READ_CONTACTS is held; otherwise it asks for it under
     * REQUEST_CODE_READ_CONTRACT, and the annotation reruns this method after a grant.
     */
    @AfterPermissionGranted(REQUEST_CODE_READ_CONTRACT)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CHOOSE_PHONE_NUM);
        } else {
            EasyPermissions.requestPermissions(this, "获取联系人信息需要读取权限", REQUEST_CODE_READ_CONTRACT, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        methodRequiresTwoPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial, where the system will no longer prompt, opens the app-settings
        // dialog. A plain denial does nothing, and tapping the icon asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("获取联系人信息需要读取权限")
                    .setRationale("获取联系人信息需要读取权限")
                    .build()
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
