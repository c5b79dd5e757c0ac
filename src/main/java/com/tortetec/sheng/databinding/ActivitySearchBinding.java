/*
 * Binds the views of the activity_search layout to typed fields so callers can reach them without
 * repeated lookups. Callers either inflate the layout through one of the inflate methods, which
 * end in bind, or pass an already inflated root to bind directly. bind looks up each required
 * child by id in a fixed order and hands them all to the private constructor, so every field of a
 * returned instance holds a view that was found. The first id not found is reported by name in a
 * NullPointerException. getRoot returns the outer ConstraintLayout, which is also exposed as
 * container.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.tortetec.sheng.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; it is the same object that container holds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout2;

  @NonNull
  public final ImageView back;

  /**
   * This view is not looked up by id: bind stores the root view itself here, so container and
   * getRoot return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView defaultSort;

  @NonNull
  public final EditText keyword;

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
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout tmallFilter;

  @NonNull
  public final ImageView tmallFilterImg;

  @NonNull
  public final TextView tmallFilterTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is a non-null view
   * from the same inflated tree.
   */
  private ActivitySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout2, @NonNull ImageView back,
      @NonNull ConstraintLayout container, @NonNull TextView defaultSort, @NonNull EditText keyword,
      @NonNull LinearLayout priceSort, @NonNull ImageView priceSortImg,
      @NonNull TextView priceSortTitle, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView salesSort,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout tmallFilter,
      @NonNull ImageView tmallFilterImg, @NonNull TextView tmallFilterTitle) {
    this.rootView = rootView;
    this.appBarLayout2 = appBarLayout2;
    this.back = back;
    this.container = container;
    this.defaultSort = defaultSort;
    this.keyword = keyword;
    this.priceSort = priceSort;
    this.priceSortImg = priceSortImg;
    this.priceSortTitle = priceSortTitle;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.salesSort = salesSort;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tmallFilter = tmallFilter;
    this.tmallFilterImg = tmallFilterImg;
    this.tmallFilterTitle = tmallFilterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent supplies layout params for the root and the root is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below lets a non-null parent still supply layout params
    // during inflation while this method decides on attaching; when attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether or not it was attached, the root goes through the same lookups, so an inflated
    // layout that lacks an id fails here just as a passed-in view would.
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.appBarLayout2;
      AppBarLayout appBarLayout2 = rootView.findViewById(id);
      if (appBarLayout2 == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws a ClassCastException
      // before the remaining lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.defaultSort;
      TextView defaultSort = rootView.findViewById(id);
      if (defaultSort == null) {
        break missingId;
      }

      id = R.id.keyword;
      EditText keyword = rootView.findViewById(id);
      if (keyword == null) {
        break missingId;
      }

      id = R.id.priceSort;
      LinearLayout priceSort = rootView.findViewById(id);
      if (priceSort == null) {
        break missingId;
      }

      id = R.id.priceSortImg;
      ImageView priceSortImg = rootView.findViewById(id);
      if (priceSortImg == null) {
        break missingId;
      }

      id = R.id.priceSortTitle;
      TextView priceSortTitle = rootView.findViewById(id);
      if (priceSortTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.salesSort;
      TextView salesSort = rootView.findViewById(id);
      if (salesSort == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The resource id is tmall_filter, with an underscore, while the field is tmallFilter; a
      // rename of the id in the layout must be matched here.
      id = R.id.tmall_filter;
      LinearLayout tmallFilter = rootView.findViewById(id);
      if (tmallFilter == null) {
        break missingId;
      }

      id = R.id.tmallFilterImg;
      ImageView tmallFilterImg = rootView.findViewById(id);
      if (tmallFilterImg == null) {
        break missingId;
      }

      id = R.id.tmallFilterTitle;
      TextView tmallFilterTitle = rootView.findViewById(id);
      if (tmallFilterTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new ActivitySearchBinding((ConstraintLayout) rootView, appBarLayout2, back, container,
          defaultSort, keyword, priceSort, priceSortImg, priceSortTitle, progressBar, recyclerView,
          salesSort, swipeRefreshLayout, tmallFilter, tmallFilterImg, tmallFilterTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // back view, for example, is reported under its id/back entry rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
