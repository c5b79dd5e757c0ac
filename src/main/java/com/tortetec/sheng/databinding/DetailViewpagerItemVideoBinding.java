/*
 * Binds the detail_viewpager_item_video layout, a ConstraintLayout root that holds a JzvdStd video
 * view under the id jz_video, exposed as the jzVideo field. The inflate overloads inflate the
 * layout and hand the root to bind. bind throws NullPointerException naming the id when the video
 * view is absent.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jzvd.JzvdStd;

import com.tortetec.sheng.R;

public final class DetailViewpagerItemVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name jzVideo differs from the layout id jz_video; bind maps one to the other, so
   * renaming the id means changing the lookup below.
   */
  @NonNull
  public final JzvdStd jzVideo;

  private DetailViewpagerItemVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull JzvdStd jzVideo) {
    this.rootView = rootView;
    this.jzVideo = jzVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailViewpagerItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailViewpagerItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_viewpager_item_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailViewpagerItemVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.jz_video;
      // The JzvdStd type comes from the generic return of findChildViewById, so a view of another
      // class under this id fails with ClassCastException instead of reaching the null check.
      JzvdStd jzVideo = ViewBindings.findChildViewById(rootView, id);
      if (jzVideo == null) {
        break missingId;
      }

      return new DetailViewpagerItemVideoBinding((ConstraintLayout) rootView, jzVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
