/*
 * Collects the seven views of the goods detail screen into one object, so screen code can reach
 * them without findViewById. Construction goes only through bind, called directly with an existing
 * root or through the inflate overloads. bind requires every view and throws on the first one
 * absent, so a binding never holds a null field.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds activity_detail: toolbar, goods list, loading spinner and the bottom bar.
 */
public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout copyBox;

  @NonNull
  public final LinearLayout favBox;

  @NonNull
  public final ImageView favImg;

  @NonNull
  public final TextView getCouponButton;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolBar;

  private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout copyBox,
      @NonNull LinearLayout favBox, @NonNull ImageView favImg, @NonNull TextView getCouponButton,
      @NonNull ProgressBar loading, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.copyBox = copyBox;
    this.favBox = favBox;
    this.favImg = favImg;
    this.getCouponButton = getCouponButton;
    this.loading = loading;
    this.recyclerView = recyclerView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the returned View is the LinearLayout root itself.
    // When attachToParent is true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order copyBox, favBox, favImg, getCouponButton, loading, recyclerView,
    // toolBar, and each one overwrites id before searching. A failure breaks out with id still
    // naming that view, so if loading and toolBar were both missing, the message would name
    // loading.
    missingId: {
      id = R.id.copyBox;
      LinearLayout copyBox = ViewBindings.findChildViewById(rootView, id);
      if (copyBox == null) {
        break missingId;
      }

      id = R.id.favBox;
      LinearLayout favBox = ViewBindings.findChildViewById(rootView, id);
      if (favBox == null) {
        break missingId;
      }

      id = R.id.favImg;
      ImageView favImg = ViewBindings.findChildViewById(rootView, id);
      if (favImg == null) {
        break missingId;
      }

      id = R.id.getCouponButton;
      TextView getCouponButton = ViewBindings.findChildViewById(rootView, id);
      if (getCouponButton == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. Calling bind on a root of another type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityDetailBinding((LinearLayout) rootView, copyBox, favBox, favImg,
          getCouponButton, loading, recyclerView, toolBar);
    }
    // getResourceName turns the int id into a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
