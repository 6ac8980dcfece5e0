/*
 * Gives typed, non-null references to the six views of the dialog_settings layout under its
 * LinearLayout top view. inflate builds the layout and passes its top view to bind. bind looks the
 * ids up in order and either constructs the binding or throws a NullPointerException naming the
 * first id it could not find.
 */
package de.renvalio.booth360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import de.renvalio.booth360.R;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText adminEmailInput;

  @NonNull
  public final TextInputEditText adminPasswordInput;

  @NonNull
  public final TextInputEditText apiBaseInput;

  @NonNull
  public final SwitchMaterial frontCameraSwitch;

  @NonNull
  public final TextView setupError;

  @NonNull
  public final ProgressBar setupProgress;

  /**
   * Private, and reached only from bind after all six lookups succeed, so every field it sets is
   * non-null.
   */
  private DialogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText adminEmailInput, @NonNull TextInputEditText adminPasswordInput,
      @NonNull TextInputEditText apiBaseInput, @NonNull SwitchMaterial frontCameraSwitch,
      @NonNull TextView setupError, @NonNull ProgressBar setupProgress) {
    this.rootView = rootView;
    this.adminEmailInput = adminEmailInput;
    this.adminPasswordInput = adminPasswordInput;
    this.apiBaseInput = apiBaseInput;
    this.frontCameraSwitch = frontCameraSwitch;
    this.setupError = setupError;
    this.setupProgress = setupProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout's LinearLayout, not parent. Attaching,
    // if asked, is done by hand on the next line, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last id tried, so after a break it names the view that was missing. For
    // example, if setupError were absent, the first four lookups would pass, the fifth would
    // break, and the message would name setupError.
    missingId: {
      id = R.id.adminEmailInput;
      TextInputEditText adminEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (adminEmailInput == null) {
        break missingId;
      }

      id = R.id.adminPasswordInput;
      TextInputEditText adminPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (adminPasswordInput == null) {
        break missingId;
      }

      id = R.id.apiBaseInput;
      TextInputEditText apiBaseInput = ViewBindings.findChildViewById(rootView, id);
      if (apiBaseInput == null) {
        break missingId;
      }

      id = R.id.frontCameraSwitch;
      SwitchMaterial frontCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (frontCameraSwitch == null) {
        break missingId;
      }

      id = R.id.setupError;
      TextView setupError = ViewBindings.findChildViewById(rootView, id);
      if (setupError == null) {
        break missingId;
      }

      id = R.id.setupProgress;
      ProgressBar setupProgress = ViewBindings.findChildViewById(rootView, id);
      if (setupProgress == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a LinearLayout, even though all six views
      // were found.
      return new DialogSettingsBinding((LinearLayout) rootView, adminEmailInput, adminPasswordInput,
          apiBaseInput, frontCameraSwitch, setupError, setupProgress);
    }
    // Reached only by a break. getResourceName turns the stored id into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
