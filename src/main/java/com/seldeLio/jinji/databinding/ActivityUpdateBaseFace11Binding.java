/*
 * Gives typed access to the baseImg image view and the update text view of the
 * activity_update_base_face_11 layout, whose root is a LinearLayout. The inflate overloads pass
 * the new root to bind. bind checks baseImg, then update, and either builds the binding or throws
 * a NullPointerException naming the first missing id.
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

public final class ActivityUpdateBaseFace11Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView baseImg;

  @NonNull
  public final TextView update;

  private ActivityUpdateBaseFace11Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView baseImg, @NonNull TextView update) {
    this.rootView = rootView;
    this.baseImg = baseImg;
    this.update = update;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBaseFace11Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBaseFace11Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below rather than by the inflater, so a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_update_base_face_11, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBaseFace11Binding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    missingId: {
      // baseImg is checked first, so if both views are absent the error names baseImg.
      id = R.id.baseImg;
      ImageView baseImg = ViewBindings.findChildViewById(rootView, id);
      if (baseImg == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityUpdateBaseFace11Binding((LinearLayout) rootView, baseImg, update);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
