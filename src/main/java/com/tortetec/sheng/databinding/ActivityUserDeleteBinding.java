/*
 * Binds activity_user_delete, whose LinearLayout root contains one deleteBtn Button. inflate
 * inflates the layout, optionally attaches it, and passes the root to bind. bind finds the button
 * by id and builds the binding, or throws a NullPointerException that names the missing id.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds activity_user_delete.
 */
public final class ActivityUserDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteBtn;

  /**
   * Private; reachable only through bind once deleteBtn has been found.
   */
  private ActivityUserDeleteBinding(@NonNull LinearLayout rootView, @NonNull Button deleteBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; the explicit addView attaches the root, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup, so a failure here always reports deleteBtn.
    missingId: {
      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // Requires the passed view to be a LinearLayout; any other root type fails this cast after
      // the lookup.
      return new ActivityUserDeleteBinding((LinearLayout) rootView, deleteBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
