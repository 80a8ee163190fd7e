/*
 * Gives typed access to the activity_setting layout, which has a ConstraintLayout root: the save
 * button, back image, top bar, three radio buttons and their RadioGroup. Inflating passes the root
 * to bind, which looks up the seven ids in a fixed order. It builds the binding only if all are
 * found; otherwise it throws a NullPointerException with the first missing id's name.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llTopBar;

  /**
   * The three RadioButtons are held separately from rgType, so code can read or set a button
   * directly or work through the group; each is found by its own id.
   */
  @NonNull
  public final RadioButton rbHoliday;

  @NonNull
  public final RadioButton rbNormal;

  @NonNull
  public final RadioButton rbWeekend;

  @NonNull
  public final RadioGroup rgType;

  /**
   * Only bind calls this. rbHoliday, rbNormal and rbWeekend share a type, so swapping their order
   * here or in the call compiles yet binds the wrong buttons.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull ImageView ivBack, @NonNull RelativeLayout llTopBar,
      @NonNull RadioButton rbHoliday, @NonNull RadioButton rbNormal,
      @NonNull RadioButton rbWeekend, @NonNull RadioGroup rgType) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.llTopBar = llTopBar;
    this.rbHoliday = rbHoliday;
    this.rbNormal = rbNormal;
    this.rbWeekend = rbWeekend;
    this.rgType = rgType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses the parent only for layout parameters; attaching happens here, and a null
   * parent with attachToParent true throws at addView.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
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

      // Uses the same trailing-underscore id as the campus binding; it is resolved under this
      // rootView only.
      id = R.id.ll_top_bar_;
      RelativeLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      // Radio buttons are checked in the order holiday, normal, weekend; when several are missing,
      // the error names holiday first.
      id = R.id.rb_holiday;
      RadioButton rbHoliday = ViewBindings.findChildViewById(rootView, id);
      if (rbHoliday == null) {
        break missingId;
      }

      id = R.id.rb_normal;
      RadioButton rbNormal = ViewBindings.findChildViewById(rootView, id);
      if (rbNormal == null) {
        break missingId;
      }

      id = R.id.rb_weekend;
      RadioButton rbWeekend = ViewBindings.findChildViewById(rootView, id);
      if (rbWeekend == null) {
        break missingId;
      }

      id = R.id.rg_type;
      RadioGroup rgType = ViewBindings.findChildViewById(rootView, id);
      if (rgType == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type raises a ClassCastException.
      return new ActivitySettingBinding((ConstraintLayout) rootView, btnSave, ivBack, llTopBar,
          rbHoliday, rbNormal, rbWeekend, rgType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
