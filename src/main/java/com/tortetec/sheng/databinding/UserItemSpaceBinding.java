/*
 * Wraps the user_item_space layout, whose ConstraintLayout root has no id'd children, so the
 * binding holds only the root returned by getRoot.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.tortetec.sheng.R;

public final class UserItemSpaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private UserItemSpaceBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_item_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemSpaceBinding bind(@NonNull View rootView) {
    // With no child ids to resolve there is no labeled lookup block, and the explicit null test is
    // the only check before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails this cast with ClassCastException.
    return new UserItemSpaceBinding((ConstraintLayout) rootView);
  }
}
