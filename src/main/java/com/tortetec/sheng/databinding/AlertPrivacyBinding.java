/*
 * Binds the alert_privacy layout: bind finds agree, disagree, privacyDesc, title and view2 by id
 * in an inflated tree and stores them, with the ConstraintLayout root, in final fields, and
 * inflate builds that tree and then calls bind. Any missing view stops binding with an exception
 * naming it, so a returned instance is always fully populated.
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

public final class AlertPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextView disagree;

  @NonNull
  public final TextView privacyDesc;

  @NonNull
  public final TextView title;

  /**
   * Typed as View, so callers use it without widget-specific methods unless they cast.
   */
  @NonNull
  public final View view2;

  private AlertPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView agree,
      @NonNull TextView disagree, @NonNull TextView privacyDesc, @NonNull TextView title,
      @NonNull View view2) {
    this.rootView = rootView;
    this.agree = agree;
    this.disagree = disagree;
    this.privacyDesc = privacyDesc;
    this.title = title;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself; attachToParent is applied
    // afterwards through addView, which fails if parent is null.
    View root = inflater.inflate(R.layout.alert_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPrivacyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run top to bottom, so when privacyDesc and view2 are both missing the message names
    // privacyDesc.
    missingId: {
      id = R.id.agree;
      TextView agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.disagree;
      TextView disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      id = R.id.privacyDesc;
      TextView privacyDesc = ViewBindings.findChildViewById(rootView, id);
      if (privacyDesc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new AlertPrivacyBinding((ConstraintLayout) rootView, agree, disagree, privacyDesc,
          title, view2);
    }
    // The numeric id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
