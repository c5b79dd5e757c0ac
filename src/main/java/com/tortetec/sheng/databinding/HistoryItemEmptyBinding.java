/*
 * Wraps the root of history_item_empty, a layout with no child views that need binding. inflate
 * builds the tree and hands it to bind, which only checks the view and casts it.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tortetec.sheng.R;

/**
 * Binds history_item_empty.
 */
public final class HistoryItemEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private HistoryItemEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the addView below attaches only on request, and needs a non-null
    // parent when it does.
    View root = inflater.inflate(R.layout.history_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemEmptyBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only thing that makes a null root
    // throw, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class fails here with ClassCastException.
    return new HistoryItemEmptyBinding((FrameLayout) rootView);
  }
}
