/*
 * Gives typed access to the image and four text views of one goods_item view under a LinearLayout
 * root. inflate builds the tree and calls bind. bind looks up the five children in a fixed order,
 * throwing at the first missing one, and passes them all to the private constructor, which only
 * stores them.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * View binding for R.layout.goods_item.
 */
public final class GoodsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coupon;

  @NonNull
  public final ImageView goodsImg;

  @NonNull
  public final TextView preFanliAmount;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  /**
   * Four of these parameters are TextViews. The argument order in bind must match this order
   * exactly, because swapping any two would still compile.
   */
  private GoodsItemBinding(@NonNull LinearLayout rootView, @NonNull TextView coupon,
      @NonNull ImageView goodsImg, @NonNull TextView preFanliAmount, @NonNull TextView price,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.coupon = coupon;
    this.goodsImg = goodsImg;
    this.preFanliAmount = preFanliAmount;
    this.price = price;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent supplies only layout params; the addView below
    // handles attaching.
    View root = inflater.inflate(R.layout.goods_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run coupon, goodsImg, preFanliAmount, price, title, and the first null one exits the
    // block with its id kept. For example, if price and title are both missing, the message names
    // price.
    missingId: {
      id = R.id.coupon;
      TextView coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.goodsImg;
      // The generic lookup fails with ClassCastException if the goodsImg id belongs to a view that
      // is not an ImageView.
      ImageView goodsImg = ViewBindings.findChildViewById(rootView, id);
      if (goodsImg == null) {
        break missingId;
      }

      id = R.id.preFanliAmount;
      TextView preFanliAmount = ViewBindings.findChildViewById(rootView, id);
      if (preFanliAmount == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so every public field is non-null.
      return new GoodsItemBinding((LinearLayout) rootView, coupon, goodsImg, preFanliAmount, price,
          title);
    }
    // The resource name in package:type/name form tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
