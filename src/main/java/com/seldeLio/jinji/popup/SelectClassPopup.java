/*
 * Shows a centered, scrollable list of classes that the user can tick before confirming a sign-in
 * or sign-out. The popup keeps its own list of class objects; each tap toggles an object's checked
 * flag and asks the adapter to redraw that row. Confirming requires at least one ticked class. It
 * then posts the whole list, ticked and unticked, on the default EventBus under the tag
 * "AddBaseImageActivity" and closes the popup.
 */
package com.seldeLio.jinji.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.adapter.SelectClassAdapter;
import com.seldeLio.jinji.bean.CheckinBean;
import com.seldeLio.jinji.bean.MessageEvent;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectClassPopup extends CenterPopupView {

    private TextView mTvNextStep;
    private TextView mTvTitle;
    private String des;
    private boolean status;
    private RecyclerView mRecyclerView;
    private SelectClassAdapter mAdapter;

    /**
     * Owned by the popup and filled by copying the caller's entries, so adding to or removing from
     * the caller's list afterwards does not change this one.
     */
    private List<CheckinBean.DataDTO.ClassesDTO> classes = new ArrayList<>();

    public SelectClassPopup(Context context, List<CheckinBean.DataDTO.ClassesDTO> classes) {
        super(context);
        this.classes.addAll(classes);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvNextStep = findViewById(R.id.tv_next_step);
        mTvTitle = findViewById(R.id.tv_title);
        mRecyclerView = findViewById(R.id.recyclerView);
        // The isSignIn value in the "faceVerify" store picks the wording. 1, which is also the
        // default when unset, means sign-in; any other value means sign-out.
        if (SPUtils.getInstance("faceVerify").getInt("isSignIn", 1) == 1) {
            mTvTitle.setText("请选择签到班级");
            mTvNextStep.setText("确认签到");
        } else {
            mTvTitle.setText("请选择签退班级");
            mTvNextStep.setText("确认签退");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new SelectClassAdapter();
        mAdapter.addAll(classes);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CheckinBean.DataDTO.ClassesDTO>() {
            @Override
            public void onClick(BaseQuickAdapter<CheckinBean.DataDTO.ClassesDTO, ?> adapter, View view, int position) {
                Logger.d("Logger mAdapter 点击事件 " + GsonUtils.toJson(classes));
                // Toggles the popup's own entry at the tapped position. This matches the adapter
                // row because both are filled from this list in the same order.
                classes.get(position).setChecked(!classes.get(position).isChecked());
                mAdapter.notifyItemChanged(position);
            }
        });
        mTvNextStep.setOnClickListener((view) -> {
            boolean checked = false;
            for (CheckinBean.DataDTO.ClassesDTO aClass : classes) {
                if (aClass.isChecked()){
                    checked = true;
                }
            }
            if (!checked){
                ToastUtils.showLong("请选择打卡班级");
                return;
            }
            // The receiver gets every class and must filter on isChecked. For example, with three
            // classes and only the second ticked, all three are sent and only the second is
            // flagged.
            EventBus.getDefault().post(new MessageEvent<List<CheckinBean.DataDTO.ClassesDTO>>("AddBaseImageActivity", classes));
            dismiss();
        });
    }


    /**
     * May be called before onCreate. Then only the list is replaced, and the adapter is built from
     * it later; after onCreate the adapter is given a copy of the new list.
     */
    public void setNewData(List<CheckinBean.DataDTO.ClassesDTO> classes) {
        this.classes.clear();
        this.classes.addAll(classes);
        if (mAdapter != null) {
            Logger.d("Logger mAdapter 不为null "+GsonUtils.toJson(this.classes));
            // A separate list is handed over so that a later clear on this.classes does not empty
            // the adapter's list.
            mAdapter.submitList(new ArrayList<>(this.classes));
        } else {
            Logger.d("Logger mAdapter 为null "+ GsonUtils.toJson(classes));
        }
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 75% of screen height, truncated to whole pixels.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .75f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_select_class;
    }

}
