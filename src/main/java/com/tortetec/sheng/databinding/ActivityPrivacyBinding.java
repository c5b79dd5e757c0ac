/*
 * Binds the privacy settings screen: a ScrollView root holding seven TextViews and one
 * SwitchCompat. Both inflate overloads inflate detached and pass the root to bind. bind must find
 * all eight views, in the order deleteRow, icpNumber, logoutRow, privacyRow, registrationID,
 * switch1, termsRow, version, before it builds the binding.
 */
package com.tortetec.sheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortetec.sheng.R;

/**
 * Binds activity_privacy.
 */
public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView deleteRow;

  @NonNull
  public final TextView icpNumber;

  @NonNull
  public final TextView logoutRow;

  @NonNull
  public final TextView privacyRow;

  @NonNull
  public final TextView registrationID;

  @NonNull
  public final SwitchCompat switch1;

  @NonNull
  public final TextView termsRow;

  @NonNull
  public final TextView version;

  private ActivityPrivacyBinding(@NonNull ScrollView rootView, @NonNull TextView deleteRow,
      @NonNull TextView icpNumber, @NonNull TextView logoutRow, @NonNull TextView privacyRow,
      @NonNull TextView registrationID, @NonNull SwitchCompat switch1, @NonNull TextView termsRow,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.deleteRow = deleteRow;
    this.icpNumber = icpNumber;
    this.logoutRow = logoutRow;
    this.privacyRow = privacyRow;
    this.registrationID = registrationID;
    this.switch1 = switch1;
    this.termsRow = termsRow;
    this.version = version;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the returned view the ScrollView root that bind casts. Attaching
    // happens here on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, and a null result breaks out with that id intact. For
    // example, with registrationID and version both missing, the exception names registrationID,
    // and the switch and later rows are never searched.
    missingId: {
      id = R.id.deleteRow;
      TextView deleteRow = ViewBindings.findChildViewById(rootView, id);
      if (deleteRow == null) {
        break missingId;
      }

      id = R.id.icpNumber;
      TextView icpNumber = ViewBindings.findChildViewById(rootView, id);
      if (icpNumber == null) {
        break missingId;
      }

      id = R.id.logoutRow;
      TextView logoutRow = ViewBindings.findChildViewById(rootView, id);
      if (logoutRow == null) {
        break missingId;
      }

      id = R.id.privacyRow;
      TextView privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      id = R.id.registrationID;
      TextView registrationID = ViewBindings.findChildViewById(rootView, id);
      if (registrationID == null) {
        break missingId;
      }

      id = R.id.switch1;
      // findChildViewById is generic, so a view of another class under this id fails here with
      // ClassCastException rather than returning null.
      SwitchCompat switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.termsRow;
      TextView termsRow = ViewBindings.findChildViewById(rootView, id);
      if (termsRow == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeeded, so no field of the binding is null. A root
      // that is not a ScrollView makes this cast throw.
      return new ActivityPrivacyBinding((ScrollView) rootView, deleteRow, icpNumber, logoutRow,
          privacyRow, registrationID, switch1, termsRow, version);
    }
    // The message has the form "Missing required view with ID: package:id/name", using the id left
    // by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
