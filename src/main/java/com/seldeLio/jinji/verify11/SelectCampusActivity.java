/*
 * Lets the user pick a campus from the LoginBean passed in the Intent extras, then signs in to
 * that campus. When "multi_campus" is "1", the schools come from the user at checkedIndex and are
 * converted to SchoolsDTO; otherwise they come from the login data. One radio button is built per
 * school, and each button's id is the school's list index, so both the radio group and the bottom
 * list popup select by index. Save checks that the campus has days left and stores the schools,
 * name and id. In multi-campus mode, chooseUser fetches and stores a user token before calling
 * switchSchool; otherwise the login token is stored and switchSchool is called directly. A 200
 * response opens NaviActivity.
 */
package com.seldeLio.jinji.verify11;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.seldeLio.jinji.NaviActivity;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.ChooseUserBean;
import com.seldeLio.jinji.bean.LoginBean;
import com.seldeLio.jinji.net.ServiceFactory;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 选择校区界面
 */
public class SelectCampusActivity extends AppCompatActivity {

    /**
     * Holds one list type for both modes. Entry i belongs to the radio button whose id is i.
     */
    private List<LoginBean.DataDTO.SchoolsDTO> schools;
    private LoginBean loginBean;
    private TextView mTvSchoolName;
    private RadioGroup mRadioGroup;
    /**
     * School names in the same order as schools, used as the popup items. It is filled only on API
     * 24 and above.
     */
    private List<String> schoolsName;
    /**
     * Kept in a field so the popup's own select callback can dismiss it.
     */
    BasePopupView popupView;
    private String selectSchoolName;
    /**
     * Is "1" for multi-campus mode; it defaults to "0" when the extra is absent.
     */
    private String multiCampus;
    /**
     * Built once at the end of onCreate and reused: chooseUser shows it, and its error and
     * completion callbacks hide it.
     */
    private LoadingPopupView mLoadingPopup;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_select_campus);

        mTvSchoolName = findViewById(R.id.tv_school_name);
        mRadioGroup = findViewById(R.id.rg_type);

        // The extras must carry the serialized LoginBean under "login".
        loginBean = (LoginBean) getIntent().getExtras().getSerializable("login");
        multiCampus = getIntent().getExtras().getString("multi_campus", "0");
        if ("1".equals(multiCampus)){    
            // checkedIndex picks which user's schools are shown. The list is copied into
            // SchoolsDTO objects so the rest of the class handles a single type.
            List<LoginBean.UsersDTO.SchoolsDTOX> schools1 = loginBean.getUsers().get(loginBean.getCheckedIndex()).getSchools();
            schools = new ArrayList<>();
            for (LoginBean.UsersDTO.SchoolsDTOX schoolsDTO:schools1) {
                schools.add(new LoginBean.DataDTO.SchoolsDTO(schoolsDTO));

            }
        }else { 
            schools = loginBean.getData().getSchools();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // map keeps the list order, so popup position n names schools.get(n).
            schoolsName = schools.stream().map(schoolsDTO -> schoolsDTO.getSchoolName()).collect(Collectors.toList());
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                onBackPressed();
            }
        });
        findViewById(R.id.ll_campus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存并继续
                int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
                // The checked id is used directly as the list index. For example, the third button
                // has id 2 and maps to schools.get(2).
                selectSchoolName = schools.get(checkedRadioButtonId).getSchoolName();

                //剩余天数为空或小于0时提示已到期
                String limitDays = schools.get(checkedRadioButtonId).getLimitDays();
                // A blank or missing day count counts as expired. So does a negative number such
                // as "-1", while "0" passes. Either case shows the popup and stops before anything
                // is saved.
                if (StringUtils.isTrimEmpty(limitDays)){
                    showExpirePopup(selectSchoolName);
                    return;
                }
                int expire = Integer.parseInt(limitDays);
                if (expire<0){
                    showExpirePopup(selectSchoolName);
                    return;
                }
                // Stores the whole school list as JSON, alongside the chosen school's name and id.
                SPStaticUtils.put("schools", GsonUtils.toJson(schools));
                SPStaticUtils.put("schoolName", schools.get(checkedRadioButtonId).getSchoolName());
                SPStaticUtils.put("schoolId", schools.get(checkedRadioButtonId).getSchoolId());
                // A blank school name shows a toast and stops before any network request.
                if (StringUtils.isTrimEmpty(selectSchoolName)) {
                    ToastUtils.showLong("请选择校区!");
                    return;
                }
                // In multi-campus mode, chooseUser fetches a token for the chosen user first.
                // Otherwise the token from the login response is stored, trimmed, before the
                // switch.
                if ("1".equals(multiCampus)){
                    LoginBean.UsersDTO usersDTO = loginBean.getUsers().get(loginBean.getCheckedIndex());
                    chooseUser(usersDTO.getUid());
                }else {
                    SPStaticUtils.put("token", loginBean.getData().getToken().trim());
                    switchSchool();
                }

            }
        });

        // Each button is inflated with the group as parent but not attached, so its layout params
        // apply, then it is added by hand. setId(i) links the button to index i. Checking index 0
        // means saving without touching anything picks the first school.
        for (int i = 0; i < schools.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(SelectCampusActivity.this).inflate(R.layout.my_radio_button, mRadioGroup, false);
            radioButton.setText(schools.get(i).getSchoolName());
            radioButton.setId(i);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            mRadioGroup.addView(radioButton);
        }
        // Blurred, shadowed loading dialog; it is only built here, not shown.
        mLoadingPopup = new XPopup.Builder(this)
                .hasShadowBg(true)
                .hasBlurBg(true)//虚化背景
                .isCenterHorizontal(true)
                .asLoading("加载中...");
    }

    /**
     * Picking an item stores that school's name and id at once and checks the matching radio
     * button (ids are list indexes), so saving keeps the picked school.
     */
    public void showPop() {
        // customHostLifecycle ties the popup to this activity's lifecycle.
        popupView = new XPopup.Builder(this)
                .isDarkTheme(false)
                .hasShadowBg(false) // 去掉半透明背景
                .customHostLifecycle(getLifecycle())
                .moveUpToKeyboard(false) //不移动到软键盘上面
                .isDestroyOnDismiss(false)
                .borderRadius(XPopupUtils.dp2px(this, 15))
                .isDestroyOnDismiss(true)
                .asBottomList("请选择校区", schoolsName.toArray(new String[0]),
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                selectSchoolName = text;
                                mTvSchoolName.setText(text);
                                // Works because the radio ids equal list positions, so the radio
                                // group and the later save agree with the popup choice.
                                mRadioGroup.check(position);
                                Logger.d("Logger position; " + position);
                                SPStaticUtils.put("schoolName", schools.get(position).getSchoolName());
                                SPStaticUtils.put("schoolId", schools.get(position).getSchoolId());
                                popupView.dismiss();
                            }
                        });
        popupView.show();
    }

    //切换学校
    public void switchSchool() {
        // Reads the id saved by the save handler or the popup as an int, then turns it into a
        // string for the request.
        String schoolId = SPStaticUtils.getInt("schoolId") + "";

        ServiceFactory.getServiceFactory().getApiService(this)
                .switchSchool(schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<LoginBean>() {
                    @Override
                    public void onNext(LoginBean bean) {
                        Logger.d("Logger LoginBean; " + GsonUtils.toJson(bean));
                        // Only code 200 opens NaviActivity, and this screen stays on the back
                        // stack. Any other code shows the server message.
                        if (bean != null && 200 == bean.getCode()) {
                            ActivityUtils.startActivity(NaviActivity.class);
                        } else {
                            //请求失败的code码
                            ToastUtils.showLong(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error object itself is serialized to JSON and shown as the toast
                        // text.
                        ToastUtils.showLong(GsonUtils.toJson(e));
                        Logger.d("Logger Throwable; " + GsonUtils.toJson(e));
                    }

                    @Override
                    public void onComplete() {
                        Logger.d("Logger login 结束 ");
                    }
                });

    }
    
    
    /**
     * Confirm-only dialog that the back key and outside taps cannot dismiss. The empty cancel text
     * and the final true hide the cancel button. Because the confirm callback does nothing, the
     * user stays on this screen and can pick another campus.
     */
    private void showExpirePopup(String schoolName){
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false) 
                .dismissOnTouchOutside(false) 
                .asConfirm(schoolName, "当前校区晋管家使用时间已到期，请续费后登录 ", "", "知道了",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, null, true)
                .show();
    }
    /**
     * On success this stores the chosen user's name, id and token; switchSchool then sends the
     * school saved from the radio group.
     */
    private void chooseUser(String userId) {
        // The loading dialog is hidden in onError or onComplete. onComplete can fire while
        // switchSchool's own request is still running.
        mLoadingPopup.show();
        ServiceFactory.getServiceFactory().getApiService(this)
                .chooseUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<ChooseUserBean>() {
                    @Override
                    public void onNext(ChooseUserBean bean) {
                        Logger.d("Logger chooseUser; " + GsonUtils.toJson(bean));
                        // On code 200 the nickname, user id and trimmed token are stored before
                        // switchSchool runs. Any other code shows the message and makes no switch
                        // request.
                        if (bean != null && 200 == bean.getCode()) {
                            SPStaticUtils.put("nickname", bean.getData().getUser().getNickName().trim());
                            SPStaticUtils.put("userId", bean.getData().getUser().getUserId());
                            SPStaticUtils.put("token", bean.getData().getToken().trim());

                            switchSchool();
                        } else {
                            //请求失败的code码
                            ToastUtils.showLong(bean.getMsg());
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
}
