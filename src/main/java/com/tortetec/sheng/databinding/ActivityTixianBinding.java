/*
 * Binds activity_tixian, a FrameLayout root with eight children: TextViews alipayAccount,
 * alipayName, ktxAmount and tixianAll, a LinearLayout editAlipayAccount, a progressBar, a
 * submitBtn Button and a tixianAmount EditText. inflate inflates the layout, optionally attaches
 * it, and hands the root to bind. bind resolves the children one by one and constructs the binding
 * only after all eight are found; the first missing one ends the search and is reported in a
 * NullPointerException.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds activity_tixian.
 */
public final class ActivityTixianBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Here alipayAccount and alipayName are read-only TextViews, while ActivityTixianAccountBinding
   * binds the same ids as EditTexts. The type comes from each layout, not from the id.
   */
  @NonNull
  public final TextView alipayAccount;

  @NonNull
  public final TextView alipayName;

  /**
   * Typed as a LinearLayout container, so callers work with it as a group view, for example to
   * attach a click listener, rather than as text.
   */
  @NonNull
  public final LinearLayout editAlipayAccount;

  @NonNull
  public final TextView ktxAmount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextView tixianAll;

  /**
   * The only editable field in this binding; the other text-bearing views are plain TextViews.
   */
  @NonNull
  public final EditText tixianAmount;

  /**
   * Private; bind is the only caller and has already null-checked all nine arguments.
   */
  private ActivityTixianBinding(@NonNull FrameLayout rootView, @NonNull TextView alipayAccount,
      @NonNull TextView alipayName, @NonNull LinearLayout editAlipayAccount,
      @NonNull TextView ktxAmount, @NonNull ProgressBar progressBar, @NonNull Button submitBtn,
      @NonNull TextView tixianAll, @NonNull EditText tixianAmount) {
    this.rootView = rootView;
    this.alipayAccount = alipayAccount;
    this.alipayName = alipayName;
    this.editAlipayAccount = editAlipayAccount;
    this.ktxAmount = ktxAmount;
    this.progressBar = progressBar;
    this.submitBtn = submitBtn;
    this.tixianAll = tixianAll;
    this.tixianAmount = tixianAmount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTixianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTixianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added by addView when attachToParent is
    // true, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tixian, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTixianBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share one id variable. If the first seven succeed but tixianAmount is missing,
    // id ends as R.id.tixianAmount and that name is the one thrown, with no partial binding
    // returned.
    missingId: {
      id = R.id.alipayAccount;
      TextView alipayAccount = ViewBindings.findChildViewById(rootView, id);
      if (alipayAccount == null) {
        break missingId;
      }

      id = R.id.alipayName;
      TextView alipayName = ViewBindings.findChildViewById(rootView, id);
      if (alipayName == null) {
        break missingId;
      }

      id = R.id.editAlipayAccount;
      LinearLayout editAlipayAccount = ViewBindings.findChildViewById(rootView, id);
      if (editAlipayAccount == null) {
        break missingId;
      }

      id = R.id.ktxAmount;
      TextView ktxAmount = ViewBindings.findChildViewById(rootView, id);
      if (ktxAmount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // R.id.progressBar is shared by several layouts, but findChildViewById searches only beneath
      // this rootView, so only this layout's progress bar is returned.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.tixianAll;
      TextView tixianAll = ViewBindings.findChildViewById(rootView, id);
      if (tixianAll == null) {
        break missingId;
      }

      id = R.id.tixianAmount;
      EditText tixianAmount = ViewBindings.findChildViewById(rootView, id);
      if (tixianAmount == null) {
        break missingId;
      }

      // The cast to FrameLayout is applied to the caller's view, so bind must be given this
      // layout's root rather than one of its children.
      return new ActivityTixianBinding((FrameLayout) rootView, alipayAccount, alipayName,
          editAlipayAccount, ktxAmount, progressBar, submitBtn, tixianAll, tixianAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
