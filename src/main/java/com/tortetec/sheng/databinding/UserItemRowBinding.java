/*
 * Wraps the user_item_row layout, a ConstraintLayout holding an image, a text and two plain views,
 * as typed fields. inflate builds the tree from R.layout.user_item_row and passes it to bind. bind
 * finds each child by id, in the order firstLine, img, lastLine, title, and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class UserItemRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under this id is accepted; the same holds for lastLine.
   */
  @NonNull
  public final View firstLine;

  @NonNull
  public final ImageView img;

  @NonNull
  public final View lastLine;

  @NonNull
  public final TextView title;

  private UserItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull View firstLine,
      @NonNull ImageView img, @NonNull View lastLine, @NonNull TextView title) {
    this.rootView = rootView;
    this.firstLine = firstLine;
    this.img = img;
    this.lastLine = lastLine;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row root itself; when the flag is true,
    // the explicit addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.user_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.firstLine;
      View firstLine = ViewBindings.findChildViewById(rootView, id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.lastLine;
      View lastLine = ViewBindings.findChildViewById(rootView, id);
      if (lastLine == null) {
        break missingId;
      }

      // Other layouts may use the same title id without clashing, because each binding searches
      // only beneath its own root.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The constructor runs only here, after all four lookups returned non-null views.
      return new UserItemRowBinding((ConstraintLayout) rootView, firstLine, img, lastLine, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
