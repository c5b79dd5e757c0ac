/*
 * Binds a dialog layout with six child views: bind pulls them out of an inflated tree by id and
 * keeps them, with the ConstraintLayout root, in final fields, while inflate creates the tree
 * first and then calls bind. Each lookup must succeed before the next one runs and any miss ends
 * in an exception, so an instance exists only for a complete tree.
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

public final class AlertPinduoduoAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authBtn;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View box;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView noticeDesc;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final ImageView taobaoImg;

  private AlertPinduoduoAuthBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authBtn,
      @NonNull View box, @NonNull ImageView closeButton, @NonNull TextView noticeDesc,
      @NonNull TextView noticeTitle, @NonNull ImageView taobaoImg) {
    this.rootView = rootView;
    this.authBtn = authBtn;
    this.box = box;
    this.closeButton = closeButton;
    this.noticeDesc = noticeDesc;
    this.noticeTitle = noticeTitle;
    this.taobaoImg = taobaoImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPinduoduoAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and the caller
    // decides where to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertPinduoduoAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_pinduoduo_auth, parent, false);
    // Adding by hand after inflating means bind always receives the layout root, whichever way
    // attachToParent is set; passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPinduoduoAuthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With six checks in sequence, a tree lacking only noticeTitle and the last image view reports
    // noticeTitle, since id was last set there before the break.
    missingId: {
      id = R.id.authBtn;
      TextView authBtn = ViewBindings.findChildViewById(rootView, id);
      if (authBtn == null) {
        break missingId;
      }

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

      id = R.id.noticeDesc;
      TextView noticeDesc = ViewBindings.findChildViewById(rootView, id);
      if (noticeDesc == null) {
        break missingId;
      }

      id = R.id.noticeTitle;
      TextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.taobaoImg;
      ImageView taobaoImg = ViewBindings.findChildViewById(rootView, id);
      if (taobaoImg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with a different root type throws
      // ClassCastException here.
      return new AlertPinduoduoAuthBinding((ConstraintLayout) rootView, authBtn, box, closeButton,
          noticeDesc, noticeTitle, taobaoImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
