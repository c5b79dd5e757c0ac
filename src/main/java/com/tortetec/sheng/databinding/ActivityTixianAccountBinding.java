/*
 * Binds activity_tixian_account, a FrameLayout whose children are two EditTexts (alipayAccount,
 * alipayName), a helpBtn TextView, a progressBar and a submitBtn Button. inflate inflates the
 * layout without attaching it, calls addView when attachToParent is set, and delegates to bind.
 * bind fetches the five children in a fixed order and builds the binding only when none is
 * missing, so every public field is non-null after construction.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds activity_tixian_account.
 */
public final class ActivityTixianAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText alipayAccount;

  @NonNull
  public final EditText alipayName;

  @NonNull
  public final TextView helpBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitBtn;

  /**
   * Reachable only from bind, which passes views it has already null-checked.
   */
  private ActivityTixianAccountBinding(@NonNull FrameLayout rootView,
      @NonNull EditText alipayAccount, @NonNull EditText alipayName, @NonNull TextView helpBtn,
      @NonNull ProgressBar progressBar, @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.alipayAccount = alipayAccount;
    this.alipayName = alipayName;
    this.helpBtn = helpBtn;
    this.progressBar = progressBar;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTixianAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTixianAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach, addView below is the only place the root joins
    // parent, and it runs only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.activity_tixian_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTixianAccountBinding bind(@NonNull View rootView) {
    int id;
    // The order is alipayAccount, alipayName, helpBtn, progressBar, submitBtn. For example, if
    // helpBtn is absent, id is left at R.id.helpBtn, progressBar and submitBtn are never looked
    // up, and the exception names helpBtn.
    missingId: {
      id = R.id.alipayAccount;
      // findChildViewById is generic in its return type, so a view with this id but an
      // incompatible class raises a ClassCastException at this assignment instead of producing
      // null.
      EditText alipayAccount = ViewBindings.findChildViewById(rootView, id);
      if (alipayAccount == null) {
        break missingId;
      }

      id = R.id.alipayName;
      EditText alipayName = ViewBindings.findChildViewById(rootView, id);
      if (alipayName == null) {
        break missingId;
      }

      id = R.id.helpBtn;
      TextView helpBtn = ViewBindings.findChildViewById(rootView, id);
      if (helpBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; the child checks above do not
      // verify the root's type.
      return new ActivityTixianAccountBinding((FrameLayout) rootView, alipayAccount, alipayName,
          helpBtn, progressBar, submitBtn);
    }
    // Reached only through a break, with id holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
