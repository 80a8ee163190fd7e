/*
 * Shows a drop-down choice between two modes, stored as an int under "isSignIn" in the
 * "faceVerify" preferences store. onCreate marks the stored choice. Each row's click writes 1 or
 * 0, moves the mark, posts an EventBus message addressed "AddBaseImageActivity" with
 * "updateIsSignIn", then closes the popup. Both label texts come from a separate "cloc_in_type"
 * preference.
 */
package com.seldeLio.jinji.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.CheckinBean;
import com.seldeLio.jinji.bean.MessageEvent;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignInOutPopup extends PartShadowPopupView {

    private ImageView mIvSignIn;
    private ImageView mIvSignOut;
    private TextView mTvType1;
    private TextView mTvType2;

    public SignInOutPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mIvSignIn = findViewById(R.id.iv_sign_in);
        mIvSignOut = findViewById(R.id.iv_sign_out);
        mTvType1 = findViewById(R.id.tv_type1);
        mTvType2 = findViewById(R.id.tv_type2);
        // A missing key counts as 1, so the sign-in mark shows on first use. Any stored value
        // other than 1 shows the sign-out mark.
        int isSignIn = SPUtils.getInstance("faceVerify").getInt("isSignIn", 1);
        if (isSignIn == 1) {
            mIvSignIn.setVisibility(View.VISIBLE);
            mIvSignOut.setVisibility(View.INVISIBLE);
        } else {
            mIvSignIn.setVisibility(View.INVISIBLE);
            mIvSignOut.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ll_sign_in).setOnClickListener(view -> {
            SPUtils.getInstance("faceVerify").put("isSignIn", 1);
            mIvSignIn.setVisibility(View.VISIBLE);
            mIvSignOut.setVisibility(View.INVISIBLE);
            // The preference is written before the event is posted, so a subscriber that rereads
            // "isSignIn" gets the new value.
            EventBus.getDefault().post(new MessageEvent<>("AddBaseImageActivity", "updateIsSignIn"));
            dismiss();
        });
        findViewById(R.id.ll_sign_out).setOnClickListener(view -> {
            SPUtils.getInstance("faceVerify").put("isSignIn", 0);
            mIvSignIn.setVisibility(View.INVISIBLE);
            mIvSignOut.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MessageEvent<>("AddBaseImageActivity", "updateIsSignIn"));
            dismiss();
        });
        // This is read from the default preferences store, not "faceVerify". Values 2 and 3 each
        // pick their own label, and any other value, including the default 1, falls to the last
        // branch. Both text views always get the same text.
        int cloc_in_type = SPStaticUtils.getInt("cloc_in_type", 1);
        if (cloc_in_type == 2) {
            mTvType1.setText("· 假期托");
            mTvType2.setText("· 假期托");
        } else if (cloc_in_type == 3) {
            mTvType1.setText("· 周末托");
            mTvType2.setText("· 周末托");
        } else {
            mTvType1.setText("· 常年托");
            mTvType2.setText("· 常年托");
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    public void setNewData(List<CheckinBean.DataDTO.ClassesDTO> classes) {

    }


    @Override
    protected int getMaxHeight() {
        // Caps the popup at three quarters of the screen height, truncated to int: a 1920-pixel
        // screen gives 1440.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .75f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sign_in_out;
    }
}
