/*
 * Inflates or wraps the home_item_line layout and exposes its root view. No child views are looked
 * up, so binding only checks that a root was given. Both inflate overloads end in bind, which is
 * the one place a binding object is built.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.home_item_line.
 */
public final class HomeItemLineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HomeItemLineBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching. The addView below attaches
    // only when asked, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.home_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemLineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HomeItemLineBinding(rootView);
  }
}
