/*
 * Holds typed references to the root LinearLayout of the popup_select_role layout and nine views
 * inside it: two images, three LinearLayout groups and four text labels. The inflate methods build
 * the tree and pass it to bind. bind searches for each id in turn and builds the instance only if
 * all nine are present. The private constructor takes the views in the same order as the lookups.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class PopupSelectRoleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeadmaster;

  @NonNull
  public final ImageView ivTeacher;

  @NonNull
  public final LinearLayout llHeadmaster;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llTeacher;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHeadmasterStr;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvTeacherStr;

  /**
   * Takes nine views after the root, in lookup order. Only bind calls this, with views it has
   * already checked.
   */
  private PopupSelectRoleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadmaster,
      @NonNull ImageView ivTeacher, @NonNull LinearLayout llHeadmaster,
      @NonNull LinearLayout llStatus, @NonNull LinearLayout llTeacher, @NonNull TextView tvCancel,
      @NonNull TextView tvHeadmasterStr, @NonNull TextView tvNextStep,
      @NonNull TextView tvTeacherStr) {
    this.rootView = rootView;
    this.ivHeadmaster = ivHeadmaster;
    this.ivTeacher = ivTeacher;
    this.llHeadmaster = llHeadmaster;
    this.llStatus = llStatus;
    this.llTeacher = llTeacher;
    this.tvCancel = tvCancel;
    this.tvHeadmasterStr = tvHeadmasterStr;
    this.tvNextStep = tvNextStep;
    this.tvTeacherStr = tvTeacherStr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSelectRoleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSelectRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. If attachToParent is true, the root is added by addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_select_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSelectRoleBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // This is the first of nine lookups, and a failure at any step skips the rest. For example,
      // a missing iv_teacher leaves id as R.id.iv_teacher even if later views are also missing.
      id = R.id.iv_headmaster;
      ImageView ivHeadmaster = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadmaster == null) {
        break missingId;
      }

      id = R.id.iv_teacher;
      ImageView ivTeacher = ViewBindings.findChildViewById(rootView, id);
      if (ivTeacher == null) {
        break missingId;
      }

      id = R.id.ll_headmaster;
      LinearLayout llHeadmaster = ViewBindings.findChildViewById(rootView, id);
      if (llHeadmaster == null) {
        break missingId;
      }

      // This assignment fixes the class as LinearLayout, so a view with this id of another class
      // throws ClassCastException here.
      id = R.id.ll_status;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_teacher;
      LinearLayout llTeacher = ViewBindings.findChildViewById(rootView, id);
      if (llTeacher == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_headmaster_str;
      TextView tvHeadmasterStr = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadmasterStr == null) {
        break missingId;
      }

      id = R.id.tv_next_step;
      TextView tvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStep == null) {
        break missingId;
      }

      id = R.id.tv_teacher_str;
      TextView tvTeacherStr = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherStr == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null views. A root that is not a
      // LinearLayout throws ClassCastException at the cast.
      return new PopupSelectRoleBinding((LinearLayout) rootView, ivHeadmaster, ivTeacher,
          llHeadmaster, llStatus, llTeacher, tvCancel, tvHeadmasterStr, tvNextStep, tvTeacherStr);
    }
    // Converts the id left by the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
