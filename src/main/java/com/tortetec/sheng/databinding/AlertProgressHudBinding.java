/*
 * Binds the alert_progress_hud layout, which has no child views to look up, so the binding only
 * holds and returns the ConstraintLayout root. inflate builds the tree and bind wraps its root.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.tortetec.sheng.R;

public final class AlertProgressHudBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private AlertProgressHudBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertProgressHudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertProgressHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_progress_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertProgressHudBinding bind(@NonNull View rootView) {
    // With no ids to look up, this explicit check is the only null guard; since casting null
    // succeeds, a null root would otherwise be stored and only surface later from getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ConstraintLayout throws ClassCastException here.
    return new AlertProgressHudBinding((ConstraintLayout) rootView);
  }
}
