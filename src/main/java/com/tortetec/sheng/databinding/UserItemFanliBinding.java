/*
 * Wraps the view tree of the user_item_fanli layout so callers reach its twenty id'd children as
 * typed final fields instead of repeated lookups. Each inflate method builds the tree from that
 * layout and hands it to bind. bind can also be called directly on a tree inflated elsewhere. bind
 * resolves every child by id and builds the instance through the private constructor. Each
 * instance only holds references into one tree, reached through getRoot, and bind throws rather
 * than return a binding with any field left empty.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * The root must be a LinearLayout, because bind casts the passed view to that type after all child
 * lookups succeed.
 */
public final class UserItemFanliBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView days30;

  @NonNull
  public final LinearLayout days30Box;

  @NonNull
  public final TextView days30Rmb;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final TextView ljfl;

  @NonNull
  public final LinearLayout ljflBox;

  @NonNull
  public final TextView ljflRmb;

  @NonNull
  public final TextView textKtx;

  @NonNull
  public final TextView textKtxje;

  @NonNull
  public final TextView textRmb;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView tixianBtn;

  @NonNull
  public final TextView wdz;

  @NonNull
  public final LinearLayout wdzBox;

  @NonNull
  public final TextView wdzRmb;

  /**
   * Private so that instances come only from bind, which has already proven every argument
   * non-null; the constructor itself checks nothing.
   */
  private UserItemFanliBinding(@NonNull LinearLayout rootView, @NonNull TextView days30,
      @NonNull LinearLayout days30Box, @NonNull TextView days30Rmb, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4, @NonNull TextView ljfl,
      @NonNull LinearLayout ljflBox, @NonNull TextView ljflRmb, @NonNull TextView textKtx,
      @NonNull TextView textKtxje, @NonNull TextView textRmb, @NonNull TextView textView23,
      @NonNull TextView textView26, @NonNull TextView textView30, @NonNull TextView textView48,
      @NonNull TextView tixianBtn, @NonNull TextView wdz, @NonNull LinearLayout wdzBox,
      @NonNull TextView wdzRmb) {
    this.rootView = rootView;
    this.days30 = days30;
    this.days30Box = days30Box;
    this.days30Rmb = days30Rmb;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.ljfl = ljfl;
    this.ljflBox = ljflBox;
    this.ljflRmb = ljflRmb;
    this.textKtx = textKtx;
    this.textKtxje = textKtxje;
    this.textRmb = textRmb;
    this.textView23 = textView23;
    this.textView26 = textView26;
    this.textView30 = textView30;
    this.textView48 = textView48;
    this.tixianBtn = tixianBtn;
    this.wdz = wdz;
    this.wdzBox = wdzBox;
    this.wdzRmb = wdzRmb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemFanliBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_ size attributes are not applied; use the three-argument form when a parent is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemFanliBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params and
    // inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.user_item_fanli, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static UserItemFanliBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that failed;
    // falling through to the return means all twenty were found.
    missingId: {
      id = R.id.days30;
      // findChildViewById searches beneath rootView, and its generic result is cast to the
      // variable's type here, so a view of another class under this id throws ClassCastException.
      TextView days30 = ViewBindings.findChildViewById(rootView, id);
      if (days30 == null) {
        break missingId;
      }

      id = R.id.days30Box;
      LinearLayout days30Box = ViewBindings.findChildViewById(rootView, id);
      if (days30Box == null) {
        break missingId;
      }

      id = R.id.days30Rmb;
      TextView days30Rmb = ViewBindings.findChildViewById(rootView, id);
      if (days30Rmb == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.ljfl;
      TextView ljfl = ViewBindings.findChildViewById(rootView, id);
      if (ljfl == null) {
        break missingId;
      }

      id = R.id.ljflBox;
      LinearLayout ljflBox = ViewBindings.findChildViewById(rootView, id);
      if (ljflBox == null) {
        break missingId;
      }

      id = R.id.ljflRmb;
      TextView ljflRmb = ViewBindings.findChildViewById(rootView, id);
      if (ljflRmb == null) {
        break missingId;
      }

      id = R.id.textKtx;
      TextView textKtx = ViewBindings.findChildViewById(rootView, id);
      if (textKtx == null) {
        break missingId;
      }

      id = R.id.textKtxje;
      TextView textKtxje = ViewBindings.findChildViewById(rootView, id);
      if (textKtxje == null) {
        break missingId;
      }

      id = R.id.textRmb;
      TextView textRmb = ViewBindings.findChildViewById(rootView, id);
      if (textRmb == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.tixianBtn;
      TextView tixianBtn = ViewBindings.findChildViewById(rootView, id);
      if (tixianBtn == null) {
        break missingId;
      }

      id = R.id.wdz;
      TextView wdz = ViewBindings.findChildViewById(rootView, id);
      if (wdz == null) {
        break missingId;
      }

      id = R.id.wdzBox;
      LinearLayout wdzBox = ViewBindings.findChildViewById(rootView, id);
      if (wdzBox == null) {
        break missingId;
      }

      id = R.id.wdzRmb;
      TextView wdzRmb = ViewBindings.findChildViewById(rootView, id);
      if (wdzRmb == null) {
        break missingId;
      }

      // The child checks run before this cast, so a root of the wrong type is reported only once
      // every id has been found.
      return new UserItemFanliBinding((LinearLayout) rootView, days30, days30Box, days30Rmb,
          divider2, divider3, divider4, ljfl, ljflBox, ljflRmb, textKtx, textKtxje, textRmb,
          textView23, textView26, textView30, textView48, tixianBtn, wdz, wdzBox, wdzRmb);
    }
    // Reached only by a break. Example: days30 exists but days30Box does not, so id holds
    // R.id.days30Box, and getResourceName turns it into a package:type/entry string ending in
    // id/days30Box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
