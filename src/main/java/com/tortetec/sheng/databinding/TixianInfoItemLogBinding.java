/*
 * Holds the views of one row of the tixian_info_item_log layout under its ConstraintLayout root,
 * so callers reach them as fields instead of looking each one up. Both inflate overloads end in
 * bind. bind searches below the given root for all six ids and builds the instance only when every
 * one is found. Otherwise it throws an exception naming the first id that is missing.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds tixian_info_item_log.
 */
public final class TixianInfoItemLogBinding implements ViewBinding {
  /**
   * The root's concrete type comes from the cast in bind, so getRoot can return a ConstraintLayout
   * without a further check.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView failReason;

  @NonNull
  public final TextView statusName;

  @NonNull
  public final TextView time;

  @NonNull
  public final View topDivider;

  private TixianInfoItemLogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView amount,
      @NonNull View bottomDivider, @NonNull TextView failReason, @NonNull TextView statusName,
      @NonNull TextView time, @NonNull View topDivider) {
    this.rootView = rootView;
    this.amount = amount;
    this.bottomDivider = bottomDivider;
    this.failReason = failReason;
    this.statusName = statusName;
    this.time = time;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TixianInfoItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TixianInfoItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but not attaching lets the root take its layout params from
    // that parent. The root is added afterwards only when asked, and bind works on the same root
    // either way. With attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.tixian_info_item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TixianInfoItemLogBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and each sets id before it searches, so breaking out of this
    // block leaves id at the first view not found. For example, a layout that has amount and
    // bottomDivider but lacks failReason ends with id = R.id.failReason.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.failReason;
      TextView failReason = ViewBindings.findChildViewById(rootView, id);
      if (failReason == null) {
        break missingId;
      }

      id = R.id.statusName;
      TextView statusName = ViewBindings.findChildViewById(rootView, id);
      if (statusName == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast, not checked, so binding a view that is not a ConstraintLayout fails with
      // a ClassCastException rather than the missing-id message.
      return new TixianInfoItemLogBinding((ConstraintLayout) rootView, amount, bottomDivider,
          failReason, statusName, time, topDivider);
    }
    // getResourceName yields the full package:type/entry name, so the message identifies the exact
    // id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
