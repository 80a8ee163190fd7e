/*
 * Holds typed references to the root LinearLayout of the popup_qq_msg layout and nine views inside
 * it: a status image, three LinearLayout groups and five text labels. The inflate methods build
 * the tree and hand it to bind. bind looks up all nine ids in a fixed order and constructs the
 * instance only when every one is found; otherwise it throws a NullPointerException naming the
 * first absent id.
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

public final class PopupQqMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llWorkTime;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvGetOffWorkTime;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWorkTime;

  /**
   * Private; bind is the only caller and has already null-checked each argument.
   */
  private PopupQqMsgBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStatus,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llStatus,
      @NonNull LinearLayout llWorkTime, @NonNull TextView tvAddress, @NonNull TextView tvDes,
      @NonNull TextView tvGetOffWorkTime, @NonNull TextView tvStatus, @NonNull TextView tvWorkTime) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.llAddress = llAddress;
    this.llStatus = llStatus;
    this.llWorkTime = llWorkTime;
    this.tvAddress = tvAddress;
    this.tvDes = tvDes;
    this.tvGetOffWorkTime = tvGetOffWorkTime;
    this.tvStatus = tvStatus;
    this.tvWorkTime = tvWorkTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupQqMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root gets no container layout
    // parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupQqMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps attachment under this method's control. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.popup_qq_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupQqMsgBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // The order below decides which id is reported. If both ll_status and tv_des are absent, the
      // search stops at ll_status and id holds R.id.ll_status.
      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ll_address;
      // The returned view takes its type from this assignment. A view found under this id that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.ll_status;
      LinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_work_time;
      LinearLayout llWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (llWorkTime == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_get_off_work_time;
      TextView tvGetOffWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGetOffWorkTime == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_work_time;
      TextView tvWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkTime == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root cast throws ClassCastException for a
      // root that is not a LinearLayout.
      return new PopupQqMsgBinding((LinearLayout) rootView, ivStatus, llAddress, llStatus,
          llWorkTime, tvAddress, tvDes, tvGetOffWorkTime, tvStatus, tvWorkTime);
    }
    // id still holds the value from the step that broke out, and getResourceName turns it into the
    // full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
