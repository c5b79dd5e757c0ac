/*
 * Gives typed access to the souquan_item_main layout: a LinearLayout root holding three TextViews
 * and a ProgressBar. inflate builds the view tree, and bind finds guessTitle, progressBar,
 * searchBox and showSearchHelp in that order. bind returns a binding only when all four exist;
 * otherwise it throws a NullPointerException with the first missing id.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.souquan_item_main.
 */
public final class SouquanItemMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guessTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView searchBox;

  @NonNull
  public final TextView showSearchHelp;

  private SouquanItemMainBinding(@NonNull LinearLayout rootView, @NonNull TextView guessTitle,
      @NonNull ProgressBar progressBar, @NonNull TextView searchBox,
      @NonNull TextView showSearchHelp) {
    this.rootView = rootView;
    this.guessTitle = guessTitle;
    this.progressBar = progressBar;
    this.searchBox = searchBox;
    this.showSearchHelp = showSearchHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SouquanItemMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SouquanItemMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The root joins parent only through the addView below, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.souquan_item_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SouquanItemMainBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each search, breaking out leaves it on the view that failed.
    // Example: if guessTitle is found but progressBar is not, the block exits there, and searchBox
    // and showSearchHelp are never searched.
    missingId: {
      id = R.id.guessTitle;
      TextView guessTitle = ViewBindings.findChildViewById(rootView, id);
      if (guessTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // This one must be a ProgressBar; another view type under the id throws ClassCastException
      // on assignment.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchBox;
      TextView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.showSearchHelp;
      TextView showSearchHelp = ViewBindings.findChildViewById(rootView, id);
      if (showSearchHelp == null) {
        break missingId;
      }

      return new SouquanItemMainBinding((LinearLayout) rootView, guessTitle, progressBar, searchBox,
          showSearchHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
