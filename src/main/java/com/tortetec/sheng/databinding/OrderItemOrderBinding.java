/*
 * Gives typed access to the order_item_order layout: a LinearLayout root with one ImageView and
 * nine TextViews. inflate builds the view tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and either returns a binding with every field set or throws. The
 * binding holds no state beyond these view references.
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
 * Binds order_item_order.
 */
public final class OrderItemOrderBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type, so callers can use LinearLayout methods without
   * casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyBtn;

  @NonNull
  public final TextView fanliAmount;

  @NonNull
  public final ImageView goodsImg;

  @NonNull
  public final TextView goodsTitle;

  @NonNull
  public final TextView isPriceCompare;

  @NonNull
  public final TextView isShare;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView paidTime;

  @NonNull
  public final TextView platformName;

  @NonNull
  public final TextView tradeID;

  /**
   * Private, so bind, which checks every view first, is the only way to create an instance.
   */
  private OrderItemOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView copyBtn,
      @NonNull TextView fanliAmount, @NonNull ImageView goodsImg, @NonNull TextView goodsTitle,
      @NonNull TextView isPriceCompare, @NonNull TextView isShare, @NonNull TextView orderStatus,
      @NonNull TextView paidTime, @NonNull TextView platformName, @NonNull TextView tradeID) {
    this.rootView = rootView;
    this.copyBtn = copyBtn;
    this.fanliAmount = fanliAmount;
    this.goodsImg = goodsImg;
    this.goodsTitle = goodsTitle;
    this.isPriceCompare = isPriceCompare;
    this.isShare = isShare;
    this.orderStatus = orderStatus;
    this.paidTime = paidTime;
    this.platformName = platformName;
    this.tradeID = tradeID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the addView below can do it. A true attachToParent
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.order_item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderItemOrderBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when a lookup returns null the error path reports
    // exactly that view's id, and views after it are not checked. Example: if copyBtn and
    // fanliAmount are present but goodsImg is absent, the block exits at goodsImg and the message
    // names goodsImg.
    int id;
    missingId: {
      id = R.id.copyBtn;
      TextView copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.fanliAmount;
      TextView fanliAmount = ViewBindings.findChildViewById(rootView, id);
      if (fanliAmount == null) {
        break missingId;
      }

      id = R.id.goodsImg;
      // Unlike the other lookups, this one must yield an ImageView; a view of another type under
      // this id throws ClassCastException on assignment.
      ImageView goodsImg = ViewBindings.findChildViewById(rootView, id);
      if (goodsImg == null) {
        break missingId;
      }

      id = R.id.goodsTitle;
      TextView goodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (goodsTitle == null) {
        break missingId;
      }

      id = R.id.isPriceCompare;
      TextView isPriceCompare = ViewBindings.findChildViewById(rootView, id);
      if (isPriceCompare == null) {
        break missingId;
      }

      id = R.id.isShare;
      TextView isShare = ViewBindings.findChildViewById(rootView, id);
      if (isShare == null) {
        break missingId;
      }

      id = R.id.orderStatus;
      TextView orderStatus = ViewBindings.findChildViewById(rootView, id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.paidTime;
      TextView paidTime = ViewBindings.findChildViewById(rootView, id);
      if (paidTime == null) {
        break missingId;
      }

      id = R.id.platformName;
      TextView platformName = ViewBindings.findChildViewById(rootView, id);
      if (platformName == null) {
        break missingId;
      }

      id = R.id.tradeID;
      TextView tradeID = ViewBindings.findChildViewById(rootView, id);
      if (tradeID == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new OrderItemOrderBinding((LinearLayout) rootView, copyBtn, fanliAmount, goodsImg,
          goodsTitle, isPriceCompare, isShare, orderStatus, paidTime, platformName, tradeID);
    }
    // getResourceName turns the failed id into its resource name for the message. It also throws
    // if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
