/*
 * Collects a real name, an ID number and front (left) and back (right) ID photos in a
 * bottom-aligned dialog-style window, then submits them. Tapping a photo slot sets isLeftImage,
 * checks camera and storage permissions, and shows a camera/album chooser. checkImage starts
 * either the camera, under request 1001, writing to a timestamped file under Pictures/camera, or a
 * single-image selector under request 2001. onActivityResult stores the returned path in the
 * current slot and uploads it at once. A successful upload sets that slot's flag and URL and shows
 * a preview. Submit checks every field and flag and sends both URLs through addAuth.
 */
package com.briroza.mall.feature.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.UploadBean;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.dialog.BaseCenterDialog;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.SdCardUtil;
import com.obvira.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RealNameAuthDialogActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcode)
    EditText etIdcode;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.tv_know_auth)
    TextView tvKnowAuth;
    /**
     * Selects the slot the next picked image goes to; it is set on tap and must stay unchanged
     * until onActivityResult and uploadFile read it.
     */
    private boolean isLeftImage;
    private AlertDialog imageSourceDialog;
    /**
     * Request code for the permission request; neither permission callback checks it.
     */
    private static final int RC_CAMERA = 50000;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Absolute path the camera is told to write to; it is null when the photo file could not be
     * created.
     */
    private String mCurrentPhotoPath;
    private String temPath;
    /**
     * Local path of the latest pick for each slot; uploadFile's success callback compares against
     * these to choose the slot.
     */
    private String leftImagePath;
    private String rightImagePath;
    /**
     * Server URLs from the uploads; these, not the local paths, are what addAuth sends.
     */
    private String leftImageUrl;
    private String rightImageUrl;
    private boolean uploadLeftSuccess;
    private boolean uploadRightSuccess;
    private BaseCenterDialog knowAuthDialog;
    /**
     * Both permissions must be held before the chooser is shown.
     */
    private String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void open(@NonNull BaseActivity activity) {
        Intent intent = new Intent(activity, RealNameAuthDialogActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_auth_dialog;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Tapping outside the window finishes the activity, which suits the dialog-like window set
        // up in onStart.
        setFinishOnTouchOutside(true);
        // Item index 0 opens the camera and index 1 the album, matching the cases in checkImage.
        imageSourceDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                        checkImage(position);
                    }
                }).create();

        // tv_i_know is registered as the view that cancels this explanation dialog.
        knowAuthDialog = new BaseCenterDialog(this, R.layout.dialog_know_auth);
        knowAuthDialog.setCancelClickListener(R.id.tv_i_know);
    }

    /**
     * 让Activity位于底部弹出对话框
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        //The gravity to apply with the view to which these layout parameters are associated.
        window.setGravity(Gravity.BOTTOM);

        // The window takes the display's full pixel width and keeps its current height, so on a
        // 1080-pixel-wide display it is 1080 pixels wide.
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        window.setLayout(dm.widthPixels, params.height);
        // A transparent background leaves only the layout's own drawn areas visible around the
        // bottom panel.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick({R.id.iv_close, R.id.view_close, R.id.iv_left, R.id.btn_submit, R.id.iv_right, R.id.tv_know_auth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.view_close:
                finishBottomToTop();
                break;
            case R.id.tv_know_auth:
                knowAuthDialog.show();
                break;
            case R.id.iv_left:
                // The slot is recorded before the permission check, so a chooser shown later by
                // onPermissionsGranted still fills this slot.
                isLeftImage = true;
                // When either permission is missing, both are requested together, and the chooser
                // is shown from the callback instead.
                if (EasyPermissions.hasPermissions(activity, perms)) {
                    imageSourceDialog.show();
                } else {
                    EasyPermissions.requestPermissions(activity, "拍照需要摄像头权限",
                            RC_CAMERA, perms);
                }
                break;
            case R.id.iv_right:
                isLeftImage = false;
                if (EasyPermissions.hasPermissions(activity, perms)) {
                    imageSourceDialog.show();
                } else {
                    EasyPermissions.requestPermissions(activity, "拍照需要摄像头权限",
                            RC_CAMERA, perms);
                }
                break;
            case R.id.btn_submit:
                // Checks run in order (name, ID number, front, back, uploads); the first failure
                // shows its message and stops the submit.
                String name = etName.getText().toString().trim();
                if (CheckUtil.isNull(name)) {
                    showMessage("请输入您的真实姓名");
                    break;
                }

                String idCart = etIdcode.getText().toString().trim();
                if (CheckUtil.isNull(idCart)) {
                    showMessage("请输入您的身份证号码");
                    break;
                }

                // A file deleted since it was picked counts as not chosen.
                if (StringUtil.isEmpty(leftImagePath) || !new File(leftImagePath).exists()) {
                    showMessage("请选择正面图片");
                    break;
                }

                if (StringUtil.isEmpty(rightImagePath) || !new File(rightImagePath).exists()) {
                    showMessage("请选择反面图片");
                    break;
                }

                // Set only by a successful upload of the current pick, which also stores its URL.
                if (!uploadLeftSuccess || !uploadRightSuccess) {
                    showMessage("身份证正反面都需要上传");
                    break;
                }

                // The request carries the stored upload URLs, not the local paths.
                addAuth(name, idCart);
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
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ArrayList<String> list = null;
        String imageCameraPath;
        // A cancelled camera or selector leaves the slot's path, URL and flag unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The photo path comes from mCurrentPhotoPath, not from the result intent, because
                // EXTRA_OUTPUT made the camera write straight to that file.
                case 1001:
                    imageCameraPath = mCurrentPhotoPath;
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
                case 2001:
                    // The selector returns paths under select_result; in single mode with a count
                    // of 1, the first entry is the chosen image.
                    list = intent.getStringArrayListExtra("select_result");
                    SdCardUtil.getCacheTempImage(activity);

                    if (isLeftImage) {
                        leftImagePath = list.get(0);
                        uploadFile(leftImagePath);
                        LogUtil.e("RealNameAuthDialogActivity", "leftImagePath = " + leftImagePath);
                    } else {
                        rightImagePath = list.get(0);
                        uploadFile(rightImagePath);
                        LogUtil.e("RealNameAuthDialogActivity", "rightImagePath = " + rightImagePath);
                    }
                    break;
            }
        }
    }

    /**
     * position is the index of the tapped chooser item; other values do nothing.
     */
    private void checkImage(int position) {
        switch (position) {
            case 0:
                openCamera2();
                break;
            case 1:
                // A selector for exactly one image without a camera tile; its result arrives as
                // request 2001.
                MultiImageSelector selector = MultiImageSelector.create()
                        .count(1)
                        .showCamera(false)
                        .single();
                selector.start(activity, 2001);
                break;
        }
    }

    @Override
    public void pickUpPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Show only images, no videos or anything else
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2001);
    }

    //相机
    @Override
    public void openCamera() {
        // The capture is written to the temporary path from SdCardUtil, and the result arrives
        // under request 1001.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        temPath = SdCardUtil.getTempCamera();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(temPath)); // set the image file name
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishBottomToTop();
    }

    /**
     * The overlay covers the form while an upload or the submit is in progress, with a transparent
     * background.
     */
    private void showTransparentLoading() {
        llLoading.setBackgroundColor(getResources().getColor(R.color.transparent));
        llLoading.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        llLoading.setVisibility(View.GONE);
    }

    /**
     * On success a message is shown and the activity finishes. On failure the server's message is
     * shown and the overlay is hidden, so the user can try again.
     */
    public void addAuth(String name, String idNum) {
        showTransparentLoading();
        MyHttpClient.sClient.createApi(UserApi.class).addAuth(name, idNum, leftImageUrl, rightImageUrl, "")
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {

                    @Override
                    public void success(EmptyBean response) {
                        showMessage("小主人信息已经保存好了，可以愉快地去购物啦！");
                        finish();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        showContent();
                    }
                });
    }

    /**
     * Returns Pictures/camera on external storage. mkdirs returns false when the folder already
     * exists, so exists() tells that case apart from a real failure. It returns null when storage
     * is not mounted or the folder cannot be made.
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
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
    }

    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    /**
     * Creates the photo file and records its path for onActivityResult.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }

    private void openCamera2() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;
        try {
            f = setUpPhotoFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(f));
        } catch (IOException e) {
            e.printStackTrace();
            // The camera still starts, but with no output file, and its result is then dropped by
            // the null check in onActivityResult.
            mCurrentPhotoPath = null;
        }
        startActivityForResult(takePictureIntent, 1001);

    }

    /**
     * 基于HTTP协议直接上传文件
     */
    public void uploadFile(final String picPath) {
        showTransparentLoading();
        // A new pick drops its slot's earlier upload until this one succeeds.
        if (isLeftImage) {
            uploadLeftSuccess = false;
        } else {
            uploadRightSuccess = false;
        }
        final File file = new File(picPath);
        // Two form parts are sent: file, named after the local file, and fileType with the value
        // IMAGE.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part_file = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part_fileType = MultipartBody.Part.createFormData("fileType", "IMAGE");
        MyHttpClient.sClient.createApi(CommonApi.class).upload(part_file, part_fileType)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<UploadBean>() {

                    @Override
                    public void success(UploadBean response) {
                        showMessage("照片上传成功!");
                        showContent();
                        // The slot is chosen by path, not by isLeftImage, because the user may tap
                        // the other slot before this response arrives. A response for a replaced
                        // pick matches neither path and is ignored. For example, front pick A is
                        // replaced by B before A finishes, so A's success sees leftImagePath equal
                        // to B and changes nothing. When one path is in both slots, only the left
                        // slot is updated.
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
                        // The slot's flag stays false, so submit is blocked until a new pick
                        // uploads.
                        showMessage(errStr);
                        showContent();
                    }
                });
    }
}
