/*
 * Gives typed access to tixian_info_item_amount: a LinearLayout root and one TextView with id
 * tixianAmount. inflate builds the tree, and bind looks the TextView up under the root. A returned
 * binding therefore always holds a non-null tixianAmount; a missing view ends in a
 * NullPointerException naming its id.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds tixian_info_item_amount.
 */
public final class TixianInfoItemAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tixianAmount;

  private TixianInfoItemAmountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tixianAmount) {
    this.rootView = rootView;
    this.tixianAmount = tixianAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TixianInfoItemAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TixianInfoItemAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the addView below. That is used only when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.tixian_info_item_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TixianInfoItemAmountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tixianAmount;
      TextView tixianAmount = ViewBindings.findChildViewById(rootView, id);
      if (tixianAmount == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new TixianInfoItemAmountBinding((LinearLayout) rootView, tixianAmount);
    }
    // The resource name of the failed id makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
