/*
 * Gives typed access to six child views of the activity_select_campus layout and to its
 * LinearLayout root. The inflate overloads build the layout and pass it to bind. bind looks up
 * each id from btn_save to tv_school_name and passes the views to the private constructor. The
 * first absent id stops the search and is reported in a NullPointerException.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivitySelectCampusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCampus;

  @NonNull
  public final RelativeLayout llTopBar;

  @NonNull
  public final RadioGroup rgType;

  @NonNull
  public final TextView tvSchoolName;

  /**
   * Called only from bind, so each field is non-null; the parameter order must match the argument
   * list there.
   */
  private ActivitySelectCampusBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull ImageView ivBack, @NonNull LinearLayout llCampus,
      @NonNull RelativeLayout llTopBar, @NonNull RadioGroup rgType,
      @NonNull TextView tvSchoolName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.llCampus = llCampus;
    this.llTopBar = llTopBar;
    this.rgType = rgType;
    this.tvSchoolName = tvSchoolName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCampusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the view is added here by
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static ActivitySelectCampusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_campus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCampusBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_campus;
      LinearLayout llCampus = ViewBindings.findChildViewById(rootView, id);
      if (llCampus == null) {
        break missingId;
      }

      // The resource id carries a trailing underscore that the field name llTopBar drops.
      id = R.id.ll_top_bar_;
      RelativeLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      id = R.id.rg_type;
      RadioGroup rgType = ViewBindings.findChildViewById(rootView, id);
      if (rgType == null) {
        break missingId;
      }

      // tv_school_name also appears in the navi layout; this lookup searches only under this
      // rootView, so it finds this screen's view.
      id = R.id.tv_school_name;
      TextView tvSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (tvSchoolName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws ClassCastException.
      return new ActivitySelectCampusBinding((LinearLayout) rootView, btnSave, ivBack, llCampus,
          llTopBar, rgType, tvSchoolName);
    }
    // Reached only by a break; id names the first missing view, e.g. rg_type when the radio group
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
