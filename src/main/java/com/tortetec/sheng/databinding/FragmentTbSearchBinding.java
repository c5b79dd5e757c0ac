/*
 * Gives typed access to the ten views of fragment_tb_search, under a LinearLayout root. inflate
 * creates the tree and passes it to bind. bind looks up every view by id, stops at the first one
 * that is missing and throws with its resource name. When all ten are found, it passes them in a
 * fixed order to the private constructor, which only stores them.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds fragment_tb_search: sort and Tmall filter bar, result list and spinner.
 */
public final class FragmentTbSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView defaultSort;

  /**
   * priceSort and tmallFilter are LinearLayouts, each bound alongside its own ImageView and
   * TextView fields. All six are looked up separately from the root.
   */
  @NonNull
  public final LinearLayout priceSort;

  @NonNull
  public final ImageView priceSortImg;

  @NonNull
  public final TextView priceSortTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView salesSort;

  @NonNull
  public final LinearLayout tmallFilter;

  @NonNull
  public final ImageView tmallFilterImg;

  @NonNull
  public final TextView tmallFilterTitle;

  /**
   * The parameter order must match the argument order in bind. Four parameters are TextViews and
   * two are ImageViews, so swapping two of the same type would still compile but would store the
   * wrong views.
   */
  private FragmentTbSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView defaultSort,
      @NonNull LinearLayout priceSort, @NonNull ImageView priceSortImg,
      @NonNull TextView priceSortTitle, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView salesSort,
      @NonNull LinearLayout tmallFilter, @NonNull ImageView tmallFilterImg,
      @NonNull TextView tmallFilterTitle) {
    this.rootView = rootView;
    this.defaultSort = defaultSort;
    this.priceSort = priceSort;
    this.priceSortImg = priceSortImg;
    this.priceSortTitle = priceSortTitle;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.salesSort = salesSort;
    this.tmallFilter = tmallFilter;
    this.tmallFilterImg = tmallFilterImg;
    this.tmallFilterTitle = tmallFilterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTbSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTbSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; the addView below
    // handles attaching when it is requested.
    View root = inflater.inflate(R.layout.fragment_tb_search, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTbSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id name, and the first null one ends the block. For
    // example, if salesSort and tmallFilterImg are both missing, the exception names salesSort
    // because it is checked first.
    missingId: {
      id = R.id.defaultSort;
      // Each lookup is a generic call, so a view of the wrong class under a matching id fails with
      // ClassCastException rather than returning null.
      TextView defaultSort = ViewBindings.findChildViewById(rootView, id);
      if (defaultSort == null) {
        break missingId;
      }

      id = R.id.priceSort;
      LinearLayout priceSort = ViewBindings.findChildViewById(rootView, id);
      if (priceSort == null) {
        break missingId;
      }

      id = R.id.priceSortImg;
      ImageView priceSortImg = ViewBindings.findChildViewById(rootView, id);
      if (priceSortImg == null) {
        break missingId;
      }

      id = R.id.priceSortTitle;
      TextView priceSortTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceSortTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.salesSort;
      TextView salesSort = ViewBindings.findChildViewById(rootView, id);
      if (salesSort == null) {
        break missingId;
      }

      id = R.id.tmallFilter;
      LinearLayout tmallFilter = ViewBindings.findChildViewById(rootView, id);
      if (tmallFilter == null) {
        break missingId;
      }

      id = R.id.tmallFilterImg;
      ImageView tmallFilterImg = ViewBindings.findChildViewById(rootView, id);
      if (tmallFilterImg == null) {
        break missingId;
      }

      id = R.id.tmallFilterTitle;
      TextView tmallFilterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tmallFilterTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null views, which is what makes the public
      // fields safe to use without null checks.
      return new FragmentTbSearchBinding((LinearLayout) rootView, defaultSort, priceSort,
          priceSortImg, priceSortTitle, progressBar, recyclerView, salesSort, tmallFilter,
          tmallFilterImg, tmallFilterTitle);
    }
    // Resolves the id left by the failing step into its package:type/name form, so the message
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
