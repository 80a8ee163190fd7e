/*
 * Lets a user whose login returned several accounts choose between the teacher role (user type
 * "03") and the headmaster role (user type "01"). The choice is stored as an index into the
 * LoginBean's users through setCheckedIndex. Confirming posts that same bean on the default
 * EventBus under the tag "LoginActivity" and then closes the popup. The constructor preselects the
 * teacher entry, matching the teacher radio that onCreate shows as checked.
 */
package com.seldeLio.jinji.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.LoginBean;
import com.seldeLio.jinji.bean.MessageEvent;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectRolePopup extends CenterPopupView {

    private TextView mTvCancel;
    private TextView mTvNextStep;
    private TextView mTvTeacherStr;
    private TextView mTvHeadmasterStr;
    private ImageView mIvTeacher;
    private ImageView mIvHeadmaster;
    private LinearLayout mLlTeacher;
    private LinearLayout mLlHeadmaster;
    private String des;
    private boolean status;

    private LoginBean loginBean;

    private List<LoginBean.UsersDTO> users;

    public SelectRolePopup(Context context, LoginBean loginBean) {
        super(context);
        this.loginBean = loginBean;
        this.users = loginBean.getUsers();
        // If several users have type "03", the last one wins. If none does, checkedIndex keeps
        // whatever value the bean already held.
        for (int i = 0; i < loginBean.getUsers().size(); i++) {
            if (loginBean.getUsers().get(i).getUserType().equals("03")) {
                this.loginBean.setCheckedIndex(i);
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvNextStep = findViewById(R.id.tv_next_step);
        mTvTeacherStr = findViewById(R.id.tv_teacher_str);
        mTvHeadmasterStr = findViewById(R.id.tv_headmaster_str);
        mIvTeacher = findViewById(R.id.iv_teacher);
        mIvHeadmaster = findViewById(R.id.iv_headmaster);
        mLlTeacher = findViewById(R.id.ll_teacher);
        mLlHeadmaster = findViewById(R.id.ll_headmaster);
        // Starts on teacher so the radio agrees with the index chosen in the constructor.
        mIvTeacher.setImageResource(R.drawable.radio_checked);
        mIvHeadmaster.setImageResource(R.drawable.radio_normal);
        // Each row rescans the users for its own type, so the stored index follows the bean's
        // order of users.
        mLlTeacher.setOnClickListener((view) -> {
            mIvTeacher.setImageResource(R.drawable.radio_checked);
            mIvHeadmaster.setImageResource(R.drawable.radio_normal);
            for (int i = 0; i < loginBean.getUsers().size(); i++) {
                if (loginBean.getUsers().get(i).getUserType().equals("03")) {
                    loginBean.setCheckedIndex(i);
                }
            }
        });
        mLlHeadmaster.setOnClickListener((view) -> {
            mIvTeacher.setImageResource(R.drawable.radio_normal);
            mIvHeadmaster.setImageResource(R.drawable.radio_checked);
            for (int i = 0; i < loginBean.getUsers().size(); i++) {
                if (loginBean.getUsers().get(i).getUserType().equals("01")) {
                    loginBean.setCheckedIndex(i);
                }
            }
        });

        mTvCancel.setOnClickListener((view) -> dismiss());
        // The bean is posted as-is, so the receiver reads the chosen user through getCheckedIndex.
        mTvNextStep.setOnClickListener((view) -> {
            Logger.d("getCheckedIndex:  " + loginBean.getCheckedIndex());
            EventBus.getDefault().post(new MessageEvent<LoginBean>("LoginActivity", loginBean));
            dismiss();
        });
        // School labels are filled only when there are exactly two users; otherwise both labels
        // are left unchanged.
        if (users != null && users.size() == 2) {
            for (LoginBean.UsersDTO user : users) {
                StringBuilder sb = new StringBuilder();
                for (LoginBean.UsersDTO.SchoolsDTOX schoolsDTOX : user.getSchools()) {
                    sb.append(schoolsDTOX.getSchoolName());
                    sb.append(", ");
                }
                String s = sb.toString();
                // Drops the trailing ", " separator. For example, schools A and B build "A, B, ",
                // which is shown as "（A, B）".
                s = s.substring(0, s.length() - 2);
                if ("01".equals(user.getUserType())) {
                    mTvHeadmasterStr.setText("（"+s+"）");
                } else if ("03".equals(user.getUserType())) {
                    mTvTeacherStr.setText("（"+s+"）");
                }
            }

        }
    }

    public void setStatus(String des, boolean status, String topTitle) {
        this.des = des;
        this.status = status;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_select_role;
    }

}
