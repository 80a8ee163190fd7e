/*
 * Gives typed access to the twenty child views of the activity_navi layout and to its
 * ConstraintLayout root. Both inflate overloads build the layout from R.layout.activity_navi and
 * pass the root to bind. bind looks up each child id in a fixed order and hands the results to the
 * private constructor. An instance therefore exists only when every one of those views was found;
 * otherwise bind throws a NullPointerException naming the first absent id. All fields are final
 * and set once, so a binding stays tied to the one view tree it was built from.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivityNaviBinding implements ViewBinding {
  /**
   * Root of the inflated tree; getRoot exposes it, and bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final TextView changeBaseImg;

  @NonNull
  public final TextView faceVerify;

  @NonNull
  public final CardView faceVerifyCard;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final LinearLayout llSwitchSchool;

  @NonNull
  public final TextView moreAboutMe;

  @NonNull
  public final TextView tvAddFace;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvCheckInLocation;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvSchoolName;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final CardView updateBaseImage;

  @NonNull
  public final TextView verify1n;

  @NonNull
  public final TextView verify1nAdd;

  @NonNull
  public final TextView verify1nAdd100;

  /**
   * Only bind calls this constructor, so every field receives a non-null view. The parameter order
   * must match the argument list at the end of bind, or views land in the wrong fields. Many
   * neighbouring parameters are TextViews, so such a swap still compiles.
   */
  private ActivityNaviBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnStart,
      @NonNull TextView changeBaseImg, @NonNull TextView faceVerify,
      @NonNull CardView faceVerifyCard, @NonNull ImageView ivFace, @NonNull LinearLayout llSetting,
      @NonNull LinearLayout llSwitchSchool, @NonNull TextView moreAboutMe,
      @NonNull TextView tvAddFace, @NonNull TextView tvAddress, @NonNull TextView tvCheckInLocation,
      @NonNull TextView tvExit, @NonNull TextView tvLogin, @NonNull TextView tvSchoolName,
      @NonNull TextView tvType, @NonNull TextView tvVersionName, @NonNull CardView updateBaseImage,
      @NonNull TextView verify1n, @NonNull TextView verify1nAdd,
      @NonNull TextView verify1nAdd100) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.changeBaseImg = changeBaseImg;
    this.faceVerify = faceVerify;
    this.faceVerifyCard = faceVerifyCard;
    this.ivFace = ivFace;
    this.llSetting = llSetting;
    this.llSwitchSchool = llSwitchSchool;
    this.moreAboutMe = moreAboutMe;
    this.tvAddFace = tvAddFace;
    this.tvAddress = tvAddress;
    this.tvCheckInLocation = tvCheckInLocation;
    this.tvExit = tvExit;
    this.tvLogin = tvLogin;
    this.tvSchoolName = tvSchoolName;
    this.tvType = tvType;
    this.tvVersionName = tvVersionName;
    this.updateBaseImage = updateBaseImage;
    this.verify1n = verify1n;
    this.verify1nAdd = verify1nAdd;
    this.verify1nAdd100 = verify1nAdd100;
  }

  /**
   * Returns the same root instance on every call: the view that inflate created or that was passed
   * to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_* attributes are not resolved against any
   * container and the view is left unattached.
   */
  @NonNull
  public static ActivityNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent to the inflater but with attach set to false, so layout parameters are
   * generated for that parent while adding happens here only when attachToParent is true. A null
   * parent with attachToParent true fails with a NullPointerException at addView.
   */
  @NonNull
  public static ActivityNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids, such as a root inflated elsewhere.
   * Lookups run from btn_start to verify1n_add_100, and the first that returns null ends the
   * search. A layout missing several views therefore reports only the earliest in this order.
   */
  @NonNull
  public static ActivityNaviBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    // Leaving this labelled block by break skips the return and falls through to the error below,
    // with id still holding the failed lookup.
    missingId: {
      // id is assigned before each lookup so that, on a break, it names the view that was not
      // found.
      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.change_base_img;
      TextView changeBaseImg = ViewBindings.findChildViewById(rootView, id);
      if (changeBaseImg == null) {
        break missingId;
      }

      id = R.id.face_verify;
      TextView faceVerify = ViewBindings.findChildViewById(rootView, id);
      if (faceVerify == null) {
        break missingId;
      }

      id = R.id.face_verify_card;
      CardView faceVerifyCard = ViewBindings.findChildViewById(rootView, id);
      if (faceVerifyCard == null) {
        break missingId;
      }

      id = R.id.iv_face;
      ImageView ivFace = ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.ll_setting;
      LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
      if (llSetting == null) {
        break missingId;
      }

      id = R.id.ll_switch_school;
      LinearLayout llSwitchSchool = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchSchool == null) {
        break missingId;
      }

      id = R.id.more_about_me;
      TextView moreAboutMe = ViewBindings.findChildViewById(rootView, id);
      if (moreAboutMe == null) {
        break missingId;
      }

      id = R.id.tv_add_face;
      TextView tvAddFace = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFace == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_check_in_location;
      TextView tvCheckInLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInLocation == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_school_name;
      TextView tvSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (tvSchoolName == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.update_base_image;
      CardView updateBaseImage = ViewBindings.findChildViewById(rootView, id);
      if (updateBaseImage == null) {
        break missingId;
      }

      id = R.id.verify1n;
      TextView verify1n = ViewBindings.findChildViewById(rootView, id);
      if (verify1n == null) {
        break missingId;
      }

      id = R.id.verify1n_add;
      TextView verify1nAdd = ViewBindings.findChildViewById(rootView, id);
      if (verify1nAdd == null) {
        break missingId;
      }

      id = R.id.verify1n_add_100;
      TextView verify1nAdd100 = ViewBindings.findChildViewById(rootView, id);
      if (verify1nAdd100 == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type raises a
      // ClassCastException even when all twenty children were found.
      return new ActivityNaviBinding((ConstraintLayout) rootView, btnStart, changeBaseImg,
          faceVerify, faceVerifyCard, ivFace, llSetting, llSwitchSchool, moreAboutMe, tvAddFace,
          tvAddress, tvCheckInLocation, tvExit, tvLogin, tvSchoolName, tvType, tvVersionName,
          updateBaseImage, verify1n, verify1nAdd, verify1nAdd100);
    }
    // Only reached after a break. getResourceName turns the numeric id into a readable name of the
    // form package:id/entry, for example ending in id/tv_login when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of inflate and bind see it without a throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
