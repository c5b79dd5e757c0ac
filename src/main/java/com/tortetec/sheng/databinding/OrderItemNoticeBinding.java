/*
 * Gives typed access to the order_item_notice layout: a FrameLayout root and a TextView with id
 * notice. inflate builds the tree, and bind looks the TextView up beneath the root. If it is
 * missing, bind throws a NullPointerException that names the id.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds order_item_notice.
 */
public final class OrderItemNoticeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView notice;

  private OrderItemNoticeBinding(@NonNull FrameLayout rootView, @NonNull TextView notice) {
    this.rootView = rootView;
    this.notice = notice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes parent's layout params here but is attached only by the addView below. That
    // happens only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.order_item_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notice;
      TextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      // Reached only after notice was found; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new OrderItemNoticeBinding((FrameLayout) rootView, notice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
