/*
 * Collects a real name, an ID card number and front and back ID card photos, then submits them as
 * a real-name authentication. Tapping either photo slot records the slot in isLeftImage, makes
 * sure camera and storage permissions are held through EasyPermissions, and shows a camera/album
 * chooser. checkImage launches the camera or the image selector, and onActivityResult stores the
 * returned path in the chosen slot. It then starts uploadFile at once, whose success callback
 * records the slot's URL and sets its flag. Saving checks all inputs and both flags before addAuth
 * sends the two uploaded URLs, so isLeftImage must not change between the tap and the result.
 */
package com.briroza.mall.feature.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.UploadBean;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.WebViewActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AddRealNameAuthActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Local paths of the picked front (left) and back (right) images; on save, each file must
     * still exist on disk even though only the URLs are sent.
     */
    private String leftImagePath;
    private String rightImagePath;
    /**
     * URLs returned by the upload service for each slot; these are what addAuth submits.
     */
    private String leftImageUrl;
    private String rightImageUrl;
    /**
     * Slot the pending pick targets, set on tap and read both when the result arrives and when
     * uploadFile resets a success flag.
     */
    private boolean isLeftImage = false;
    /**
     * True only after the slot's current file finished uploading; uploadFile clears it for the
     * slot being replaced.
     */
    private boolean uploadLeftSuccess;
    private boolean uploadRightSuccess;

    private AlertDialog imageSourceDialog;
    private String mCurrentPhotoPath;//拍照图片路径
    private String temPath;

    /**
     * Both permissions are requested together, and the chooser dialog only appears once both are
     * held.
     */
    private String[] perms = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code handed to EasyPermissions; the callbacks below do not check it.
     */
    private static final int RC_CAMERA = 50000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_real_name_auth;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("实名认证");
        tvRight.setText(getResources().getString(R.string.save));
        // Built once and reused; item index 0 (camera) and 1 (album) map straight to the cases in
        // checkImage.
        imageSourceDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                        checkImage(position);
                    }
                }).create();
    }

    @OnClick({R.id.tv_image_demo, R.id.iv_left, R.id.iv_right, R.id.tv_right})
    public void onClick(View view) {
        // Taps are ignored while tipLayout reports it is refreshing, so a second upload or submit
        // does not start over a running one.
        if (tipLayout.isRefreshing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_image_demo:
                // The sample image page URL comes from Hawk under "url_realNameImg", with the
                // literal as fallback.
                WebViewActivity.open(this, "身份证示例图片", Hawk.get("url_realNameImg", "www.baidu.com"));
                break;
            case R.id.iv_left:
                // Set before any permission request so that onPermissionsGranted, which only shows
                // the dialog, still targets the tapped slot.
                isLeftImage = true;
                if (!EasyPermissions.hasPermissions(activity, perms)) {
                    //拍照权限
                    EasyPermissions.requestPermissions(activity, "拍照需要摄像头权限", RC_CAMERA, perms);
                } else {
                    imageSourceDialog.show();
                }
                break;
            case R.id.iv_right:
                isLeftImage = false;
                if (!EasyPermissions.hasPermissions(activity, perms)) {
                    //拍照权限
                    EasyPermissions.requestPermissions(activity, "拍照需要摄像头权限", RC_CAMERA, perms);
                } else {
                    imageSourceDialog.show();
                }
                break;
            case R.id.tv_right:
                // Checks run in order: name, ID number, front file, back file, upload flags; the
                // first failure shows its message and stops.
                String name = etName.getText().toString().trim();
                if (CheckUtil.isNull(name)) {
                    showMessage("请输入您的真实姓名");
                    return;
                }
                String idCart = etIdcard.getText().toString().trim();
                if (CheckUtil.isNull(idCart)) {
                    showMessage("请输入您的身份证号码");
                    return;
                }
                if (CheckUtil.isNull(leftImagePath) || !new File(leftImagePath).exists()) {
                    showMessage("请选择正面图片");
                    return;
                }
                if (CheckUtil.isNull(rightImagePath) || !new File(rightImagePath).exists()) {
                    showMessage("请选择反面图片");
                    return;
                }
                // Blocks saving while an upload is still running or after one failed, since the
                // URLs would be missing or stale.
                if (!uploadLeftSuccess || !uploadRightSuccess) {
                    showMessage("身份证正反面都需要上传");
                    return;
                }
                addAuth(name, idCart);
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
        // Only a permanent denial leads to the settings dialog; an ordinary denial does nothing,
        // so the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("拍照需要摄像头权限")
                    .setRationale("拍照需要摄像头权限")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to EasyPermissions, which calls onPermissionsGranted / onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored, leaving the slot's previous path, URL and flag
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001://拍照返回
                    // openCamera2 set this path before launching, and the camera wrote the photo
                    // there through EXTRA_OUTPUT.
                    String imageCameraPath = mCurrentPhotoPath;
                    LogUtil.d("AddrealNameAuthActivity", "拍照回调 imageCameraPath = " + imageCameraPath);
                    // No photo file was made, or the screen was recreated while the camera ran.
                    if (imageCameraPath == null) {
                        break;
                    }
                    if (isLeftImage) {
                        leftImagePath = imageCameraPath;
                        uploadFile(leftImagePath);
                    } else {
                        rightImagePath = imageCameraPath;
                        uploadFile(rightImagePath);
                    }
                    break;
                case 2001://相册返回
                    // The selector runs with count(1) and single(), so only the first entry is
                    // used.
                    List<String> result = intent.getStringArrayListExtra("select_result");
                    if (isLeftImage) {
                        leftImagePath = result.get(0);
                        uploadFile(leftImagePath);
                        LogUtil.e("AddrealNameAuthActivity", "leftImagePath = " + leftImagePath);
                    } else {
                        rightImagePath = result.get(0);
                        uploadFile(rightImagePath);
                        LogUtil.e("AddrealNameAuthActivity", "rightImagePath = " + rightImagePath);
                    }
                    break;
            }
        }
    }

    private void checkImage(int position) {
        switch (position) {
            case 0:
                openCamera2();
                break;
            case 1:
                // The chosen path comes back to onActivityResult under request code 2001 in the
                // "select_result" extra.
                MultiImageSelector.create()
                        .count(1)//最大数
                        .showCamera(false)//是否显示相机
                        .single()
                        .start(activity, 2001);
                break;
            default:
        }
    }

    @Override
    public void pickUpPhoto() {
        // Launches the system content picker under the same request code 2001 that the album
        // selector uses.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2001);
    }

    /**
     * Submits the name, ID number and both uploaded URLs, with an empty string as the last
     * argument. On success, finishResult closes the screen. On failure, the overlay is cleared so
     * the user can try again.
     */
    public void addAuth(final String name, final String idNum) {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(UserApi.class).addAuth(name, idNum, leftImageUrl, rightImageUrl, "").compose(applySchedulers()).subscribe(new RequestCallBack<EmptyBean>() {

            @Override
            public void success(EmptyBean response) {
                showMessage("小主人信息已经保存好了，可以愉快地去购物啦！");
                finishResult();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    /**
     * Sends the file as a multipart "file" part together with a "fileType" part set to IMAGE,
     * behind a transparent loading overlay.
     */
    public void uploadFile(final String picPath) {
        tipLayout.showLoadingTransparent();
        // A new pick drops its slot's earlier upload until this one succeeds.
        if (isLeftImage) {
            uploadLeftSuccess = false;
        } else {
            uploadRightSuccess = false;
        }
        File file = new File(picPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part_file = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part_fileType = MultipartBody.Part.createFormData("fileType", "IMAGE");
        MyHttpClient.sClient.createApi(CommonApi.class).upload(part_file, part_fileType).compose(applySchedulers()).subscribe(new RequestCallBack<UploadBean>() {
            @Override
            public void success(UploadBean response) {
                showMessage("照片上传成功!");
                tipLayout.showContent();

                // The result is matched by path rather than by isLeftImage because the user may
                // have picked again meanwhile. For example, if photo A is picked for the front and
                // then B before A finishes, A's path matches neither slot and its URL is dropped.
                // A path equal to both slots counts as the front.
                if (picPath.equals(leftImagePath)) {
                    uploadLeftSuccess = true;
                    leftImageUrl = response.url;
                    GlideUtil.loadHead(response.url, ivLeft);
                } else if (picPath.equals(rightImagePath)) {
                    uploadRightSuccess = true;
                    rightImageUrl = response.url;
                    GlideUtil.loadHead(response.url, ivRight);
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Returns Pictures/camera on external storage, creating it when needed. It returns null when
     * storage is not mounted or the directory can't be made. mkdirs also returns false for an
     * existing directory, hence the exists check.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = getAlbumStorageDir("camera");
            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("Camera", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private File createImageFile() throws IOException {
        // 创建一个独一无二的文件名字
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        // If getAlbumDir returned null, createTempFile falls back to the default temporary
        // directory.
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        // Recorded so onActivityResult can find the photo after the camera returns.
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    private void openCamera2() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建保存照片的文件
        File f = null;
        // On IOException the path is cleared and the camera still launches without EXTRA_OUTPUT;
        // onActivityResult then skips the result because the path is null.
        try {
            f = setUpPhotoFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
        startActivityForResult(takePictureIntent, 1001);
    }
}
