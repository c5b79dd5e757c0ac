/*
 * Binds a list item layout with an image and a title, stored in final fields beside the
 * ConstraintLayout root. inflate creates the item view and passes it to bind, which throws with
 * the resource name of the first id it cannot find.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

public final class CategoryRightItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView subCategoryImage;

  @NonNull
  public final TextView subCategoryTitle;

  private CategoryRightItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView subCategoryImage, @NonNull TextView subCategoryTitle) {
    this.rootView = rootView;
    this.subCategoryImage = subCategoryImage;
    this.subCategoryTitle = subCategoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryRightItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes have nothing to resolve against, so they are
    // dropped until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryRightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the item root rather than parent because attaching is left to the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.category_right_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryRightItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // subCategoryImage is looked up first, so an item missing both views reports subCategoryImage.
    missingId: {
      id = R.id.subCategoryImage;
      ImageView subCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (subCategoryImage == null) {
        break missingId;
      }

      id = R.id.subCategoryTitle;
      TextView subCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (subCategoryTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new CategoryRightItemBinding((ConstraintLayout) rootView, subCategoryImage,
          subCategoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
