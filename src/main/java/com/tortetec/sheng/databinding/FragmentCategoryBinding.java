/*
 * Binds the fragment_category layout, a ConstraintLayout root with an app bar, a progress bar and
 * two RecyclerViews, leftRecyclerView and rightRecyclerView. Either inflate overload inflates the
 * layout and passes the root to bind. bind checks appBarLayout, leftRecyclerView, progressBar and
 * rightRecyclerView in that order and throws NullPointerException naming the first id that is
 * missing. A caller that already has the view tree can call bind directly.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.tortetec.sheng.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView leftRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rightRecyclerView;

  /**
   * leftRecyclerView and rightRecyclerView share a type, so their argument order in bind's
   * constructor call must match this parameter order. A swap would still compile and silently
   * cross the two lists.
   */
  private FragmentCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView leftRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rightRecyclerView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.leftRecyclerView = leftRecyclerView;
    this.progressBar = progressBar;
    this.rightRecyclerView = rightRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens afterwards through addView, so bind receives the layout root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.leftRecyclerView;
      RecyclerView leftRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (leftRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rightRecyclerView;
      RecyclerView rightRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rightRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException after all four lookups pass.
      return new FragmentCategoryBinding((ConstraintLayout) rootView, appBarLayout,
          leftRecyclerView, progressBar, rightRecyclerView);
    }
    // Example: if only rightRecyclerView is missing, the first three lookups succeed, id ends as
    // R.id.rightRecyclerView, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
