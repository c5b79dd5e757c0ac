/*
 * Builds a typed handle on the jingdong_item_header layout: a LinearLayout root holding one
 * TextView with id searchBox. inflate turns the layout into views and hands the root to bind. bind
 * finds the child and throws if it is absent, so a returned binding always has both references
 * set.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.jingdong_item_header.
 */
public final class JingdongItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView searchBox;

  private JingdongItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView searchBox) {
    this.rootView = rootView;
    this.searchBox = searchBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JingdongItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JingdongItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.jingdong_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JingdongItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the error path while id still holds the view
    // id that was not found.
    missingId: {
      id = R.id.searchBox;
      TextView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound view tree is not a
      // LinearLayout.
      return new JingdongItemHeaderBinding((LinearLayout) rootView, searchBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
