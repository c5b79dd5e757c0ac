/*
 * Gives typed access to a shop_item_shop view: a LinearLayout root with two ImageViews and seven
 * TextViews, six of them in percent and score pairs. inflate creates the view tree, and bind
 * resolves the nine children by id in a fixed order. bind returns a binding only when every one is
 * found and otherwise throws with the first missing id.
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
 * Binds shop_item_shop: the shop header row with its scores.
 */
public final class ShopItemShopBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dsrPercent;

  @NonNull
  public final TextView dsrScore;

  @NonNull
  public final TextView servicePercent;

  @NonNull
  public final TextView serviceScore;

  @NonNull
  public final TextView shipPercent;

  @NonNull
  public final TextView shipScore;

  @NonNull
  public final ImageView shopLogo;

  @NonNull
  public final TextView shopName;

  @NonNull
  public final ImageView shopTypeImage;

  /**
   * Only bind calls this, after all nine lookups succeed, so every public field is non-null.
   */
  private ShopItemShopBinding(@NonNull LinearLayout rootView, @NonNull TextView dsrPercent,
      @NonNull TextView dsrScore, @NonNull TextView servicePercent, @NonNull TextView serviceScore,
      @NonNull TextView shipPercent, @NonNull TextView shipScore, @NonNull ImageView shopLogo,
      @NonNull TextView shopName, @NonNull ImageView shopTypeImage) {
    this.rootView = rootView;
    this.dsrPercent = dsrPercent;
    this.dsrScore = dsrScore;
    this.servicePercent = servicePercent;
    this.serviceScore = serviceScore;
    this.shipPercent = shipPercent;
    this.shipScore = shipScore;
    this.shopLogo = shopLogo;
    this.shopName = shopName;
    this.shopTypeImage = shopTypeImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopItemShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopItemShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. Attaching waits for the addView below, done only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.shop_item_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopItemShopBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the labeled block is left early the message names
    // exactly the view that was not found, and later views are not examined. Example: if
    // dsrPercent and dsrScore resolve but servicePercent does not, the error names servicePercent.
    int id;
    missingId: {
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

      id = R.id.shopLogo;
      // shopLogo and shopTypeImage are the two lookups that must be ImageViews. A different view
      // type under either id throws ClassCastException on assignment.
      ImageView shopLogo = ViewBindings.findChildViewById(rootView, id);
      if (shopLogo == null) {
        break missingId;
      }

      id = R.id.shopName;
      TextView shopName = ViewBindings.findChildViewById(rootView, id);
      if (shopName == null) {
        break missingId;
      }

      id = R.id.shopTypeImage;
      ImageView shopTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (shopTypeImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ShopItemShopBinding((LinearLayout) rootView, dsrPercent, dsrScore, servicePercent,
          serviceScore, shipPercent, shipScore, shopLogo, shopName, shopTypeImage);
    }
    // getResourceName converts the failed id into a readable name. It also throws if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
