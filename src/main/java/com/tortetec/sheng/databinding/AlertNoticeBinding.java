/*
 * Wraps the alert_notice layout: inflate builds the view tree from the resource and hands its root
 * to bind, which resolves five child views by id and keeps them in final public fields with the
 * ConstraintLayout root. A binding is only created when all five are found, so callers can use
 * box, closeButton, keywords, openButton and textView19 without null checks.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

public final class AlertNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get just the View methods on it unless they cast.
   */
  @NonNull
  public final View box;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView keywords;

  @NonNull
  public final TextView openButton;

  @NonNull
  public final TextView textView19;

  private AlertNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull View box,
      @NonNull ImageView closeButton, @NonNull TextView keywords, @NonNull TextView openButton,
      @NonNull TextView textView19) {
    this.rootView = rootView;
    this.box = box;
    this.closeButton = closeButton;
    this.keywords = keywords;
    this.openButton = openButton;
    this.textView19 = textView19;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root element's layout_
    // attributes against, so those are dropped until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the listed order and id always holds the one being checked, so if both
    // keywords and openButton were absent the exception would name keywords, the earlier of the
    // two.
    missingId: {
      id = R.id.box;
      View box = ViewBindings.findChildViewById(rootView, id);
      if (box == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.keywords;
      TextView keywords = ViewBindings.findChildViewById(rootView, id);
      if (keywords == null) {
        break missingId;
      }

      id = R.id.openButton;
      TextView openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      return new AlertNoticeBinding((ConstraintLayout) rootView, box, closeButton, keywords,
          openButton, textView19);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
