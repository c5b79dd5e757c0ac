/*
 * Binds an authorization dialog layout: inflate builds the view tree from the resource and hands
 * its root to bind, which fetches six child views by id and keeps them in final public fields next
 * to the ConstraintLayout root. bind throws as soon as one lookup fails, so callers never see a
 * partly filled binding.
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

public final class AlertTaobaoAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authBtn;

  /**
   * Exposed as a plain View; only View methods are reachable without a cast.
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

  private AlertTaobaoAuthBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authBtn,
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
  public static AlertTaobaoAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertTaobaoAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so bind gets the layout root rather than the
    // parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.alert_taobao_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertTaobaoAuthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so after a break it holds the first missing id; for
    // example, if closeButton and noticeDesc were both absent, closeButton is reported.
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

      return new AlertTaobaoAuthBinding((ConstraintLayout) rootView, authBtn, box, closeButton,
          noticeDesc, noticeTitle, taobaoImg);
    }
    // The id becomes its package:type/entry name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
