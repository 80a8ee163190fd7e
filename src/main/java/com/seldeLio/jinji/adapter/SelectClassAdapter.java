/*
 * Renders a list of class entries for selection, each row showing the class name and, from its
 * checked flag, a matching radio icon and row background.
 */
package com.seldeLio.jinji.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.seldeLio.jinji.R;
import com.seldeLio.jinji.bean.CheckinBean;

public class SelectClassAdapter extends BaseQuickAdapter<CheckinBean.DataDTO.ClassesDTO,QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int position, CheckinBean.DataDTO.ClassesDTO classesDTO) {
        quickViewHolder.setText(R.id.tv_class_name,classesDTO.getClassName());
        // Icon and background both follow isChecked, so changing the flag on an item and rebinding
        // it updates both together.
        quickViewHolder.setImageResource(R.id.iv_checked,classesDTO.isChecked()?R.drawable.radio_checked:R.drawable.radio_normal);
        quickViewHolder.setBackgroundResource(R.id.ll_root,classesDTO.isChecked()?R.drawable.shape_classs_checked_bg:R.drawable.shape_classs_normal_bg);
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same row layout.
        return new QuickViewHolder(R.layout.item_select_classs,viewGroup);
    }
}
