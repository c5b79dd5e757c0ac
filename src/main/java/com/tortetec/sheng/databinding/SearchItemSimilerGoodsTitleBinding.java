/*
 * Wraps search_item_similer_goods_title, a LinearLayout root with no id-bound children. inflate
 * builds the view tree, and bind stores its root after a null check and a cast. The binding's only
 * content is what getRoot returns.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tortetec.sheng.R;

/**
 * Binds search_item_similer_goods_title: a fixed title row with no ids.
 */
public final class SearchItemSimilerGoodsTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SearchItemSimilerGoodsTitleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemSimilerGoodsTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemSimilerGoodsTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false defers attaching to the addView below. That is taken only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.search_item_similer_goods_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemSimilerGoodsTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new SearchItemSimilerGoodsTitleBinding((LinearLayout) rootView);
  }
}
