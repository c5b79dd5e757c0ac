/*
 * Gives typed access to the single image view of home_banner_item. inflate builds the view tree
 * and calls bind. bind finds imageView5 by id and wraps it with the FrameLayout root, or throws
 * with the missing view's resource name.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.home_banner_item.
 */
public final class HomeBannerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView5;

  private HomeBannerItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView5) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the explicit addView; the parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.home_banner_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBannerItemBinding bind(@NonNull View rootView) {
    int id;
    // Only imageView5 is required, so any exit from this block reports that id.
    missingId: {
      id = R.id.imageView5;
      // The generic lookup fails with ClassCastException if the view under this id is not an
      // ImageView.
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      return new HomeBannerItemBinding((FrameLayout) rootView, imageView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
