/*
 * Wraps the my_radio_button layout, whose root is itself a RadioButton. rbYes refers to that same
 * root view, so no child lookup is done. inflate builds the view, and bind only checks and casts
 * it.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.seldeLio.jinji.R;

public final class MyRadioButtonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton rbYes;

  private MyRadioButtonBinding(@NonNull RadioButton rootView, @NonNull RadioButton rbYes) {
    this.rootView = rootView;
    this.rbYes = rbYes;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static MyRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyRadioButtonBinding bind(@NonNull View rootView) {
    // This check is explicit because there is no lookup that would fail first. The message names
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RadioButton. On success, rbYes and getRoot()
    // return the same object.
    RadioButton rbYes = (RadioButton) rootView;
    return new MyRadioButtonBinding((RadioButton) rootView, rbYes);
  }
}
