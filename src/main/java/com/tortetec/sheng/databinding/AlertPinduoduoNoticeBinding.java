/*
 * Binds a notice dialog layout: inflate creates the view tree and passes its root to bind, which
 * looks up box, closeButton, desc, link and title by id and stores them with the ConstraintLayout
 * root in final fields. Missing views are reported by resource name through an exception, so a
 * returned binding never holds a null field.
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

public final class AlertPinduoduoNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View box;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView link;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private AlertPinduoduoNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull View box,
      @NonNull ImageView closeButton, @NonNull TextView desc, @NonNull TextView link,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.box = box;
    this.closeButton = closeButton;
    this.desc = desc;
    this.link = link;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPinduoduoNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertPinduoduoNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build the root's layout params from it,
    // yet still return the layout root that bind expects.
    View root = inflater.inflate(R.layout.alert_pinduoduo_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPinduoduoNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order of checks fixes which id is reported: if desc and title were both missing, desc is
    // named because it is reached first.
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

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AlertPinduoduoNoticeBinding((ConstraintLayout) rootView, box, closeButton, desc,
          link, title);
    }
    // The id is converted to its resource name so the exception text reads as a view name, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
