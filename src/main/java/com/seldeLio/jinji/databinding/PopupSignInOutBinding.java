/*
 * Holds typed references to the root LinearLayout of the popup_sign_in_out layout and six views
 * inside it: two images, two LinearLayout groups and two text labels. The inflate methods create
 * that tree, and bind locates each child by id. It returns an instance only when all six are
 * found; otherwise it throws a NullPointerException that names the first missing id.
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

public final class PopupSignInOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSignIn;

  @NonNull
  public final ImageView ivSignOut;

  @NonNull
  public final LinearLayout llSignIn;

  @NonNull
  public final LinearLayout llSignOut;

  @NonNull
  public final TextView tvType1;

  @NonNull
  public final TextView tvType2;

  private PopupSignInOutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSignIn,
      @NonNull ImageView ivSignOut, @NonNull LinearLayout llSignIn,
      @NonNull LinearLayout llSignOut, @NonNull TextView tvType1, @NonNull TextView tvType2) {
    this.rootView = rootView;
    this.ivSignIn = ivSignIn;
    this.ivSignOut = ivSignOut;
    this.llSignIn = llSignIn;
    this.llSignOut = llSignOut;
    this.tvType1 = tvType1;
    this.tvType2 = tvType2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSignInOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSignInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater and done below. If attachToParent is true and parent
    // is null, addView fails.
    View root = inflater.inflate(R.layout.popup_sign_in_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSignInOutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // Lookups run in the order image, image, group, group, label, label. If ll_sign_in is the
      // first absent view, id holds R.id.ll_sign_in and the last three are never searched.
      id = R.id.iv_sign_in;
      ImageView ivSignIn = ViewBindings.findChildViewById(rootView, id);
      if (ivSignIn == null) {
        break missingId;
      }

      id = R.id.iv_sign_out;
      ImageView ivSignOut = ViewBindings.findChildViewById(rootView, id);
      if (ivSignOut == null) {
        break missingId;
      }

      id = R.id.ll_sign_in;
      LinearLayout llSignIn = ViewBindings.findChildViewById(rootView, id);
      if (llSignIn == null) {
        break missingId;
      }

      id = R.id.ll_sign_out;
      LinearLayout llSignOut = ViewBindings.findChildViewById(rootView, id);
      if (llSignOut == null) {
        break missingId;
      }

      id = R.id.tv_type1;
      TextView tvType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvType1 == null) {
        break missingId;
      }

      id = R.id.tv_type2;
      TextView tvType2 = ViewBindings.findChildViewById(rootView, id);
      if (tvType2 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new PopupSignInOutBinding((LinearLayout) rootView, ivSignIn, ivSignOut, llSignIn,
          llSignOut, tvType1, tvType2);
    }
    // getResourceName turns the id from the failed step into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
