/*
 * Gives typed access to the load_failed layout: a LinearLayout root and a Button with id reload.
 * bind fails fast with a NullPointerException naming the missing id when the button is not found
 * under the root. Callers therefore never receive a binding with a null reload.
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
 * View binding for R.layout.load_failed.
 */
public final class LoadFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button reload;

  private LoadFailedBinding(@NonNull LinearLayout rootView, @NonNull Button reload) {
    this.rootView = rootView;
    this.reload = reload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.load_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadFailedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reload;
      // findChildViewById is generic, so a view with this id that is not a Button fails with
      // ClassCastException on this assignment rather than yielding null.
      Button reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      return new LoadFailedBinding((LinearLayout) rootView, reload);
    }
    // getResourceName turns the numeric id into its resource name so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
