/*
 * Wraps the activity_webview layout, a ConstraintLayout root holding one WebView, and binds it
 * through the same inflate-then-bind path as the other screens.
 */
package com.seldeLio.jinji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldeLio.jinji.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, after confirming the WebView exists.
   */
  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, as addView is called here.
   */
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // With only one id to check, it is set once before the block, and the error path reuses it.
    int id = R.id.webView;
    missingId: {
      // The lookup passes R.id.webView directly, the same value held in id.
      WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
      if (webView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
