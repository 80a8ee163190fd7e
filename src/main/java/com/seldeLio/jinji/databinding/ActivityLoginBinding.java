/*
 * Binds the login screen's layout to typed fields. inflate builds the view tree from
 * activity_login and hands its root to bind. bind looks up each required child by id in a fixed
 * order, and either returns a binding holding all of them or throws naming the first id it could
 * not find. Callers pass getRoot to setContentView and use the public fields for the inputs, the
 * button and the text views.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

/**
 * Typed references for activity_login. Every view must exist under the root, or bind throws.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The inflated layout root, typed as ConstraintLayout because bind casts the root to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView tvGetVerificationCode;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final EditText username;

  /**
   * Private, so a binding only comes from bind, after every view has been found.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etVerificationCode, @NonNull ImageView ivEye, @NonNull Button login,
      @NonNull EditText password, @NonNull TextView tvGetVerificationCode,
      @NonNull TextView tvPrivacyAgreement, @NonNull TextView tvServiceAgreement,
      @NonNull TextView tvVersionName, @NonNull EditText username) {
    this.rootView = rootView;
    this.etVerificationCode = etVerificationCode;
    this.ivEye = ivEye;
    this.login = login;
    this.password = password;
    this.tvGetVerificationCode = tvGetVerificationCode;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvVersionName = tvVersionName;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout parameters are not matched to any container; the
   * caller attaches the root itself, for example with setContentView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, because inflating with attachToRoot true
    // returns the parent rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; the root is added as its last
      // child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    missingId: {
      // id is set before each lookup, so when a lookup returns null it still holds that view's id.
      // Lookups run in field order, so when several views are missing only the first is named.
      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.iv_eye;
      ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tv_get_verification_code;
      TextView tvGetVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerificationCode == null) {
        break missingId;
      }

      id = R.id.tv_privacy_agreement;
      TextView tvPrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.tv_service_agreement;
      TextView tvServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceAgreement == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout, even when all
      // children were found.
      return new ActivityLoginBinding((ConstraintLayout) rootView, etVerificationCode, ivEye,
          login, password, tvGetVerificationCode, tvPrivacyAgreement, tvServiceAgreement,
          tvVersionName, username);
    }
    // getResourceName gives the full package:type/entry form, such as com.seldeLio.jinji:id/login,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
