/*
 * Runs the phone-number and SMS-code login screen: it requests a code, checks the typed inputs,
 * posts a JSON login request and, from the response, writes the session into shared preferences
 * ("token", "schoolId", "schoolName", "schools", "nickname", "userId", "tel"). It then routes to
 * NaviActivity, to SelectCampusActivity, to an expiry popup or to a role-choice popup. A role
 * picked in that popup comes back through the event bus to onMessageEvent, which either opens
 * campus selection or calls chooseUser to obtain the final token. At creation it also checks the
 * server for a newer build and asks for notification permission. Rapid taps on the version label
 * flip the stored "is_test" flag.
 */
package com.seldeLio.jinji.utils.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.seldeLio.jinji.NaviActivity;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.ChooseUserBean;
import com.seldeLio.jinji.bean.GetSmsCodeBean;
import com.seldeLio.jinji.bean.GetVersionBean;
import com.seldeLio.jinji.bean.LoginBean;
import com.seldeLio.jinji.bean.MessageEvent;
import com.seldeLio.jinji.databinding.ActivityLoginBinding;
import com.seldeLio.jinji.net.ServiceFactory;
import com.seldeLio.jinji.popup.SelectRolePopup;
import com.seldeLio.jinji.utils.WebviewActivity;
import com.seldeLio.jinji.verify11.SelectCampusActivity;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the update dialog's button listener and the permission library's callbacks, so both
 * report back to this activity.
 */
public class LoginActivity extends AppCompatActivity implements OnButtonClickListener, EasyPermissions.PermissionCallbacks {
    private ActivityLoginBinding binding;
    /**
     * Counts rapid taps on the version label; retryDisposable sets it back to 0 one second after
     * the latest tap, so only quick runs of taps add up.
     */
    private int continuous_click_times = 0;
    /**
     * Pending one-second reset of the tap counter, replaced on every tap.
     */
    private Disposable retryDisposable;
    /**
     * Resend-code countdown started by startTimeClick; onDestroy disposes it.
     */
    private Disposable countDownDisposable;
    /**
     * One loading popup shared by loginV2, getSmsCode and chooseUser; each shows it before its
     * request and dismisses it in onError or onComplete.
     */
    private LoadingPopupView mLoadingPopup;
    private SelectRolePopup mSelectRolePopup;
    /**
     * Wrapper that XPopup builds around mSelectRolePopup, kept from the last showSelectRolePopup
     * call.
     */
    private BasePopupView mBasePopupView;
    /**
     * Update manager kept from the last showUpdate call.
     */
    private DownloadManager manager;
    /**
     * File name the update manager saves the downloaded package under.
     */
    private String apkName = "appupdate.apk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // A translucent status bar lets the layout draw beneath it, and the light mode set next
        // keeps its icons readable.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 黑色字体
        BarUtils.setStatusBarLightMode(this, true);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The label shows the test-environment prefix, then "V " and the app's version name; the
        // same text is rebuilt after each environment switch.
        String testString = "";
        if (SPStaticUtils.getBoolean("is_test")) {
            testString = "测试环境-";
        }
        binding.tvVersionName.setText(testString + "V " + AppUtils.getAppVersionName());
        binding.tvVersionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continuous_click_times++;
                // The check is "greater than 10", so the switch fires on the 11th tap of a quick
                // run, and the counter then starts again from 0.
                if (continuous_click_times > 10) {
                    continuous_click_times = 0;
                    // The stored token is cleared before the environment flips, so no session
                    // carries over from one environment to the other.
                    SPStaticUtils.put("token", "");
                    // The old value is read first and its inverse stored; the toast is chosen from
                    // the old value, so it names the environment now in force.
                    boolean test = SPStaticUtils.getBoolean("is_test");
                    SPStaticUtils.put("is_test", !test);
                    if (test) {
                        ToastUtils.showLong("切换为正式环境");
                    } else {
                        ToastUtils.showLong("切换为测试环境");
                    }
                    String testString = "";
                    if (SPStaticUtils.getBoolean("is_test")) {
                        testString = "测试环境-";
                    }
                    binding.tvVersionName.setText(testString + "V " + AppUtils.getAppVersionName());
                    ServiceFactory.getServiceFactory().setApiServiceNull();
                }
                // Each tap cancels the previous reset timer and starts a new one. With taps 0.4 s
                // apart the count keeps growing; a pause longer than one second sets it back to 0.
                if (retryDisposable != null) {
                    retryDisposable.dispose();
                }
                retryDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> continuous_click_times = 0);
            }
        });
        // 是否可见
        binding.ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The combined class-text-plus-password value counts as hidden; any other input
                // type takes the else branch, which sets the hidden type and the slashed-eye icon
                // again.
                if (binding.password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {// 更改为可见
                    binding.password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    binding.ivEye.setImageResource(R.drawable.eye_fill);
                } else {
                    binding.password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    binding.ivEye.setImageResource(R.drawable.eye_slash);
                }
            }
        });
        // 用户协议
        binding.tvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://backend.example/privacy.html");
                startActivity(intent);
            }
        });
        // 隐私政策
        binding.tvPrivacyAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("url", "https://backend.example/privacy.html");
                startActivity(intent);
            }
        });
        binding.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginV2();
            }
        });
        // Built once here so every request method reuses the same popup instead of stacking new
        // ones.
        mLoadingPopup = new XPopup.Builder(this)
                .hasShadowBg(true)
                .hasBlurBg(true)
                .isCenterHorizontal(true)
                .asLoading("加载中...");
        // The version check starts as soon as the screen is created; its result arrives later on
        // the main thread and may open the update dialog.
        getVersion();
        binding.tvGetVerificationCode.setOnClickListener(view -> getSmsCode());
        // The permission request is made on every creation until the permission is held.
        checkNotificationPermission();

        // Pre-fills the phone field with the number saved after the last login that returned code
        // 200.
        String tel = SPStaticUtils.getString("tel", "");
        binding.username.setText(tel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The event bus is registered here and unregistered in onStop, so a role choice posted
        // while the screen is stopped does not reach onMessageEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Validates the two fields, posts them as JSON and branches on the LoginBean: a non-200 code
     * shows its message; data with a token stores the session and navigates; data with no token
     * shows the message; and with no data, exactly two users open the role popup.
     */
    private void loginV2() {
        String phone = binding.username.getText().toString().trim();
        String verificationCode = binding.etVerificationCode.getText().toString().trim();
        // The checks run in order and the first failure toasts and returns. The phone must be
        // exactly 11 characters and the code exactly 6; only the length is checked, not the
        // character kinds.
        if (StringUtils.isTrimEmpty(phone)) {
            ToastUtils.showLong("请填写手机号码");
            return;
        }

        if (phone.length() != 11) {
            ToastUtils.showLong("手机号码有误");
            return;
        }

        if (StringUtils.isTrimEmpty(verificationCode)) {
            ToastUtils.showLong("请填写短信验证码");
            return;
        }
        if (verificationCode.length() != 6) {
            ToastUtils.showLong("短信验证码有误");
            return;
        }
        Gson gson = new Gson();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tel", phone);
        // The same phone string is sent under both "tel" and "userName".
        paramsMap.put("userName", phone);
        paramsMap.put("code", verificationCode);
        paramsMap.put("loginType", "2");
        paramsMap.put("loginSource", "app");
        paramsMap.put("version", AppUtils.getAppVersionName());
        String resJson = gson.toJson(paramsMap);
        // The map is serialized with Gson into a flat JSON object, one string field per entry,
        // sent as a UTF-8 JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), resJson);
        // The button is disabled while the request runs, so repeat taps cannot send a second
        // login. onError or onComplete makes it clickable again.
        mLoadingPopup.show();
        binding.login.setClickable(false);
        ServiceFactory.getServiceFactory()
                .getApiService(this)
                .loginV2(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<LoginBean>() {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        // A non-200 code only shows the server's message; onComplete still
                        // dismisses the popup and re-enables the button.
                        if (200 != loginBean.getCode()) {
                            ToastUtils.showLong(loginBean.getMsg());
                            return;
                        }
                        // The phone is saved before any branch runs, so even the expiry,
                        // campus-choice and role-choice paths pre-fill it next time.
                        SPStaticUtils.put("tel", phone);
                        if (loginBean.getData() != null) {
                            if(!StringUtils.isTrimEmpty(loginBean.getData().getToken())){
                                // For user type "01" the school comes from the response's school
                                // list; every other type takes school name and id from the user
                                // record itself.
                                if ("01".equals(loginBean.getData().getUser().getUserType())) {
                                    if (loginBean.getData().getSchools() != null && loginBean.getData().getSchools().size() != 0) {
                                        // With exactly one school, its limitDays must be non-blank
                                        // and parse to 0 or more. For example "-3" or "" opens the
                                        // expiry popup and returns before anything is stored,
                                        // while "0" passes.
                                        if (loginBean.getData().getSchools() != null && loginBean.getData().getSchools().size() == 1) {
                                            String limitDays = loginBean.getData().getSchools().get(0).getLimitDays();
                                            if (StringUtils.isTrimEmpty(limitDays)) {
                                                showExpirePopup(loginBean.getData().getSchools().get(0).getSchoolName());
                                                return;
                                            }
                                            int i = Integer.parseInt(limitDays);
                                            if (i < 0) {
                                                showExpirePopup(loginBean.getData().getSchools().get(0).getSchoolName());
                                                return;
                                            }

                                            // The token is written only after both expiry checks
                                            // pass, and "schools" is reset to an empty string.
                                            SPStaticUtils.put("token", loginBean.getData().getToken().trim());
                                            SPStaticUtils.put("schools", "");
                                            SPStaticUtils.put("schoolName", loginBean.getData().getSchools().get(0).getSchoolName());
                                            SPStaticUtils.put("schoolId", loginBean.getData().getSchools().get(0).getSchoolId());
                                            ActivityUtils.startActivity(NaviActivity.class);
                                        } else if (loginBean.getData().getSchools() != null && loginBean.getData().getSchools().size() > 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("login", loginBean);
                                            ActivityUtils.startActivity(bundle, SelectCampusActivity.class);
                                        }
                                    } else {
                                        // Type "01" with an empty or null school list stores no
                                        // token and only shows a toast.
                                        ToastUtils.showLong("请先在小程序中添加校区!");
                                    }
                                } else {
                                    SPStaticUtils.put("schoolId", loginBean.getData().getUser().getSchoolId());
                                    SPStaticUtils.put("schoolName", loginBean.getData().getUser().getSchoolName().trim());
                                    ToastUtils.showLong("登录成功!");
                                    SPStaticUtils.put("schools", "");
                                    SPStaticUtils.put("token", loginBean.getData().getToken().trim());
                                    ActivityUtils.startActivity(NaviActivity.class);
                                    finish();
                                }
                                // Nickname and user id are stored on every path through the token
                                // branch that does not return early at the expiry checks.
                                SPStaticUtils.put("nickname", loginBean.getData().getUser().getNickName().trim());
                                SPStaticUtils.put("userId", loginBean.getData().getUser().getUserId());
                            }else{
                                ToastUtils.showLong(loginBean.getMsg());
                            }
                        } else {
                            // With no data, the role popup opens only when the users list holds
                            // exactly two entries; any other count does nothing beyond saving the
                            // phone.
                            if (loginBean.getUsers() != null && loginBean.getUsers().size() == 2) {
                                showSelectRolePopup(loginBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is serialized to JSON and shown as the toast text.
                        ToastUtils.showLong(GsonUtils.toJson(e));
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                        mLoadingPopup.dismiss();
                        binding.login.setClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mLoadingPopup.dismiss();
                        Logger.d("Logger login 结束 ");
                        binding.login.setClickable(true);
                    }
                });
    }

    private void checkNotificationPermission() {
        // Request code 11 tags this request. The answer comes back through
        // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
            EasyPermissions.requestPermissions(this, "程序运行需要通知权限，请授权！", 11, Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Compares the server's version number with this build's version code, and only a strictly
     * larger server value opens the update flow. For example, server 12 against app 11 updates,
     * while 11 against 11 does nothing. Failures are only logged.
     */
    private void getVersion() {
        ServiceFactory.getServiceFactory()
                .getApiService(this)
                .getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<GetVersionBean>() {
                    @Override
                    public void onNext(GetVersionBean getVersionBean) {
                        Logger.d("Logger getVersion; " + GsonUtils.toJson(getVersionBean));
                        if (getVersionBean.getData().getVersion() > AppUtils.getAppVersionCode()) {
                            showUpdate(getVersionBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("Logger getVersion Throwable; " + GsonUtils.toJson(e));
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("Logger getVersion onComplete; ");
                    }
                });
    }

    /**
     * The phone is sent as typed, without the length checks loginV2 applies. A 200 reply starts
     * the 60-second resend countdown, and any other reply shows the server's message.
     */
    private void getSmsCode() {
        String phone = binding.username.getText().toString().trim();
        mLoadingPopup.show();

        ServiceFactory.getServiceFactory()
                .getApiService(this)
                .getSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<GetSmsCodeBean>() {
                    @Override
                    public void onNext(GetSmsCodeBean getSmsCodeBean) {
                        Logger.d("Logger GetSmsCodeBean; " + GsonUtils.toJson(getSmsCodeBean));
                        if (getSmsCodeBean != null && 200 == getSmsCodeBean.getCode()) {
                            ToastUtils.showLong("短信发送成功,请注意查收");
                            startTimeClick(60);
                        } else {
                            ToastUtils.showLong(getSmsCodeBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingPopup.dismiss();
                        ToastUtils.showLong(GsonUtils.toJson(e));
                        Logger.d("Logger getSmsCode Throwable; " + GsonUtils.toJson(e));
                    }

                    @Override
                    public void onComplete() {
                        mLoadingPopup.dismiss();
                        Logger.d("Logger getVersion onComplete; ");
                    }
                });
    }

    /**
     * Finishes a login after a role was picked in the popup. On code 200 it stores nickname and
     * user id; type "03" takes school from the user record and type "01" from the first entry of
     * the school list, while other types leave the school keys unchanged. It then stores the
     * token, opens NaviActivity and finishes this screen.
     */
    private void chooseUser(String uid) {
        mLoadingPopup.show();

        ServiceFactory.getServiceFactory()
                .getApiService(this)
                .chooseUser(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ChooseUserBean>() {
                    @Override
                    public void onNext(ChooseUserBean chooseUserBean) {
                        // the response carries the session token, so only the status code is logged
                        Logger.d("Logger chooseUser; " + (chooseUserBean != null ? chooseUserBean.getCode() : null));
                        if (chooseUserBean != null && 200 == chooseUserBean.getCode()) {
                            SPStaticUtils.put("nickname", chooseUserBean.getData().getUser().getNickName().trim());
                            SPStaticUtils.put("userId", chooseUserBean.getData().getUser().getUserId());
                            if ("03".equals(chooseUserBean.getData().getUser().getUserType())) {
                                SPStaticUtils.put("schoolName", chooseUserBean.getData().getUser().getSchoolName());
                                SPStaticUtils.put("schoolId", chooseUserBean.getData().getUser().getSchoolId());
                            } else if ("01".equals(chooseUserBean.getData().getUser().getUserType())) {
                                SPStaticUtils.put("schoolName", chooseUserBean.getData().getSchools().get(0).getSchoolName());
                                SPStaticUtils.put("schoolId", chooseUserBean.getData().getSchools().get(0).getSchoolId());
                            }
                            SPStaticUtils.put("token", chooseUserBean.getData().getToken().trim());
                            ActivityUtils.startActivity(NaviActivity.class);
                            finish();
                        } else {
                            ToastUtils.showLong(chooseUserBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingPopup.dismiss();
                        ToastUtils.showLong(GsonUtils.toJson(e));
                        Logger.d("Logger getSmsCode Throwable; " + GsonUtils.toJson(e));
                    }

                    @Override
                    public void onComplete() {
                        mLoadingPopup.dismiss();
                        Logger.d("Logger getVersion onComplete; ");
                    }
                });
    }

    /**
     * Configures the update manager from the server data: download URL, version code, description
     * and brand colours. Version name and size are left empty, and the upgrade is forced only when
     * force_update equals 1. The built manager is kept in a field before download() hands over to
     * it.
     */
    private void showUpdate(GetVersionBean.DataDTO dataDTO) {
        manager = new DownloadManager.Builder(this)
                .apkUrl(dataDTO.getUrl())
                .apkName(apkName)
                .smallIcon(R.drawable.logo)
                .showNewerToast(true)
                .apkVersionCode(dataDTO.getVersion())
                .apkVersionName("")
                .apkSize("")
                .showNewerToast(true)
                .showNotification(true)
                .jumpInstallPage(true)
                .apkDescription(dataDTO.getDescribe())
                .enableLog(true)
                .jumpInstallPage(true)
                .dialogButtonColor(Color.parseColor("#FF9700"))//设置dialog按钮颜色
                .dialogProgressBarColor(Color.parseColor("#FF9700"))//设置进度条颜色
                .dialogButtonTextColor(Color.WHITE)
                .showBgdToast(false)
                .forcedUpgrade(dataDTO.getForce_update() == 1)
                .onButtonClickListener(this)
                .build();
        manager.download();
    }

    @Override
    public void onButtonClick(int id) {

    }

    /**
     * Shows a confirm-only dialog titled with the school name, saying the campus's access has
     * expired. Back and outside taps cannot close it, and the empty cancel text with the final
     * true leaves only the confirm button. Confirming does nothing further, so the user stays on
     * this screen.
     */
    private void showExpirePopup(String school) {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(school, "您该校区权益已到期暂无法登录~", "", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        },
                        null,
                        true)
                .show();
    }

    /**
     * 开启倒计时
     */
    public void startTimeClick(int time) {
        // intervalRange emits 0 through time-1, the first at once and then one per second, so with
        // time 60 the label reads "60s", "59s" … "1s". On completion the label becomes clickable
        // again with its orange colour and retry text. The ticks are moved to the main thread
        // because they change a view.
        countDownDisposable = Observable.intervalRange(0, time, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        binding.tvGetVerificationCode.setClickable(false);
                        binding.tvGetVerificationCode.setTextColor(Color.parseColor("#6A6A69"));
                        binding.tvGetVerificationCode.setText(time - aLong + "s 后再次获取");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e("--倒计时结束--", "倒计时结束");
                        binding.tvGetVerificationCode.setClickable(true);
                        binding.tvGetVerificationCode.setTextColor(Color.parseColor("#FF9800"));
                        binding.tvGetVerificationCode.setText("再次获取验证码");
                    }
                })
                .subscribe();
    }

    /**
     * The popup is built for each LoginBean passed in, so it shows and posts that login's users.
     */
    private void showSelectRolePopup(LoginBean loginBean) {

        // A fresh popup and wrapper are built on each call, so the popup always holds the
        // LoginBean just received.
        mSelectRolePopup = new SelectRolePopup(this, loginBean);

        // The popup can be closed with back but not by tapping outside it.
        mBasePopupView = new XPopup.Builder(this)
                .hasShadowBg(true)
                .hasBlurBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(mSelectRolePopup);
        mBasePopupView.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events whose target is not this class's simple name are ignored, so posts meant for
        // other screens pass by.
        if (!messageEvent.getTarget().equals(this.getClass().getSimpleName())) {
            return;
        }
        // The payload is the LoginBean sent from the role popup, with checkedIndex marking the
        // chosen user.
        LoginBean loginBean = (LoginBean) messageEvent.getT();
        LoginBean.UsersDTO usersDTO = loginBean.getUsers().get(loginBean.getCheckedIndex());
        // A chosen user with more than one school goes to campus selection, flagged with
        // "multi_campus" = "1". Otherwise chooseUser requests that user's session directly by uid.
        if (usersDTO.getSchools() != null && usersDTO.getSchools().size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("multi_campus", "1");
            bundle.putSerializable("login", loginBean);
            ActivityUtils.startActivity(bundle, SelectCampusActivity.class);
        } else {
            chooseUser(usersDTO.getUid());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a countdown still running would go on setting this closed screen's label
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to the permission library, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NotNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NotNull List<String> perms) {
        // When notification permission is refused, a dialog offers to open the system settings;
        // cancelling just closes it.
        if (perms.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asConfirm("", "程序需要通知权限，请打开允许通知开关", "取消", "确定", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    gotoSetting();
                                }
                            },
                            null,
                            false)
                    .show();
        }
    }

    /**
     * First tries the app's notification settings page, passing the package and uid under both the
     * platform extras and the "app_package"/"app_uid" keys. If starting that screen throws, it
     * falls back to the app's details settings page.
     */
    private void gotoSetting() {
        try {
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            localIntent.putExtra("app_package", getPackageName());
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            //进入设置系统应用权限界面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    @NonNull
    @Override
    public Resources getResources() {
        // Whenever the system font scale is not 1, the resources are reset to a default
        // configuration, so text keeps its designed size. For example, a user font scale of 1.3
        // ends up drawn at 1.0.
        final Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            final Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
