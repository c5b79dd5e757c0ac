/*
 * Holds typed references to the views of the detail_item_main layout, so callers read fields
 * instead of repeating id lookups. Either inflate overload creates the layout and hands its root
 * to bind, or a caller with an already inflated root calls bind directly. bind looks up each
 * required child in a fixed order and stops at the first id it cannot find, throwing
 * NullPointerException that names that id. Only when all thirty-seven children are found does it
 * build the binding through the private constructor. The root must be a LinearLayout, and every
 * field is final, so one binding stays tied to one inflated view tree.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tortetec.sheng.R;

/**
 * The class is final and its constructor private, so instances come only from bind, which both
 * inflate overloads reach.
 */
public final class DetailItemMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actualPrice;

  /**
   * couponLeft and couponRight are FrameLayout containers, not text views, so bind looks them up
   * with the FrameLayout type.
   */
  @NonNull
  public final FrameLayout couponLeft;

  @NonNull
  public final TextView couponPrice;

  @NonNull
  public final FrameLayout couponRight;

  @NonNull
  public final TextView couponTime;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView detailPicsTitle;

  @NonNull
  public final TextView dsrPercent;

  @NonNull
  public final TextView dsrScore;

  @NonNull
  public final TextView dtitle;

  @NonNull
  public final TextView fanliNoticeTitle;

  @NonNull
  public final TextView hours;

  /**
   * jhsBox, linearLayout1 and maochaoquanBox are LinearLayout containers inside the root, each a
   * required child like the text views.
   */
  @NonNull
  public final LinearLayout jhsBox;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout maochaoquanBox;

  @NonNull
  public final TextView milliseconds;

  @NonNull
  public final TextView minutes;

  @NonNull
  public final TextView monthSales;

  @NonNull
  public final TextView openShop;

  @NonNull
  public final TextView openShopGoodsList;

  @NonNull
  public final TextView pageNum;

  @NonNull
  public final TextView preFanliAmount;

  @NonNull
  public final TextView seconds;

  @NonNull
  public final TextView servicePercent;

  @NonNull
  public final TextView serviceScore;

  @NonNull
  public final TextView shipPercent;

  @NonNull
  public final TextView shipScore;

  /**
   * shopLogo is the only ImageView child; its declared type must keep matching the widget class in
   * the layout.
   */
  @NonNull
  public final ImageView shopLogo;

  @NonNull
  public final TextView shopName;

  @NonNull
  public final TextView showFanliNoticeBtn;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * viewPager is an androidx ViewPager2, the last child bind checks.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private DetailItemMainBinding(@NonNull LinearLayout rootView, @NonNull TextView actualPrice,
      @NonNull FrameLayout couponLeft, @NonNull TextView couponPrice,
      @NonNull FrameLayout couponRight, @NonNull TextView couponTime, @NonNull TextView desc,
      @NonNull TextView detailPicsTitle, @NonNull TextView dsrPercent, @NonNull TextView dsrScore,
      @NonNull TextView dtitle, @NonNull TextView fanliNoticeTitle, @NonNull TextView hours,
      @NonNull LinearLayout jhsBox, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout maochaoquanBox, @NonNull TextView milliseconds,
      @NonNull TextView minutes, @NonNull TextView monthSales, @NonNull TextView openShop,
      @NonNull TextView openShopGoodsList, @NonNull TextView pageNum,
      @NonNull TextView preFanliAmount, @NonNull TextView seconds,
      @NonNull TextView servicePercent, @NonNull TextView serviceScore,
      @NonNull TextView shipPercent, @NonNull TextView shipScore, @NonNull ImageView shopLogo,
      @NonNull TextView shopName, @NonNull TextView showFanliNoticeBtn, @NonNull TextView textView10,
      @NonNull TextView textView12, @NonNull TextView textView3, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textView9, @NonNull ViewPager2 viewPager) {
    // Assignments only: the constructor does no lookups or checks of its own and relies on bind
    // for both.
    this.rootView = rootView;
    this.actualPrice = actualPrice;
    this.couponLeft = couponLeft;
    this.couponPrice = couponPrice;
    this.couponRight = couponRight;
    this.couponTime = couponTime;
    this.desc = desc;
    this.detailPicsTitle = detailPicsTitle;
    this.dsrPercent = dsrPercent;
    this.dsrScore = dsrScore;
    this.dtitle = dtitle;
    this.fanliNoticeTitle = fanliNoticeTitle;
    this.hours = hours;
    this.jhsBox = jhsBox;
    this.linearLayout1 = linearLayout1;
    this.maochaoquanBox = maochaoquanBox;
    this.milliseconds = milliseconds;
    this.minutes = minutes;
    this.monthSales = monthSales;
    this.openShop = openShop;
    this.openShopGoodsList = openShopGoodsList;
    this.pageNum = pageNum;
    this.preFanliAmount = preFanliAmount;
    this.seconds = seconds;
    this.servicePercent = servicePercent;
    this.serviceScore = serviceScore;
    this.shipPercent = shipPercent;
    this.shipScore = shipScore;
    this.shopLogo = shopLogo;
    this.shopName = shopName;
    this.showFanliNoticeBtn = showFanliNoticeBtn;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.textView3 = textView3;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call; it is the view a caller adds to a container or returns
    // as an item view.
    return rootView;
  }

  @NonNull
  public static DetailItemMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflater has no container from which to
    // build the root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailItemMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters suited to parent without
    // adding the view. Attaching is done separately below, so bind always receives the layout's
    // own root rather than the parent that inflating with true would return.
    View root = inflater.inflate(R.layout.detail_item_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, but the root itself must be a
   * LinearLayout, because the constructor call casts it. A root of another type fails with
   * ClassCastException only after all lookups succeed.
   */
  @NonNull
  public static DetailItemMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the child that was
    // null. Lookups after the failing one never run.
    missingId: {
      // Lookups run in field order. Example: if couponLeft is absent, actualPrice is found, id
      // becomes R.id.couponLeft, the null check breaks out, and no later id is checked.
      id = R.id.actualPrice;
      // findChildViewById has a generic return type, so the assignment to a TextView local casts
      // the result. A view with this id but a different class fails here with ClassCastException
      // rather than returning null.
      TextView actualPrice = ViewBindings.findChildViewById(rootView, id);
      if (actualPrice == null) {
        break missingId;
      }

      id = R.id.couponLeft;
      FrameLayout couponLeft = ViewBindings.findChildViewById(rootView, id);
      if (couponLeft == null) {
        break missingId;
      }

      id = R.id.couponPrice;
      TextView couponPrice = ViewBindings.findChildViewById(rootView, id);
      if (couponPrice == null) {
        break missingId;
      }

      id = R.id.couponRight;
      FrameLayout couponRight = ViewBindings.findChildViewById(rootView, id);
      if (couponRight == null) {
        break missingId;
      }

      id = R.id.couponTime;
      TextView couponTime = ViewBindings.findChildViewById(rootView, id);
      if (couponTime == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.detailPicsTitle;
      TextView detailPicsTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailPicsTitle == null) {
        break missingId;
      }

      id = R.id.dsrPercent;
      TextView dsrPercent = ViewBindings.findChildViewById(rootView, id);
      if (dsrPercent == null) {
        break missingId;
      }

      id = R.id.dsrScore;
      TextView dsrScore = ViewBindings.findChildViewById(rootView, id);
      if (dsrScore == null) {
        break missingId;
      }

      id = R.id.dtitle;
      TextView dtitle = ViewBindings.findChildViewById(rootView, id);
      if (dtitle == null) {
        break missingId;
      }

      id = R.id.fanliNoticeTitle;
      TextView fanliNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (fanliNoticeTitle == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.jhsBox;
      LinearLayout jhsBox = ViewBindings.findChildViewById(rootView, id);
      if (jhsBox == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.maochaoquanBox;
      LinearLayout maochaoquanBox = ViewBindings.findChildViewById(rootView, id);
      if (maochaoquanBox == null) {
        break missingId;
      }

      // hours, minutes, seconds and milliseconds are four separate required lookups; removing any
      // one of them from the layout makes bind throw with that id.
      id = R.id.milliseconds;
      TextView milliseconds = ViewBindings.findChildViewById(rootView, id);
      if (milliseconds == null) {
        break missingId;
      }

      id = R.id.minutes;
      TextView minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.monthSales;
      TextView monthSales = ViewBindings.findChildViewById(rootView, id);
      if (monthSales == null) {
        break missingId;
      }

      id = R.id.openShop;
      TextView openShop = ViewBindings.findChildViewById(rootView, id);
      if (openShop == null) {
        break missingId;
      }

      id = R.id.openShopGoodsList;
      TextView openShopGoodsList = ViewBindings.findChildViewById(rootView, id);
      if (openShopGoodsList == null) {
        break missingId;
      }

      id = R.id.pageNum;
      TextView pageNum = ViewBindings.findChildViewById(rootView, id);
      if (pageNum == null) {
        break missingId;
      }

      id = R.id.preFanliAmount;
      TextView preFanliAmount = ViewBindings.findChildViewById(rootView, id);
      if (preFanliAmount == null) {
        break missingId;
      }

        id = R.id.seconds;
        TextView seconds = ViewBindings.findChildViewById(rootView, id);
      if (seconds == null) {
        break missingId;
      }

        id = R.id.servicePercent;
        TextView servicePercent = ViewBindings.findChildViewById(rootView, id);
      if (servicePercent == null) {
        break missingId;
      }

        id = R.id.serviceScore;
        TextView serviceScore = ViewBindings.findChildViewById(rootView, id);
      if (serviceScore == null) {
        break missingId;
      }

        id = R.id.shipPercent;
        TextView shipPercent = ViewBindings.findChildViewById(rootView, id);
      if (shipPercent == null) {
        break missingId;
      }

        id = R.id.shipScore;
        TextView shipScore = ViewBindings.findChildViewById(rootView, id);
      if (shipScore == null) {
        break missingId;
      }

        // The ImageView lookup follows the same rule as the others: its local type must match the
        // layout widget, or the implicit cast fails.
        id = R.id.shopLogo;
        ImageView shopLogo = ViewBindings.findChildViewById(rootView, id);
      if (shopLogo == null) {
        break missingId;
      }

        id = R.id.shopName;
        TextView shopName = ViewBindings.findChildViewById(rootView, id);
      if (shopName == null) {
        break missingId;
      }

        id = R.id.showFanliNoticeBtn;
        TextView showFanliNoticeBtn = ViewBindings.findChildViewById(rootView, id);
      if (showFanliNoticeBtn == null) {
        break missingId;
      }

        id = R.id.textView10;
        TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

        id = R.id.textView12;
        TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

        id = R.id.textView3;
        TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

        id = R.id.textView7;
        TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

        id = R.id.textView8;
        TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

        id = R.id.textView9;
        TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

        // viewPager is the last check, so passing it means all thirty-seven lookups succeeded and
        // every constructor argument is non-null.
        id = R.id.viewPager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

        // The LinearLayout cast is where a root of another type fails. The argument list follows
        // the constructor's parameter order, which type checking cannot guard for the many
        // TextView arguments.
        return new DetailItemMainBinding((LinearLayout) rootView, actualPrice, couponLeft,
              couponPrice, couponRight, couponTime, desc, detailPicsTitle, dsrPercent, dsrScore,
              dtitle, fanliNoticeTitle, hours, jhsBox, linearLayout1, maochaoquanBox, milliseconds,
              minutes, monthSales, openShop, openShopGoodsList, pageNum, preFanliAmount, seconds,
              servicePercent, serviceScore, shipPercent, shipScore, shopLogo, shopName,
              showFanliNoticeBtn, textView10, textView12, textView3, textView7, textView8,
              textView9, viewPager);
      }
      // getResourceName turns the numeric id into a name of the form package:type/entry, for
      // example com.tortetec.sheng:id/couponLeft, so the message names the layout id instead of a
      // raw number.
      String missingId = rootView.getResources().getResourceName(id);
      // Throwing instead of returning null means a caller never receives a binding with a null
      // field.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
