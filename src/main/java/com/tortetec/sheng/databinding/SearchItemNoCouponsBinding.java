/*
 * Wraps search_item_no_coupons, a LinearLayout root with no id-bound children, so bind needs only
 * a non-null root of the right type. Both inflate overloads route through bind.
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
 * Binds search_item_no_coupons: a fixed message row with no ids.
 */
public final class SearchItemNoCouponsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SearchItemNoCouponsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemNoCouponsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemNoCouponsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_item_no_coupons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemNoCouponsBinding bind(@NonNull View rootView) {
    // Nothing else dereferences rootView here. A null would otherwise pass the cast and give a
    // binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new SearchItemNoCouponsBinding((LinearLayout) rootView);
  }
}
