/*
 * Holds typed references to the root LinearLayout of the item_select_classs layout and to an image
 * and a text label inside it. It also holds llRoot, which is the root itself. The inflate methods
 * build that tree and pass it to bind, which checks the two child ids before constructing the
 * instance.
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

public final class ItemSelectClasssBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvClassName;

  private ItemSelectClasssBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChecked,
      @NonNull LinearLayout llRoot, @NonNull TextView tvClassName) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    // llRoot and rootView are the same object, so getRoot() and llRoot return one view.
    this.llRoot = llRoot;
    this.tvClassName = tvClassName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectClasssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectClasssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true, the parent must be non-null, and
    // it receives the root through addView.
    View root = inflater.inflate(R.layout.item_select_classs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectClasssBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // Checked first: if iv_checked is missing, id holds R.id.iv_checked and tv_class_name is
      // never searched.
      id = R.id.iv_checked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      // The root layout itself is the ll_root view.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tv_class_name;
      TextView tvClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvClassName == null) {
        break missingId;
      }

      // The root is cast twice, once for llRoot and once here. If it is not a LinearLayout, the
      // earlier cast already throws ClassCastException.
      return new ItemSelectClasssBinding((LinearLayout) rootView, ivChecked, llRoot, tvClassName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
