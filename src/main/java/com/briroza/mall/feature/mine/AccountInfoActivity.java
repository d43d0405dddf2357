/*
 * Lets the user view and edit the profile values cached in Hawk: avatar, member name, nickname and
 * gender. An avatar change needs camera and storage permissions, then runs as a chain of activity
 * results. The picked or captured image is cropped and uploaded as multipart, and the returned URL
 * is saved locally and to the profile through updateUserInfo. Gender is picked in a single-choice
 * dialog whose pending index lives in checkSexPosition until the server accepts or rejects it.
 * Nickname and member name are edited on separate screens whose results update the labels here.
 */
package com.briroza.mall.feature.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.UploadBean;
import com.briroza.mall.enums.SexEnum;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.PhotoUtil;
import com.obvira.util.SdCardUtil;
import com.obvira.widget.MyCircleImageView;
import com.obvira.widget.TipLayout;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description : 账户信息页
 */
public class AccountInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = AccountInfoActivity.class.getSimpleName();
    @BindView(R.id.rl_head)
    RelativeLayout          rlHead;
    @BindView(R.id.tv_vip_name)
    TextView                tvVipName;
    @BindView(R.id.ll_vip_code)
    LinearLayout            llVipCode;
    @BindView(R.id.tv_nick_name)
    TextView                tvNickName;
    @BindView(R.id.ll_nick_name)
    LinearLayout            llNickName;
    @BindView(R.id.tv_sex)
    TextView                tvSex;
    @BindView(R.id.ll_sex)
    LinearLayout            llSex;
    @BindView(R.id.tipLayout)
    TipLayout               tipLayout;
    @BindView(R.id.iv_head)
    MyCircleImageView       ivHead;
    /**
     * Action sheet built in initActivity; checkImage dismisses it on every call, including calls
     * that come from imageSourceDialog.
     */
    private AlertView alertView;
    /**
     * Source chooser shown by a head click once permissions are held; index 0 opens the camera and
     * 1 the gallery, the same mapping alertView uses.
     */
    private AlertDialog       imageSourceDialog;
    /**
     * Request code of the crop started for a gallery image; its result uploads tempImage.
     */
    public static final  int REQUEST_CODE_PHOTO_CROP = 500;
    /**
     * Paths returned by the multi-image selector; only the first entry is cropped.
     */
    private ArrayList<String> list;
    /**
     * Target file of the gallery crop, set just before that crop starts and read again when
     * REQUEST_CODE_PHOTO_CROP returns.
     */
    private String tempImage;
    /**
     * Request code handed to EasyPermissions for the camera and storage request.
     */
    private static final int RC_CAMERA = 50000;
    /**
     * The source dialog appears only when hasPermissions reports this whole array as granted.
     */
    private String[] perms = { Manifest.permission.CAMERA, Manifest.permission
            .READ_EXTERNAL_STORAGE };
    private int checkSexPosition = 0;//会员性别 0男1女

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("我的资料");
        alertView = new AlertView(null, null, "取消", null, new String[] { "拍照", "相册" }, this, AlertView
                .Style.ActionSheet, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                checkImage(position);
            }

        }).setCancelable(true);
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
            }

        });
        // The dialog is dismissed before checkImage so the chooser is gone before the camera or
        // gallery screen starts.
        imageSourceDialog = new AlertDialog.Builder(this).setCancelable(true).setItems(new String[] { "相机", "相册" }, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkImage(which);
                    }
                }).create();

        initData();
    }

    private void initData() {
        // Values cached in Hawk by other screens; a null or empty one leaves the layout's default
        // text or image in place.
        String nickName = Hawk.get("nickName");
        String userImg = Hawk.get("userImg");
        String userName = Hawk.get("phone");
        String gender = Hawk.get("gender");//MALE（男），FEMALE（女）
        if (!TextUtils.isEmpty(nickName)) {
            tvNickName.setText(nickName);
        }
        if (!TextUtils.isEmpty(userName)) {
            tvVipName.setText(userName);
        }
        if (!TextUtils.isEmpty(userImg)) {
            GlideUtil.loadHead(userImg, ivHead);
        }
        if (!TextUtils.isEmpty(gender)) {
            // Any non-empty value other than MALE maps to 1, e.g. FEMALE gives 1; with no stored
            // gender the default 0 stays.
            checkSexPosition = gender.equals("MALE") ? 0 : 1;
        }

        // The label is set even with no stored gender, from the default index 0.
        tvSex.setText(SexEnum.getStrByCode(checkSexPosition));
    }

    @OnClick({ R.id.rl_head, R.id.ll_nick_name, R.id.ll_sex, R.id.ll_vip_code })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head://拍照
                // Permissions are requested before the source dialog is shown. Once both are
                // granted, onPermissionsGranted shows the dialog.
                if (EasyPermissions.hasPermissions(activity, perms)) {
                    imageSourceDialog.show();
                } else {
                    EasyPermissions.requestPermissions(activity, "拍照需要摄像头权限", RC_CAMERA, perms);
                }
                break;
            case R.id.ll_nick_name://修改昵称
                // The trimmed current label seeds the nickname editor, whose answer returns under
                // NickNameActivity.REQUEST_CODE_MODIFY_NICK_NAME.
                NickNameActivity.open(this, tvNickName.getText().toString().trim());
                break;
            case R.id.ll_sex://修改性别
                // Starts from the saved gender, not a choice left pending by a cancelled dialog.
                checkSexPosition = sexArray[1].equals(tvSex.getText().toString()) ? 1 : 0;
                new AlertDialog.Builder(this).setSingleChoiceItems(sexArray, checkSexPosition, onClickListener)
                        .setPositiveButton("确定", confirmListener).setNegativeButton("取消", null).show();
                break;
            case R.id.ll_vip_code:
                // The trimmed member name seeds the editor, whose answer returns under
                // ModifyUserNameActivity.REQUEST_CODE_MODIFY_USER_NAME.
                ModifyUserNameActivity.open(this, tvVipName.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Also called when only some were granted: the source dialog comes once both are.
        if (EasyPermissions.hasPermissions(activity, this.perms)) {
            imageSourceDialog.show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial shows nothing,
        // and the next head tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("拍照需要摄像头权限").setRationale("拍照需要摄像头权限").setPositiveButton
                    ("确定").setNegativeButton("取消").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to EasyPermissions, which calls onPermissionsGranted / onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results stop here, so data is read only on RESULT_OK, and an unfinished
        // pick-and-crop chain simply ends.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_CROP://处理图片，然后上传
                // Last step of the gallery chain: the 2001 branch starts PhotoUtil.cropPhoto into
                // tempImage, and that crop's result lands here.
                uploadFile(tempImage);
                break;
            case 1001:
                // Crops the image at SdCardUtil.TEMP; cropPhoto writes its output to the same
                // location and returns under 3001.
                Uri uri = Uri.parse(SdCardUtil.TEMP);
                cropPhoto(uri);
                break;
            case 3001://crop完成
                Uri cropUri = Uri.parse(SdCardUtil.TEMP);
                // getPath drops the scheme from the TEMP URI, leaving a plain file path for
                // uploadFile.
                String picPath = cropUri.getPath();
                LogUtil.simpleLog("图片地址" + picPath + ",图片是否存在" + new File(picPath).exists());
                uploadFile(picPath);
                break;
            case 2001://相册
                // Reads the selector's select_result list; openPhotoSelect and pickUpPhoto both
                // start with code 2001 and so both return here.
                list = data.getStringArrayListExtra("select_result");
                tempImage = SdCardUtil.getCacheTempImage(activity);
                PhotoUtil.cropPhoto(activity, REQUEST_CODE_PHOTO_CROP, Uri.fromFile(new File(list
                        .get(0))), "file:///" + tempImage);
                break;
            case NickNameActivity.REQUEST_CODE_MODIFY_NICK_NAME:
                // The editor returns the new name in the nick_name extra; only the label is
                // updated here, and nothing is written to Hawk.
                tvNickName.setText(data.getStringExtra("nick_name"));
                break;
            case ModifyUserNameActivity.REQUEST_CODE_MODIFY_USER_NAME:
                tvVipName.setText(data.getStringExtra("user_name"));
                break;
            default:
                break;
        }
    }

    public void uploadFile(String picPath) {
        tipLayout.showLoadingTransparent();
        // The whole file goes as a part named file, carrying its own file name, with a second form
        // field fileType set to IMAGE.
        File file = new File(picPath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //用fileName命名，上传的文件
        MultipartBody.Part part_file =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part_fileType = MultipartBody.Part.createFormData
                ("fileType", "IMAGE");
        MyHttpClient.sClient.createApi(CommonApi.class).upload(part_file, part_fileType)
                .compose(applySchedulers()).subscribe(new RequestCallBack<UploadBean>() {

            @Override
            public void success(UploadBean response) {
                tipLayout.showContent();
                // The avatar is shown and cached under userImg as soon as the upload succeeds,
                // before modifyAvatar saves it to the profile; if that later call fails, the local
                // copy still holds the new URL.
                GlideUtil.loadHead(response.url, ivHead);
                Hawk.put("userImg", response.url);
                modifyAvatar(response.url);
            }

            @Override
            public void fail(int errCode, String errStr) {
                // The overlay is cleared on failure as well; the avatar view and Hawk stay
                // unchanged.
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    /**
     * 根据传递过来的position，进行照片选择
     *
     * @param position
     */
    private void checkImage(int position) {
        alertView.dismiss();
        // Position 0 is the camera and 1 the gallery for both alertView and imageSourceDialog; any
        // other index does nothing.
        switch (position) {
            case 0:
                //拍照
                openCamera();
                break;
            case 1:
                //相册
                openPhotoSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void pickUpPhoto() {
        // Standard image picker through ACTION_GET_CONTENT, returning under the same code 2001 as
        // openPhotoSelect.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, 2001);
    }

    protected void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 5:5 aspect keeps the crop square, scaled to 256 by 256 pixels.
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-object", false);
        // The output is written to SdCardUtil.TEMP, the same place the 3001 branch reads and
        // uploads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(SdCardUtil.TEMP));
        startActivityForResult(intent, 3001);
    }

    private DialogInterface.OnClickListener onClickListener     = new DialogInterface
            .OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Only records the pending choice; nothing is sent until confirmListener runs.
            checkSexPosition = which;
        }
    };
    private DialogInterface.OnClickListener confirmListener     = new DialogInterface
            .OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button sends the recorded choice through modifySex.
            modifySex();
        }
    };
    private String[]                        sexArray            = {
            "男", "女"
    };


    /**
     * Maps the position to the code sent to the server: 0 gives "0", any other value "1".
     */
    private void modifySex() {
        String gender;
        if (checkSexPosition == 0) {
            gender = "0";
        } else {
            gender = "1";
        }
        modifyGender(gender);
    }

    private void openPhotoSelect() {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        // Returns under 2001 with a select_result list, which the 2001 branch crops.
        startActivityForResult(intent, 2001);
    }

    private void modifyGender(String gender) {
        tipLayout.showLoadingTransparent();
        // Only the third argument carries a value here; modifyAvatar fills the second with the
        // image URL and leaves the others empty in the same way.
        MyHttpClient.sClient.createApi(UserApi.class).updateUserInfo("", "", gender)
                .compose(applySchedulers()).subscribe(new RequestCallBack<String>() {

            @Override
            public void success(String response) throws ParseException {
                tipLayout.showContent();
                // Success commits the pending index: both the label and the Hawk value follow
                // checkSexPosition, stored as MALE or FEMALE, the form initData reads.
                tvSex.setText(SexEnum.getStrByCode(checkSexPosition));
                if (checkSexPosition == 0) {
                    Hawk.put("gender", "MALE");
                } else {
                    Hawk.put("gender", "FEMALE");
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
                // Failure rolls the pending index back to the stored gender. For example, with
                // MALE stored and 女 (1) chosen, a failed request sets 0 and puts 男 back on the
                // label. With no stored gender the chosen index stays.
                String gender = Hawk.get("gender");
                if ("MALE".equals(gender)) {
                    checkSexPosition = 0;
                } else if ("FEMALE".equals(gender)) {
                    checkSexPosition = 1;
                }
                tvSex.setText(SexEnum.getStrByCode(checkSexPosition));
            }
        });
    }

    /**
     * Saves an uploaded image URL to the profile; it is called only from uploadFile's success,
     * which has already updated the view and Hawk.
     */
    private void modifyAvatar(String userImg){
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(UserApi.class).updateUserInfo("", userImg, "")
                .compose(applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) throws ParseException {
                tipLayout.showContent();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }
}
