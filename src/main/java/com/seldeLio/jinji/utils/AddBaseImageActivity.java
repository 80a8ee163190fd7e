/*
 * Runs a face clock-in screen. Camera frames are sampled and fed to a face detector, and each
 * captured face is saved, uploaded and matched on the server. A matched student is signed in or
 * out, per class if several classes come back, and a matched teacher is clocked in. Each outcome
 * shows a timed popup and name panel and is spoken aloud, and identifyRetry then hands control
 * back to the detector after a short delay. Token, clock-in type, sign-in mode, camera lens,
 * location rules and the last coordinates live in SharedPreferences; getCheckinSetting and
 * refreshLocation write some of them, and the check-in methods read them later. onResume refreshes
 * school, location and settings data each time the screen returns.
 */
package com.seldeLio.jinji.utils;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ai.face.base.baseImage.BaseImageCallBack;
import com.ai.face.base.baseImage.BaseImageDispose;
import com.ai.face.base.utils.DataConvertUtils;
import com.ai.face.base.view.CameraXFragment;
import com.ai.face.base.view.FaceCoverView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.seldeLio.jinji.FaceApplication;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.CheckOutBody;
import com.seldeLio.jinji.bean.CheckOutClassBean;
import com.seldeLio.jinji.bean.CheckinBean;
import com.seldeLio.jinji.bean.CheckinBody;
import com.seldeLio.jinji.bean.CheckinClassBean;
import com.seldeLio.jinji.bean.GetCheckinSettingBean;
import com.seldeLio.jinji.bean.MessageEvent;
import com.seldeLio.jinji.bean.SchoolInfoBean;
import com.seldeLio.jinji.bean.SearchFaceBean;
import com.seldeLio.jinji.bean.uploadImageBean;
import com.seldeLio.jinji.net.ServiceFactory;
import com.seldeLio.jinji.popup.ResultPopup;
import com.seldeLio.jinji.popup.SelectClassPopup;
import com.seldeLio.jinji.popup.SignInOutPopup;
import com.seldeLio.jinji.utils.ui.login.LoginActivity;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.uupt.paddle.tts.TensorTtsCrashListener;
import com.uupt.paddle.tts.UuTensorTts;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.HttpException;

/**
 * Network callbacks here all observe on the main thread, so they update views directly. The three
 * Disposable fields hold the retry, result-popup and name-panel timers, and each is replaced
 * whenever it is restarted.
 */
public class AddBaseImageActivity extends AppCompatActivity {
    private CameraXFragment cameraXFragment;
    private BaseImageDispose baseImageDispose;
    private FaceCoverView face_cover;
    /**
     * Frame counter bumped by every analyzer call; detection only runs when it is a multiple of
     * 33.
     */
    private long index = 1;
    /**
     * Sub-directory under FaceApplication.BASE_FACE_PATH, taken from the launching intent;
     * together with yourUniQueFaceId it forms the path the face is saved to and uploaded from.
     */
    private String childDir;
    private String yourUniQueFaceId;
    /**
     * Pending identifyRetry timer; disposing it before scheduling a new one keeps at most one
     * retry queued.
     */
    Disposable retryDisposable;
    private ImageView mIvFace;
    /**
     * Set when an upload starts; the onComplete handlers of the search and check-in requests log
     * elapsed milliseconds from it, so the logged time covers upload through check-in.
     */
    private long startTime;
    private int testCode = 1;
    /**
     * 0 or 1, persisted as "cameraFlag" in the "faceVerify" preferences and flipped by the
     * switch-camera button.
     */
    private int cameraLens;
    /**
     * Speech engine used by palyAudio; palyAudio rebuilds it if it is ever null.
     */
    private UuTensorTts mUuTensorTts;
    /**
     * Result popup content and its XPopup wrapper (mResultPopupView) are built once on first use
     * and then reused for every result.
     */
    private ResultPopup mResultPop;
    private LoadingPopupView mLoadingPopup;
    private LinearLayout mLlStudentInfo;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvTitle;
    private TextView mTvtSimilarity;
    /**
     * The class chooser and sign-in/out chooser are rebuilt on each show and destroyed on dismiss,
     * so these fields only point at the latest instance.
     */
    private SelectClassPopup mSelectClassPopup;
    private SignInOutPopup mSignInOutPopup;
    private BasePopupView mResultPopupView;
    private BasePopupView mSelectClassPopupView;
    private BasePopupView mSignInOutPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_base);
        // Registration here is paired with unregister in onDestroy; onMessageEvent depends on it
        // to receive the class selection and the sign-in mode change.
        EventBus.getDefault().register(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // Both extras must be read before any detector callback, because onCompleted builds the
        // save and upload path from them.
        yourUniQueFaceId = getIntent().getStringExtra(FaceApplication.USER_ID_KEY);
        childDir = getIntent().getStringExtra(FaceApplication.FACE_DIR_KEY);

        //人脸识别框
        face_cover = findViewById(R.id.face_cover);
        mLlStudentInfo = findViewById(R.id.ll_student_info);
        mTvName = findViewById(R.id.tv_name);
        mTvTitle = findViewById(R.id.tv_title);
        mTvtSimilarity = findViewById(R.id.tv_similarity);
        mTvType = findViewById(R.id.tv_type);
        mIvFace = findViewById(R.id.iv_face);
        // mIvTitleArrow is declared further down with the location fields; showSignInOutPopup
        // flips its image.
        mIvTitleArrow = findViewById(R.id.iv_title_arrow);

        face_cover.setTipText("请保持正脸在识别框中");

        // With no stored token the login screen is started, but this activity still finishes
        // setting up and stays underneath it.
        String token = SPStaticUtils.getString("token");
        if (StringUtils.isTrimEmpty(token)) {
            Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        //BaseImageDispose:负责人脸检测以及人脸图像的采集
        baseImageDispose = new BaseImageDispose(getBaseContext(), new BaseImageCallBack() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                // The face is shown, saved under BASE_FACE_PATH + childDir with yourUniQueFaceId
                // as the name, then uploaded from that same path joined with "/". The save comes
                // first because uploadImage builds its request body from the file on disk.
                runOnUiThread(() -> {
                    Logger.d("获取到人脸");
                    //展示图片
                    mIvFace.setImageBitmap(bitmap);
                    mIvFace.setVisibility(View.VISIBLE);
                    // 保存图片
                    baseImageDispose.saveBaseImage(bitmap, FaceApplication.BASE_FACE_PATH + childDir, yourUniQueFaceId);
                    uploadImage(FaceApplication.BASE_FACE_PATH + childDir + "/" + yourUniQueFaceId, bitmap);
                });
            }

            @Override
            public void onProcessTips(int actionCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only these four tip codes change the hint; any other code leaves the
                        // previous hint text in place.
                        switch (actionCode) {
                            case BaseImageDispose.TIP_TOO_FAR:
                                face_cover.setTipText("靠近一点");
                                break;
                            case BaseImageDispose.TIP_MANY_FACES: //有多张人脸出现
                                face_cover.setTipText("多张人脸出现");
                                break;
                            case BaseImageDispose.TIP_NO_FACE: //未检测到人脸
                                face_cover.setTipText("未检测到人脸");
                                break;
                            case BaseImageDispose.TIP_DESKEW_FAILED: //图像校准失败
                                face_cover.setTipText("图像校准失败");
                                break;
                        }
                    }
                });
            }
        });

        // Same preference file and key that the switch-camera handler writes through
        // SPUtils.getInstance("faceVerify"), so the last chosen lens is reused on the next launch.
        SharedPreferences sharedPreferences = getSharedPreferences("faceVerify", MODE_PRIVATE);
        cameraLens = sharedPreferences.getInt("cameraFlag", 0);

        cameraXFragment = CameraXFragment.newInstance(cameraLens, 0.13f);
        // Runs for every analysed frame. Since index starts at 1, the first detection happens when
        // it reaches 33, then at 66, 99 and so on, so only one frame in 33 is converted and handed
        // to baseImageDispose.
        cameraXFragment.setOnAnalyzerListener(imageProxy -> {
            index = index + 1;
            if (index % 33 == 0) {
                baseImageDispose.dispose(DataConvertUtils.imageProxy2Bitmap(imageProxy, 10, false));
            }
        });
        // replace swaps whatever fragment is in the container, so the switch handler below can
        // reuse this same call to change lenses.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camerax, cameraXFragment).commit();

        // 摄像头方向切换
        findViewById(R.id.iv_switch_camera).setOnClickListener(v -> {

            //更新摄像头方向
            cameraLens = SPUtils.getInstance("faceVerify").getInt("cameraFlag", 0);
            if (cameraLens == 0) {
                cameraLens = 1;
            } else {
                cameraLens = 0;
            }
            SPUtils.getInstance("faceVerify").put("cameraFlag", cameraLens);

            // The new fragment gets the same sampling listener; index keeps counting across the
            // swap, so the 33-frame cadence carries on from where it was.
            cameraXFragment = CameraXFragment.newInstance(cameraLens, 0.13f);
            cameraXFragment.setOnAnalyzerListener(imageProxy -> {
                index = index + 1;
                if (index % 33 == 0) {
                    baseImageDispose.dispose(DataConvertUtils.imageProxy2Bitmap(imageProxy, 10, false));
                }
            });
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_camerax, cameraXFragment).commit();
        });

        // Tapping the title opens the sign-in/sign-out chooser anchored under it.
        findViewById(R.id.ll_title).setOnClickListener(this::showSignInOutPopup);

        // One shared loading popup: uploadImage shows it, and the later error and completion
        // handlers dismiss it.
        mLoadingPopup = new XPopup.Builder(this)
                .hasShadowBg(true)
                .hasBlurBg(true) // 模糊背景
                .isCenterHorizontal(true)
                .asLoading("加载中...");
        mUuTensorTts = new UuTensorTts(this, new TensorTtsCrashListener() {
            @Override
            public void onCrash(String s) {
                ToastUtils.showLong(s);
            }
        });

        // refreshLocation skips its request while this is null; it is set here before onResume's
        // first refreshLocation call.
        mLocationManager = TencentLocationManager.getInstance(this);
        mTvAddress = findViewById(R.id.tv_address);
        mTvCheckInLocation = findViewById(R.id.tv_check_in_location);
        findViewById(R.id.iv_refresh).setOnClickListener(v -> refreshLocation());

        // isSignIn defaults to 1, meaning sign-in; any other stored value shows the sign-out
        // title. onMessageEvent applies the same rule when the mode changes.
        if (SPUtils.getInstance("faceVerify").getInt("isSignIn", 1) == 1) {
            mTvTitle.setText("签到");
        } else {
            mTvTitle.setText("签退");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clock-in type 2 and 3 have their own labels; 1 and any other value get the type-1 label.
        // checkin and searchFace read the same key.
        int type = SPStaticUtils.getInt("cloc_in_type", 1);
        if (type == 2) {
            mTvType.setText("假期托");
        } else if (type == 3) {
            mTvType.setText("周末托");
        } else {
            mTvType.setText("常年托");
        }
        // These run on every resume, so returning from login or settings refreshes the expiry
        // check, the stored coordinates and the attendance settings.
        getSchoolInfo();

        refreshLocation();
        getCheckinSetting();
    }

    /**
     * 展示确认弹窗
     */
    private void showConfirmDialog(Bitmap bitmap) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                .create();
        View dialogLayout = View.inflate(this, R.layout.dialog_confirm_base, null);
        mAlertDialog.setView(dialogLayout);
        mAlertDialog.setCanceledOnTouchOutside(false);
        ImageView preview = dialogLayout.findViewById(R.id.preview);
        preview.setImageBitmap(bitmap);

        Button btn_ok = dialogLayout.findViewById(R.id.btn_ok);
        Button btn_cancel = dialogLayout.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(v -> {
            // 保存图片
            baseImageDispose.saveBaseImage(bitmap, FaceApplication.BASE_FACE_PATH + childDir, yourUniQueFaceId);
            mAlertDialog.dismiss();
            uploadImage(FaceApplication.BASE_FACE_PATH + childDir + "/" + yourUniQueFaceId, bitmap);
        });

        btn_cancel.setOnClickListener(v -> {
            index = 1;
            mAlertDialog.dismiss();
            baseImageDispose.retry();
        });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * 上传图片
     */
    private void uploadImage(String filePath, Bitmap bitmap) {
        // The upload starts the timer read by later onComplete logs. The form part is named "file"
        // and its filename is the saved file's name plus ".jpg", so an id of 7 is sent as "7.jpg".
        // The loading popup stays up on success until searchFace finishes.
        startTime = System.currentTimeMillis();
        Logger.d("Logger filePath; " + filePath);
        Logger.d("Logger 开始上传图片; ");
        File file = new File(filePath);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part 是 Retrofit 构建多部分请求参数的必要条件
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName() + ".jpg", requestFile);
        mLoadingPopup.show();
        // Request runs on the io scheduler and results come back on the main thread, which every
        // handler below relies on for view updates.
        ServiceFactory.getServiceFactory().getApiService(this)
                .uploadImage(body)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<uploadImageBean>() {
                    @Override
                    public void onNext(uploadImageBean bean) {
                        Logger.d("Logger uploadImageBean; " + GsonUtils.toJson(bean));
                        // Hands the server URL of the uploaded image to the face search; the
                        // original bitmap goes along so the match can be shown next to the name.
                        searchFace(bean.getUrl(), bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loader closes, the error is toasted as JSON, the failure
                        // phrase is spoken and the detector is re-armed after the retry delay.
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        mLoadingPopup.dismiss();
                        ToastUtils.showLong(GsonUtils.toJson(e));
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("Logger 上传图片结束 ");
                    }
                });
    }

    /**
     * 查询人脸
     */
    private void searchFace(String imageUrl, Bitmap bitmap) {
        // Looks up the uploaded face and routes by the first result's category. "student" goes to
        // checkin and "teacher" to teacherCheckin; any other category makes no check-in request and
        // fails like an empty or missing result list (no match).
        Logger.d("Logger imageUrl; " + imageUrl);
        // Only the presence of the token is logged. Clock-in type 2 sends a fixed category value;
        // every other type sends an empty category.
        String token = SPStaticUtils.getString("token");
        int type = SPStaticUtils.getInt("cloc_in_type", 1);
        String category = "";
        if (type == 2) {
            category = "1009";
        }
        String userId = SPStaticUtils.getString("userId");
        Logger.d("Logger token present; " + !StringUtils.isTrimEmpty(token));
        Logger.d("Logger userId; " + userId);
        ServiceFactory.getServiceFactory().getApiService(this)
                .searchFace(imageUrl, category, userId)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<SearchFaceBean>() {
                    @Override
                    public void onNext(SearchFaceBean bean) {
                        Logger.d("Logger searchFaceBean; " + GsonUtils.toJson(bean));
                        // A 401 body code clears the token and opens login, but handling carries
                        // on into the result check below.
                        if (bean.getCode() == 401) {
                            SPStaticUtils.put("token", "");
                            Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        // Only the first result is used: its name is shown, and its category and
                        // targetId pick the check-in request.
                        if (bean.getData() != null &&
                                bean.getData().getResults() != null &&
                                bean.getData().getResults().size() > 0) {
                            mIvFace.setImageBitmap(bitmap);
                            mTvName.setText("姓名: " + bean.getData().getResults().get(0).getNickName());
                            Logger.d("Logger    显示 姓名");
                            showStudentInfo();
                            String category = bean.getData().getResults().get(0).getCategory();
                            if ("student".equals(category)) {
                                checkin(bean.getData().getResults().get(0).getTargetId(), imageUrl);
                            } else if ("teacher".equals(category)) {
                                teacherCheckin(bean.getData().getResults().get(0).getTargetId(), imageUrl);
                            } else {
                                showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "打卡失败", false);
                                palyAudio(R.raw.da_ka_fail, null);
                                identifyRetry();
                            }
                        } else {
                            showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "打卡失败", false);
                            palyAudio(R.raw.da_ka_fail, null);
                            identifyRetry();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // For HTTP errors the error body text decides the path: text containing
                        // 401 or 402 sends the user to login through toLogin, and any other text
                        // is toasted. Every error then shows the failure popup, speaks it and
                        // schedules a retry.
                        if (e instanceof HttpException) {     //HTTP错误
                            HttpException httpException = (HttpException) e;
                            ResponseBody body = httpException.response().errorBody();
                            try {
                                String errorText = body.string();
                                Logger.d("onFailure: " + errorText);
                                if (errorText.contains("401") || errorText.contains("402")) {
                                    ToastUtils.showLong("请重新登录");
                                    toLogin();
                                } else {
                                    ToastUtils.showLong(errorText);
                                }
                            } catch (IOException exception) {
                                ToastUtils.showLong(GsonUtils.toJson(exception));
                                exception.printStackTrace();
                            }
                        } else {

                            Logger.e("Logger Throwable; " + GsonUtils.toJson(e));
                            ToastUtils.showLong(GsonUtils.toJson(e));
                        }
                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "打卡失败", false);
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();
                        mLoadingPopup.dismiss();
                        // A second check on the JSON form of the exception also catches non-HTTP
                        // errors whose text contains 401, and clears the token and leaves only the
                        // login screen.
                        if (GsonUtils.toJson(e).contains("401")) {
                            SPStaticUtils.put("token", "");
                            Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ActivityUtils.finishOtherActivities(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete only logs timing and closes the loader; retries after a match
                        // are scheduled by the check-in methods instead.
                        Logger.d("Logger 耗时; " + (System.currentTimeMillis() - startTime));
                        mLoadingPopup.dismiss();
                    }
                });
    }

    /**
     * Timer that hides the result popup and face photo; showResultPopup disposes the old one
     * first, so only the latest popup's 2-second countdown counts.
     */
    Disposable popupDisposable;

    /**
     * 显示结果弹窗
     */
    private void showResultPopup(String text, boolean success, String title, boolean showAddress) {
        // Shows the result popup only; nothing is spoken here, because speech comes from
        // palyAudio. text, success, title and showAddress are passed straight to
        // ResultPopup.setStatus.
        if (mResultPop == null) {
            mResultPop = new ResultPopup(this);
        }
        mResultPop.setStatus(text, success, title, showAddress);
        // If the popup is already showing it is dismissed and shown again, so the new status
        // replaces the old one on screen.
        if (mResultPopupView == null) {
            mResultPopupView = new XPopup.Builder(this)
                    .hasShadowBg(false) // 去掉半透明背景
                    .hasBlurBg(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(mResultPop);

        }
        if (mResultPopupView.isShow()) {
            mResultPopupView.dismiss();
        }
        mResultPopupView.show();
        //隐藏弹窗以及照片
        if (popupDisposable != null) {
            popupDisposable.dispose();
        }
        // After 2000 ms the popup and photo are hidden. On a success at time 0, the photo goes at
        // 2.0 s while the name panel from showStudentInfo stays until 4.5 s.
        popupDisposable = Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(aLong -> {
                    mResultPopupView.dismiss();
                    mIvFace.setVisibility(View.INVISIBLE);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // pending retry, popup and info timers would touch this closed screen's views and detector
        for (Disposable timer : new Disposable[]{retryDisposable, popupDisposable, showStudentInfoDisposable}) {
            if (timer != null) {
                timer.dispose();
            }
        }
    }

    /**
     * 识别重试
     */
    private void identifyRetry() {
        // Repeated calls inside the 1.5-second window collapse into one retry timed from the last
        // call. Calls at 0 s and 1.0 s give a single retry at 2.5 s. The hint text is cleared
        // straight away.
        if (retryDisposable != null) {
            retryDisposable.dispose();
        }
        face_cover.setTipText("");
        retryDisposable = Observable
                .timer(1500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(aLong -> baseImageDispose.retry());
    }

    Disposable showStudentInfoDisposable;

    /**
     * Shows the name panel and photo, then hides both 4500 ms after the latest call; a new call
     * restarts the countdown.
     */
    private void showStudentInfo() {
        mLlStudentInfo.setVisibility(View.VISIBLE);
        mIvFace.setVisibility(View.VISIBLE);
        //隐藏照片以及文字信息
        if (showStudentInfoDisposable != null) {
            showStudentInfoDisposable.dispose();
        }
        showStudentInfoDisposable = Observable
                .timer(4500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(aLong -> {
                    mLlStudentInfo.setVisibility(View.INVISIBLE);
                    mIvFace.setVisibility(View.INVISIBLE);
                });
    }

    /**
     * The resource id only selects the phrase to append; speech comes from the TTS engine, not the
     * raw file. A non-empty name is followed by "，". So (da_ka_fail, null) speaks only the failure
     * phrase, and (da_ka_success, a name) speaks just the name and the comma.
     */
    private void palyAudio(int audio, String content) {
        Logger.e("播放语音:" + audio);
        if (mUuTensorTts == null) {
            // Rebuilt lazily here; this copy shows crash messages as a long toast at the top of
            // the screen.
            mUuTensorTts = new UuTensorTts(this, new TensorTtsCrashListener() {
                @Override
                public void onCrash(String s) {
                    ToastUtils.make().setGravity(Gravity.TOP, 0, 0).setDurationIsLong(true).show(s);
                }
            });
        }
        String speek = "";
        if (!StringUtils.isTrimEmpty(content)) {
            speek = content + "，";
        }
        if (audio == R.raw.da_ka_fail) {
            speek = speek + "打卡失败,请再试一次";
        } else if (audio == R.raw.invalid) {
            speek = speek + "打卡无效";
        }
        mUuTensorTts.speakText(speek);
    }

    /**
     * 老师打卡
     */
    private void teacherCheckin(String id, String imageUrl) {

        // 打卡位置判断
        String locationOn = SPStaticUtils.getString("locationOn", "0");
        // The location gate only applies when getCheckinSetting last stored locationOn as "1";
        // otherwise the teacher request is sent straight away.
        if ("1".equals(locationOn)) {
            // The fresh fix arrives later through its callback, so the coordinates read next are
            // the last ones stored in preferences, or 0.0 if none were stored.
            refreshLocation();
            String lat = SPStaticUtils.getString("location_latitude", "0.0");
            String lgt = SPStaticUtils.getString("location_longitude", "0.0");
            Double latitude = Double.parseDouble(lat);
            Double longitude = Double.parseDouble(lgt);

            // JSON list of allowed places, as written by getCheckinSetting.
            String locationsStr = SPStaticUtils.getString("locations", "{}");
            Type type = new TypeToken<List<GetCheckinSettingBean.DataDTO.LocationsDTO>>() {
            }.getType();
            List<GetCheckinSettingBean.DataDTO.LocationsDTO> locations = GsonUtils.fromJson(locationsStr, type);
            boolean isOk = false;
            for (GetCheckinSettingBean.DataDTO.LocationsDTO locationsDTO : locations) {
                Double lt = locationsDTO.getLatitude();
                Double lg = locationsDTO.getLongitude();
                // The radius text has "米" and "内" stripped before parsing: "500米内" becomes 500.0.
                // The comparison is strict, so a distance of 499.9 passes and 500.0 does not.
                String scopeStr = locationsDTO.getCheckinScope().replace("米", "").replace("内", "");
                Double scope = Double.parseDouble(scopeStr);
                double distance = TencentLocationUtils.distanceBetween(latitude, longitude, lt, lg);
                Logger.d("Logger 距离: " + distance);
                // The first place in range wins, and its name is stored as location_name.
                if (distance < scope) {
                    isOk = true;
                    Logger.d("Logger 在指定范围," + locationsDTO.getName());
                    SPStaticUtils.put("location_name", locationsDTO.getName());
                    break;
                }
            }

            // Outside every place, no request is sent: a toast, a failure popup and a retry are
            // shown, and the method returns.
            if (!isOk) {
                ToastUtils.showLong("请在规定地址打卡");
                identifyRetry();
                showResultPopup("请在规定地址打卡", false, "打卡失败", false);
                return;
            } else {
                Logger.d("Logger 在指定范围");
            }

        }

        // 刷新考勤配置
        getCheckinSetting();

        CheckinBody body = new CheckinBody(id, imageUrl);
        ServiceFactory.getServiceFactory().getApiService(this)
                .teacherCheckin(body)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<CheckinBean>() {
                    @Override
                    public void onNext(CheckinBean bean) {
                        Logger.d("Logger 老师签到; " + GsonUtils.toJson(bean));

                        // With code 200 the name is shown. A remark equal to "打卡无效" gives the
                        // invalid result and phrase; otherwise the success popup with the current
                        // time is shown with showAddress set, and the name is spoken.
                        if (bean.getCode() == 200) {
                            mTvName.setText("姓名: " + (bean.getData() != null ? bean.getData().getNickName() : ""));

                            showStudentInfo();
                            String nowString = TimeUtils.getNowString();
                            Logger.d("Logger nowString; " + nowString);
                            if (bean.getData() != null && "打卡无效".equals(bean.getData().getRemark())) {
                                showResultPopup("请在考勤时段内打卡", false, "打卡无效", false);
                                palyAudio(R.raw.invalid, null);
                            } else {
                                showResultPopup(nowString, true, "打卡成功", true);
                                palyAudio(R.raw.da_ka_success, bean.getData() != null ? bean.getData().getNickName() : null);
                            }
                            mLoadingPopup.dismiss();
                        } else {
                            // Code 5013 gets its own message, asking the principal to set staff
                            // attendance times; every other non-200 code shows a plain failure.
                            if (5013 == bean.getCode()) {
                                showResultPopup("请联系校长设置员工考勤时间", false, "打卡失败", false);
                                palyAudio(R.raw.da_ka_fail, null);
                            } else {
                                showResultPopup("打卡失败", false, "打卡失败", false);
                                palyAudio(R.raw.da_ka_fail, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "打卡失败", false);
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();
                    }

                    // The retry after a teacher response is scheduled here rather than in onNext;
                    // on error only onError runs, and it schedules its own retry.
                    @Override
                    public void onComplete() {
                        Logger.d("Logger 耗时; " + (System.currentTimeMillis() - startTime));
                        mLoadingPopup.dismiss();
                        identifyRetry();
                    }
                });
    }

    /**
     * 学生打卡
     */
    private void checkin(String id, String imageUrl) {

        // The clock-in type goes into the body as text, and the stored sign-in mode picks both
        // checkType and the failure title used below.
        int type = SPStaticUtils.getInt("cloc_in_type", 1);
        String msg;
        CheckinBody body = new CheckinBody(id, imageUrl, "" + type);
        int isSignIn = SPUtils.getInstance("faceVerify").getInt("isSignIn", 1);
        if (isSignIn == 1) {
            body.setCheckType("checkin");
            msg = "签到失败";
        } else {
            body.setCheckType("checkout");
            msg = "签退失败";
        }
        ServiceFactory.getServiceFactory().getApiService(this)
                .checkinV4(body)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<CheckinBean>() {
                    @Override
                    public void onNext(CheckinBean bean) {
                        Logger.d("Logger checkin; " + GsonUtils.toJson(bean));
                        Logger.d("Logger checkin; " + (bean.getData() != null));
                        if (bean.getData() != null) {
                            // With more than one class the student must choose. The image URL is
                            // stored on the first class so onMessageEvent can send it later, and
                            // no retry is scheduled here because the chooser's onDismiss does
                            // that.
                            if (bean.getData().getClasses() != null && bean.getData().getClasses().size() > 1) {
                                List<CheckinBean.DataDTO.ClassesDTO> classes = bean.getData().getClasses();
                                classes.get(0).setImageUrl(imageUrl);
                                showClassPopup(bean.getData().getClasses());
                            } else {
                                // With zero or one class, success needs checkinCode 200 and at
                                // least one student. The popup title then comes from the server
                                // message, and the first student's name is shown and spoken.
                                if (200 == bean.getData().getCheckinCode()
                                        &&
                                        bean.getData().getStudents() != null &&
                                        bean.getData().getStudents().size() > 0) {
                                    mTvName.setText("姓名: " + bean.getData().getStudents().get(0).getStudentName());
                                    Logger.d("Logger checkin; " + (bean.getData().getClasses() == null ? 0 : bean.getData().getClasses().size()));
                                    showStudentInfo();
                                    showResultPopup(TimeUtils.getNowString(), true, bean.getData().getMsg(), false);
                                    palyAudio(R.raw.da_ka_success, bean.getData().getStudents().get(0).getStudentName());
                                    identifyRetry();
                                } else {
                                    Logger.d("Logger getMsg; " + bean.getData().getMsg());
                                    // An empty server message falls back to the generic
                                    // face-not-enrolled text; otherwise the server's message is
                                    // shown.
                                    if (StringUtils.isTrimEmpty(bean.getData().getMsg())) {
                                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, msg, false);
                                    } else {
                                        showResultPopup(bean.getData().getMsg(), false, msg, false);
                                    }
                                    palyAudio(R.raw.da_ka_fail, null);
                                    identifyRetry();
                                }
                            }
                        } else {
                            Logger.d("Logger getMsg; " + bean.getMsg());
                            showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, msg, false);
                            palyAudio(R.raw.da_ka_fail, null);
                            identifyRetry();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, msg, false);
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();

                    }

                    // Only closes the loader; the retries for this request are scheduled in the
                    // onNext branches and in onError.
                    @Override
                    public void onComplete() {
                        Logger.d("Logger 耗时; " + (System.currentTimeMillis() - startTime));
                        mLoadingPopup.dismiss();
                    }
                });
    }

    private void getSchoolInfo() {
        // The id is read as an int and turned into text. This library returns -1 for a missing
        // key, so the "-1" check skips the request when no school is stored.
        String id = SPStaticUtils.getInt("schoolId") + "";
        Logger.d("Logger schoolId; " + id);
        if (StringUtils.isTrimEmpty(id)) {
            return;
        }
        if ("-1".equals(id)) {
            return;
        }
        ServiceFactory.getServiceFactory().getApiService(this)
                .getSchoolInfo(id)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<SchoolInfoBean>() {
                    @Override
                    public void onNext(SchoolInfoBean bean) {
                        Logger.d("Logger searchFaceBean; " + GsonUtils.toJson(bean));
                        if (bean.getCode() == 200) {
                            // A negative limitDays means the school's access has run out: "-3"
                            // shows the expiry popup, while "0" or more shows nothing.
                            int limitDays = Integer.parseInt(bean.getData().getLimitDays());
                            if (limitDays < 0) {
                                showExpirePopup(bean.getData().getSchoolName());
                            }
                        } else if (bean.getCode() == 401) {
                            SPStaticUtils.put("token", "");
                            Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ActivityUtils.finishOtherActivities(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // For HTTP errors the body text is toasted, then a second toast follows.
                        // The check on the exception's JSON form below decides whether to send the
                        // user to login.
                        if (e instanceof HttpException) {     //HTTP错误
                            HttpException httpException = (HttpException) e;
                            ResponseBody body = httpException.response().errorBody();
                            try {
                                String errorText = body.string();
                                Logger.d("onFailure: " + errorText);
                                ToastUtils.showLong(errorText);
                                if (errorText.contains("401")) {
                                    ToastUtils.showLong("请重新登录");
                                } else {
                                    ToastUtils.showLong(errorText);
                                }
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                        } else {

                            Logger.e("Logger Throwable; " + GsonUtils.toJson(e));
                            ToastUtils.showLong(GsonUtils.toJson(e));
                        }
                        if (GsonUtils.toJson(e).contains("401")) {
                            SPStaticUtils.put("token", "");
                            Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ActivityUtils.finishOtherActivities(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示过期弹窗
     */
    private void showExpirePopup(String schoolName) {
        // The cancel button is hidden and back and outside taps are disabled, so the only way out
        // is confirm, which clears the token and opens login.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(schoolName, "您的权益已到期，请联系校长~", "",
                        "知道了", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                SPStaticUtils.put("token", "");
                                Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }, null, true)
                .show();

    }

    /**
     * 显示选择班级弹窗
     */
    private void showClassPopup(List<CheckinBean.DataDTO.ClassesDTO> classes) {
        // The list handed over here is the same list whose first entry got the image URL in
        // checkin; onMessageEvent later reads that entry.
        mSelectClassPopup = new SelectClassPopup(AddBaseImageActivity.this, classes);
        mSelectClassPopupView = new XPopup.Builder(this)
                .hasShadowBg(true)
                .hasBlurBg(true)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Resumes detection when the chooser closes, whether or not a class was
                        // picked.
                        identifyRetry();
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning false leaves back-press handling to the popup's default.
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percentX, boolean downOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }
                })
                .asCustom(mSelectClassPopup);
        mSelectClassPopupView.show();
    }

    /**
     * The arrow under the title points up while the chooser is open and down again once it closes.
     */
    private void showSignInOutPopup(View view) {
        mSignInOutPopup = new SignInOutPopup(this);
        mSignInOutPopupView = new XPopup.Builder(this)
                .atView(view)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        mIvTitleArrow.setImageResource(R.drawable.arrow_up);
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        mIvTitleArrow.setImageResource(R.drawable.arrow_down);
                    }
                })
                .asCustom(mSignInOutPopup);
        mSignInOutPopupView.show();
    }

    private TencentLocationManager mLocationManager;
    private ImageView mIvTitleArrow;
    private TextView mTvAddress;
    private TextView mTvCheckInLocation;

    private void refreshLocation() {
        // Without fine-location permission nothing is requested; the user is asked for it with
        // request code 11 and the stored coordinates stay as they were.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            //开启定位
            if (mLocationManager != null) {
                // Asks for one fresh fix with callbacks on the main looper, so the listener can
                // update the address label directly.
                mLocationManager.requestSingleFreshLocation(null, new TencentLocationListener() {
                    @Override
                    public void onLocationChanged(TencentLocation location, int error, String reason) {
                        Logger.d(location.toString());
                        // A failed request changes nothing, so the last good fix stays. The address
                        // label is only replaced when the fix carries an address. The coordinates
                        // are stored either way.
                        if (error != TencentLocation.ERROR_OK) {
                            return;
                        }
                        if (!StringUtils.isTrimEmpty(location.getAddress())) {
                            mTvAddress.setText(location.getAddress() + location.getName());
                        }
                        SPStaticUtils.put("location_latitude", location.getLatitude() + "");
                        SPStaticUtils.put("location_longitude", location.getLongitude() + "");
                    }

                    @Override
                    public void onStatusUpdate(String name, int status, String desc) {

                    }
                }, Looper.getMainLooper());
            }


        } else {
            ToastUtils.showLong("请您打开手机位置的授权，否则无法正常使用");
            EasyPermissions.requestPermissions(this, "手机位置的授权仅仅是为了完成人脸识别所必需，请授权！", 11, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events for other screens are ignored; the target must equal this class's simple name.
        if (!event.getTarget().equals(this.getClass().getSimpleName())) {
            return;
        }
        int isSignIn = SPUtils.getInstance("faceVerify").getInt("isSignIn", 1);
        // "updateIsSignIn" only refreshes the title from preferences. Any other action is treated
        // as a class selection whose payload is the class list.
        if ("updateIsSignIn".equals(event.getAction())) {

            if (isSignIn == 1) {
                mTvTitle.setText("签到");
            } else {
                mTvTitle.setText("签退");
            }

        } else {
            List<CheckinBean.DataDTO.ClassesDTO> classes = (List<CheckinBean.DataDTO.ClassesDTO>) event.getT();
            Logger.d("onMessageEvent: " + GsonUtils.toJson(classes));
            String relationIds = "";
            List<String> ids = new ArrayList<>();
            // Collects checked ids as text and as a list. With classes 3 (checked), 5 (not
            // checked) and 9 (checked), relationIds is "3,9," and ids is [3, 9].
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isChecked()) {
                    relationIds = relationIds + classes.get(i).getId() + ",";
                    ids.add(classes.get(i).getId());
                }
            }
            // A length above 1 means at least one class was checked, since one id plus a comma has
            // at least two characters; if none were checked, nothing is sent. The trailing comma
            // is then cut, leaving "3,9".
            if (relationIds.length() > 1) {
                relationIds = relationIds.substring(0, relationIds.lastIndexOf(","));
                // Student id and image URL always come from the first class, which checkin filled
                // in, whether or not that class was checked.
                String id = classes.get(0).getStudentId();
                if (isSignIn == 1) {
                    checkinClassV4(id, classes.get(0).getImageUrl(), relationIds);

                } else {
                    studentCheckOutClass(id, classes.get(0).getImageUrl(), ids);
                }
            }
        }
    }

    /**
     * 按所选班级签到或签退
     */
    private void checkinClassV4(String id, String imageUrl, String relationIds) {
        // The mode is read again here and decides both checkType and the "签到"/"签退" word used in
        // the popup titles.
        int type = SPStaticUtils.getInt("cloc_in_type", 1);
        String signText;
        CheckinBody body = new CheckinBody(id, imageUrl, "" + type);
        body.setRelationIds(relationIds);
        int isSignIn = SPUtils.getInstance("faceVerify").getInt("isSignIn", 1);
        if (isSignIn == 1) {
            body.setCheckType("checkin");
            signText = "签到";
        } else {
            body.setCheckType("checkout");
            signText = "签退";
        }
        ServiceFactory.getServiceFactory().getApiService(this)
                .checkinClassV4(body)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<CheckinClassBean>() {
                    @Override
                    public void onNext(CheckinClassBean bean) {
                        Logger.d("Logger checkin; " + GsonUtils.toJson(bean));
                        Logger.d("Logger checkin; " + (bean.getData() != null));
                        if (bean.getData() != null) {

                            // Any non-empty data list counts as success, and the first entry's
                            // name is shown and spoken; an empty list shows the server message, or
                            // the generic text if that message is blank.
                            if (bean.getData().size() > 0) {
                                mTvName.setText("姓名: " + bean.getData().get(0).getStudentName());
                                Logger.d("Logger checkin; " + bean.getData().size());
                                showStudentInfo();
                                showResultPopup(TimeUtils.getNowString(), true, signText + "成功", false);
                                palyAudio(R.raw.da_ka_success, bean.getData().get(0).getStudentName());

                            } else {
                                Logger.d("Logger getMsg; " + bean.getMsg());
                                if (StringUtils.isTrimEmpty(bean.getMsg())) {
                                    showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, signText + "失败", false);
                                } else {
                                    showResultPopup(bean.getMsg(), false, signText + "失败", false);
                                }
                                palyAudio(R.raw.da_ka_fail, null);
                            }

                        } else {
                            Logger.d("Logger getMsg; " + bean.getMsg());
                            showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, signText + "失败", false);
                            palyAudio(R.raw.da_ka_fail, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, signText + "失败", false);
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();
                    }

                    // As in teacherCheckin, the retry after a response is scheduled here rather
                    // than in onNext.
                    @Override
                    public void onComplete() {
                        Logger.d("Logger 耗时; " + (System.currentTimeMillis() - startTime));
                        mLoadingPopup.dismiss();
                        identifyRetry();
                    }
                });
    }

    /**
     * 获取考勤配置
     */
    private void getCheckinSetting() {
        // Caches the attendance settings in preferences for teacherCheckin. Errors are ignored, so
        // the previously stored values stay in use.
        ServiceFactory.getServiceFactory().getApiService(this)
                .getCheckinSetting()
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<GetCheckinSettingBean>() {
                    @Override
                    public void onNext(GetCheckinSettingBean bean) {
                        if (bean.getCode() == 200) {
                            // locationOn is stored as given, and the locations list as JSON;
                            // teacherCheckin parses that JSON back into LocationsDTO objects.
                            SPStaticUtils.put("locationOn", bean.getData().getLocationOn());
                            SPStaticUtils.put("locations", GsonUtils.toJson(bean.getData().getLocations()));
                            SPStaticUtils.put("workTimes", bean.getData().getWorkTimes());
                            SPStaticUtils.put("workTime1", GsonUtils.toJson(bean.getData().getWorkTime1()));
                            SPStaticUtils.put("workTime2", GsonUtils.toJson(bean.getData().getWorkTime2()));
                            SPStaticUtils.put("workTime3", GsonUtils.toJson(bean.getData().getWorkTime3()));

                            if ("1".equals(bean.getData().getLocationOn())) {
                                if (bean.getData().getLocations().isEmpty()) {

                                } else {
                                    for (int i = 0; i < bean.getData().getLocations().size(); i++) {
                                        String name = bean.getData().getLocations().get(i).getName();
                                        int size = bean.getData().getLocations().size();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 学生签退
     */
    private void studentCheckOutClass(String id, String imageUrl, List<String> relationIds) {
        // The sign-out request takes the selected class ids as a list, not as the comma-joined
        // text used for sign-in.
        int type = SPStaticUtils.getInt("cloc_in_type", 1);
        CheckOutBody body = new CheckOutBody(id, imageUrl, "" + type);
        body.setRelationIds(relationIds);
        ServiceFactory.getServiceFactory().getApiService(this)
                .checkOutClass(body)
                .subscribeOn(Schedulers.io())//切换到io线程订阅
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程接收
                .subscribe(new DefaultObserver<CheckOutClassBean>() {
                    @Override
                    public void onNext(CheckOutClassBean bean) {
                        if (bean.getData() != null) {
                            // A non-null schoolName in the response is what marks the sign-out as
                            // successful; otherwise the name panel is hidden and the server
                            // message or the generic text is shown.
                            if (bean.getData().getSchoolName() != null) {
                                mTvName.setText("姓名: " + bean.getData().getStudentName());
                                showStudentInfo();
                                showResultPopup(TimeUtils.getNowString(), true, "签退成功", false);
                                palyAudio(R.raw.da_ka_success, bean.getData().getStudentName());
                            } else {
                                mLlStudentInfo.setVisibility(View.INVISIBLE);
                                Logger.d("Logger getMsg; " + bean.getMsg());
                                if (StringUtils.isTrimEmpty(bean.getMsg())) {
                                    showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "签退失败", false);
                                } else {
                                    showResultPopup(bean.getMsg(), false, "签退失败", false);
                                }
                                palyAudio(R.raw.da_ka_fail, null);
                            }

                        } else {
                            mLlStudentInfo.setVisibility(View.INVISIBLE);
                            Logger.d("Logger getMsg; " + bean.getMsg());
                            showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "签退失败", false);
                            palyAudio(R.raw.da_ka_fail, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        showResultPopup("请确认是否录入\n人脸照片或重试刷脸", false, "签退失败", false);
                        palyAudio(R.raw.da_ka_fail, null);
                        identifyRetry();
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("Logger 耗时; " + (System.currentTimeMillis() - startTime));
                        mLoadingPopup.dismiss();
                        identifyRetry();
                    }
                });
    }

    /**
     * Clears the token, opens login and closes every other activity, this one included, so back
     * cannot return to a signed-out screen.
     */
    private void toLogin() {
        SPStaticUtils.put("token", "");
        Intent intent = new Intent(AddBaseImageActivity.this, LoginActivity.class);
        startActivity(intent);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }

    @Override
    public Resources getResources() {
        // 强制字体大小为1
        Resources res = super.getResources();
        // Any scale other than 1.0, for example a system setting of 1.3, resets the whole
        // configuration to defaults, which sets fontScale back to 1. The check runs on each
        // getResources call, so later system changes are undone too.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
