/*
 * Gives typed access to the check box, image and four text views of one goods_item_row view, under
 * a LinearLayout root. inflate creates the tree and passes it to bind. bind finds the six children
 * by id and stops at the first missing one with an exception naming it. When all are found, it
 * hands them to the private constructor, which only stores them.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds goods_item_row: one goods row of the favorite and history lists.
 */
public final class GoodsItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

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
   * The order must match bind's argument list. coupon, preFanliAmount, price and title are all
   * TextViews, so a misordered call would compile but bind the wrong text views.
   */
  private GoodsItemRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView coupon, @NonNull ImageView goodsImg, @NonNull TextView preFanliAmount,
      @NonNull TextView price, @NonNull TextView title) {
    this.rootView = rootView;
    this.checkBox = checkBox;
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
  public static GoodsItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoodsItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation; attaching is done by addView below.
    View root = inflater.inflate(R.layout.goods_item_row, parent, false);
    // A true attachToParent with a null parent ends in NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsItemRowBinding bind(@NonNull View rootView) {
    int id;
    // checkBox is looked up first, then the other five, each with an early exit. If checkBox and
    // title are both missing, the message names checkBox.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.coupon;
      TextView coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.goodsImg;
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

      // Reached only after all six lookups returned views, which is why the fields need no null
      // checks.
      return new GoodsItemRowBinding((LinearLayout) rootView, checkBox, coupon, goodsImg,
          preFanliAmount, price, title);
    }
    // Resolves the failing id into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
