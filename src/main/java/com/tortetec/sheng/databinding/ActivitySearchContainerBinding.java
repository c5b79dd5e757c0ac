/*
 * Wraps an inflated activity_search_container view tree and keeps direct references to its back
 * ImageView, keywords EditText, tabs TabLayout and viewPager2 ViewPager2, so callers can skip
 * repeated findViewById lookups. Both inflate overloads inflate the layout, optionally attach it
 * to a parent, and pass the root to bind. bind resolves each child by id and builds the instance
 * through the private constructor. bind can also be called on its own for a view inflated
 * elsewhere, and it returns a binding only when all four children are found.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.tortetec.sheng.R;

/**
 * Binds activity_search_container: search bar, platform tabs and the page holder.
 */
public final class ActivitySearchContainerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so the layout's top element
   * must be one, or bind throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final EditText keywords;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivitySearchContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull EditText keywords, @NonNull TabLayout tabs, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.back = back;
    this.keywords = keywords;
    this.tabs = tabs;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the inflater compute layout params from parent, and the
    // explicit addView below does the attaching. If attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchContainerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. A null result breaks out with id still holding that
    // view's id, so the message names the first missing view in the order back, keywords, tabs,
    // viewPager2, and later views are not looked up.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.keywords;
      EditText keywords = ViewBindings.findChildViewById(rootView, id);
      if (keywords == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivitySearchContainerBinding((LinearLayout) rootView, back, keywords, tabs,
          viewPager2);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception reads as
    // a layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
