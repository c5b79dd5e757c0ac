/*
 * Holds typed references to the login screen's check box and its Taobao and WeChat buttons under a
 * ConstraintLayout root. The inflate overloads inflate detached and delegate to bind. bind looks
 * up checkBox, loginWithTaobao and loginWithWeixin in that order and builds the binding only when
 * all three exist.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button loginWithTaobao;

  @NonNull
  public final Button loginWithWeixin;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull Button loginWithTaobao, @NonNull Button loginWithWeixin) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.loginWithTaobao = loginWithTaobao;
    this.loginWithWeixin = loginWithWeixin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the ConstraintLayout root itself, which bind relies on. With
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id left at that view. So a layout lacking both buttons reports
    // loginWithTaobao, the first one checked, and loginWithWeixin is never searched.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.loginWithTaobao;
      Button loginWithTaobao = ViewBindings.findChildViewById(rootView, id);
      if (loginWithTaobao == null) {
        break missingId;
      }

      id = R.id.loginWithWeixin;
      Button loginWithWeixin = ViewBindings.findChildViewById(rootView, id);
      if (loginWithWeixin == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, checkBox, loginWithTaobao,
          loginWithWeixin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
