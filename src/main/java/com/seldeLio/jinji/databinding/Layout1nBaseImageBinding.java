/*
 * Holds the root LinearLayout of the layout_1n_base_image layout and the single ImageView baseImg
 * inside it. The inflate methods create the tree, and bind finds baseImg by id, throwing with its
 * resource name when it is absent.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class Layout1nBaseImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView baseImg;

  private Layout1nBaseImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView baseImg) {
    this.rootView = rootView;
    this.baseImg = baseImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Layout1nBaseImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Layout1nBaseImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout parameters. Attaching is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_1n_base_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Layout1nBaseImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // With only one lookup, any failure leaves id as R.id.baseImg, so the message always names
      // baseImg.
      id = R.id.baseImg;
      ImageView baseImg = ViewBindings.findChildViewById(rootView, id);
      if (baseImg == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new Layout1nBaseImageBinding((LinearLayout) rootView, baseImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
