/*
 * Gives typed access to one search_item_goods view: a MaterialCardView root, one ImageView and
 * seven TextViews. inflate creates the card and hands it to bind, which resolves each child id in
 * turn. bind returns a binding only when all eight are found; otherwise it throws, naming the
 * first missing id.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.tortetec.sheng.R;

/**
 * Binds search_item_goods: one search result card.
 */
public final class SearchItemGoodsBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView, so getRoot gives card methods without a cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView coupon;

  @NonNull
  public final TextView focusTag;

  @NonNull
  public final ImageView goodsImg;

  @NonNull
  public final TextView preFanliAmount;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView shopTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView volume;

  private SearchItemGoodsBinding(@NonNull MaterialCardView rootView, @NonNull TextView coupon,
      @NonNull TextView focusTag, @NonNull ImageView goodsImg, @NonNull TextView preFanliAmount,
      @NonNull TextView price, @NonNull TextView shopTitle, @NonNull TextView title,
      @NonNull TextView volume) {
    this.rootView = rootView;
    this.coupon = coupon;
    this.focusTag = focusTag;
    this.goodsImg = goodsImg;
    this.preFanliAmount = preFanliAmount;
    this.price = price;
    this.shopTitle = shopTitle;
    this.title = title;
    this.volume = volume;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchItemGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at this step. The card is added to parent below only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.search_item_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemGoodsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id before searching, so the error path after the labeled block
    // reports the id that failed. Example: with coupon and focusTag found but goodsImg missing,
    // the block exits at goodsImg and the message carries goodsImg's resource name.
    int id;
    missingId: {
      id = R.id.coupon;
      TextView coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.focusTag;
      TextView focusTag = ViewBindings.findChildViewById(rootView, id);
      if (focusTag == null) {
        break missingId;
      }

      id = R.id.goodsImg;
      // Must resolve to an ImageView; any other view type under this id throws ClassCastException
      // here.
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

      id = R.id.shopTitle;
      TextView shopTitle = ViewBindings.findChildViewById(rootView, id);
      if (shopTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.volume;
      TextView volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      // The cast requires the bound root to be a MaterialCardView, else it throws
      // ClassCastException.
      return new SearchItemGoodsBinding((MaterialCardView) rootView, coupon, focusTag, goodsImg,
          preFanliAmount, price, shopTitle, title, volume);
    }
    // Converts the failed numeric id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
