/*
 * Gives typed access to views of the activity_verify_1n layout under a ConstraintLayout root: the
 * back image, the fragment_camerax container, and a result area of image, layout and text. bind
 * resolves the five ids in order and creates the binding only when every one is found. Otherwise
 * it throws a NullPointerException with the first missing id's resource name. Both inflate
 * overloads delegate to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivityVerify1nBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FragmentContainerView fragmentCamerax;

  @NonNull
  public final ImageView resultImage;

  /**
   * Held independently of resultImage and resultText; this class sets no relation or visibility
   * among them.
   */
  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final TextView resultText;

  /**
   * Only bind calls this, so no field is null. back and resultImage are both ImageViews, so
   * swapping them in either list still compiles.
   */
  private ActivityVerify1nBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull FragmentContainerView fragmentCamerax, @NonNull ImageView resultImage,
      @NonNull LinearLayout resultLayout, @NonNull TextView resultText) {
    this.rootView = rootView;
    this.back = back;
    this.fragmentCamerax = fragmentCamerax;
    this.resultImage = resultImage;
    this.resultLayout = resultLayout;
    this.resultText = resultText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerify1nBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Layout parameters come from parent while attaching is done here, so a true flag needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityVerify1nBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_1n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerify1nBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    missingId: {
      // back and fragment_camerax are the same ids the activity_verify_11 binding uses; each
      // binding searches only its own root.
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.fragment_camerax;
      FragmentContainerView fragmentCamerax = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCamerax == null) {
        break missingId;
      }

      id = R.id.result_image;
      ImageView resultImage = ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.result_layout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new ActivityVerify1nBinding((ConstraintLayout) rootView, back, fragmentCamerax,
          resultImage, resultLayout, resultText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
