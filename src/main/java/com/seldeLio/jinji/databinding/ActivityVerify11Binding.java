/*
 * Gives typed access to four views of the activity_verify_11 layout under a ConstraintLayout root:
 * the back image, the fragment_camerax container and two text views. bind looks up the four ids in
 * order and builds the binding only when all exist; otherwise it throws a NullPointerException
 * naming the first missing id. Both inflate overloads end in bind.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivityVerify11Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Holds only the container view; any fragment placed inside it is handled through a
   * FragmentManager, not through this field.
   */
  @NonNull
  public final FragmentContainerView fragmentCamerax;

  /**
   * Bound to the id silent_Score, capital S included.
   */
  @NonNull
  public final TextView silentScore;

  @NonNull
  public final TextView tipsView;

  private ActivityVerify11Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull FragmentContainerView fragmentCamerax, @NonNull TextView silentScore,
      @NonNull TextView tipsView) {
    this.rootView = rootView;
    this.back = back;
    this.fragmentCamerax = fragmentCamerax;
    this.silentScore = silentScore;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerify11Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives the parent for layout parameters but never attaches; attachment happens
   * here and needs a non-null parent.
   */
  @NonNull
  public static ActivityVerify11Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_11, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerify11Binding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id and is reported below.
    int id;
    missingId: {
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

      id = R.id.silent_Score;
      TextView silentScore = ViewBindings.findChildViewById(rootView, id);
      if (silentScore == null) {
        break missingId;
      }

      id = R.id.tips_view;
      TextView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException.
      return new ActivityVerify11Binding((ConstraintLayout) rootView, back, fragmentCamerax,
          silentScore, tipsView);
    }
    // Only reached on a break; the name comes from id, e.g. ending in id/tips_view when the tips
    // text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
