/*
 * Uploads a stored face image and then registers it with the backend under an ID and a name. The
 * ID comes from the launching Intent. The change button decodes the file at BASE_FACE_PATH +
 * DIR_11_VALUE + "/" + ID and shows it in a confirm dialog, whose OK button starts uploadImage.
 * The upload's returned URL feeds addFace, so the two requests run strictly one after the other.
 * Both run on the io scheduler and deliver results on the main thread, and one shared loading
 * popup covers both.
 */
package com.seldeLio.jinji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.seldeLio.jinji.FaceApplication;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.AddFaceBean;
import com.seldeLio.jinji.bean.AddFaceBody;
import com.seldeLio.jinji.bean.uploadImageBean;
import com.seldeLio.jinji.net.ServiceFactory;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddBaseImageActivity2 extends AppCompatActivity {

    /**
     * Used both in the file path and in the add-face request. The confirm dialog can overwrite it,
     * and the new value then holds for later uploads too.
     */
    private String yourUniQueFaceId;
    private String childDir;
    private long startTime;
    private LoadingPopupView mLoadingPopup;

    private long index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_base2);
        setTitle("底图编辑");
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // If the Intent lacks this extra, the value is null and string concatenation turns it into
        // the text "null" in the file path.
        yourUniQueFaceId = getIntent().getStringExtra(FaceApplication.USER_ID_KEY);
        childDir = FaceApplication.DIR_11_VALUE;
        findViewById(R.id.btn_change).setOnClickListener(view -> {
            // decodeFile returns null when the file is missing or cannot be decoded, and the
            // dialog then shows an empty preview.
            showConfirmDialog(BitmapFactory.decodeFile(FaceApplication.BASE_FACE_PATH + childDir + "/" + yourUniQueFaceId));
        });

        // The loading popup is built once and reused. It is shown when an upload starts and closed
        // on either request's error or when the add-face request completes.
        mLoadingPopup = new XPopup.Builder(AddBaseImageActivity2.this)
                .hasShadowBg(true)
                .hasBlurBg(true)
                .isCenterHorizontal(true)
                .asLoading("加载中...");
    }


    /**
     * Builds a dialog that touches outside do not close, holding a preview, an ID field and a name
     * field. Only its two buttons close it.
     */
    private void showConfirmDialog(Bitmap imageBmp) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddBaseImageActivity2.this);
        AlertDialog alertDialog = alertDialogBuilder.create();
        View view = View.inflate(AddBaseImageActivity2.this, R.layout.dialog_confirm_base2, null);
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView previewIv = view.findViewById(R.id.preview);
        previewIv.setImageBitmap(imageBmp); // 显示预览图
        Button btnOK = view.findViewById(R.id.btn_ok);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        EditText nameEditText = view.findViewById(R.id.et_name);
        EditText uniqueIDEditText = view.findViewById(R.id.edit_text);
        uniqueIDEditText.requestFocus();
        btnOK.setOnClickListener(view1 -> {
            String name = null;
            // An empty ID field keeps the current ID, while non-empty text replaces the field
            // itself.
            if (!TextUtils.isEmpty(uniqueIDEditText.getText().toString())) {
                yourUniQueFaceId = uniqueIDEditText.getText().toString();
            }
            // An empty name field leaves name null, and that null is what reaches AddFaceBody.
            if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
                name = nameEditText.getText().toString();
            }
            alertDialog.dismiss();//关闭当前提示框
            // The path is built after the possible ID change, so an entered ID selects the file of
            // that name in the same directory.
            uploadImage(yourUniQueFaceId, name, FaceApplication.BASE_FACE_PATH + childDir + "/" + yourUniQueFaceId); // 上传图片
        });
        btnCancel.setOnClickListener(view1 -> {
            index = 1;
            alertDialog.dismiss();//关闭当前提示框
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sends the file as the multipart part named "file". On success it chains to addFace with the
     * URL from the response.
     */
    private void uploadImage(String yourUniQueFaceId, String name, String path) {
        startTime = System.currentTimeMillis();
        Logger.d("Logger filePath; " + path);
        Logger.d("Logger 开始上传图片; ");
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The sent file name is the stored name plus ".jpg": a file named 42 is uploaded as
        // 42.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName() + ".jpg", requestFile);
        // Shown before subscribing so it stays visible for the whole request chain.
        mLoadingPopup.show();
        ServiceFactory.getServiceFactory().getApiService(AddBaseImageActivity2.this)
                .uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<uploadImageBean>() {
                    @Override
                    public void onNext(uploadImageBean uploadImageBean) {
                        Logger.d("Logger uploadImageBean; " + GsonUtils.toJson(uploadImageBean));
                        // The second request starts from here, and the loading popup stays up
                        // until it ends.
                        addFace(yourUniQueFaceId, name, uploadImageBean.getUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only this error path closes the popup for the upload step. On success
                        // the popup stays open for addFace.
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        mLoadingPopup.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("Logger 上传图片结束 ");
                    }
                });
    }

    /**
     * Registers the uploaded URL under the ID and name. Its result and error handlers close the
     * loading popup.
     */
    private void addFace(String yourUniQueFaceId, String name, String url) {
        AddFaceBody addFaceBody = new AddFaceBody(name, yourUniQueFaceId, url);
        ServiceFactory.getServiceFactory().getApiService(AddBaseImageActivity2.this)
                .addFace(addFaceBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<AddFaceBean>() {
                    @Override
                    public void onNext(AddFaceBean addFaceBean) {
                        Logger.d("Logger addFaceBean; " + GsonUtils.toJson(addFaceBean));
                        // The success toast appears only when every level of the nested response
                        // is present and the face ID is not blank. Otherwise the call ends with no
                        // message.
                        if (addFaceBean != null &&
                                addFaceBean.getData() != null &&
                                addFaceBean.getData().getBody() != null &&
                                addFaceBean.getData().getBody().getData() != null &&
                                !StringUtils.isTrimEmpty(addFaceBean.getData().getBody().getData().getFaceId())
                        ) {
                            ToastUtils.showLong("添加成功!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        mLoadingPopup.dismiss();
                        // The user sees the error serialized as JSON.
                        ToastUtils.showLong(GsonUtils.toJson(e));
                    }

                    @Override
                    public void onComplete() {
                        // Closing here rather than in onNext keeps the popup up until the stream
                        // ends, whether or not the success toast appeared.
                        mLoadingPopup.dismiss();
                    }
                });
    }
}
