/*
 * Wraps the fragment_onboarding_main layout, a ConstraintLayout root with buttons, images and
 * three included layouts. Unlike the other bindings, some views are optional. btnSpacer and the
 * two test-version label bindings are stored as null when the layout lacks them, while every other
 * view must be present or bind throws. The inflate methods funnel into bind, and only bind calls
 * the private constructor. That means every @NonNull field is set once all required lookups have
 * succeeded.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.R;

public final class FragmentOnboardingMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgImage;

  /**
   * Nullable because bind accepts a layout without btn_spacer, so callers must null-check it
   * before use.
   */
  @Nullable
  public final View btnSpacer;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * demoContainer is a MaterialButton despite its name, so button APIs apply to it, not container
   * APIs.
   */
  @NonNull
  public final MaterialButton demoContainer;

  @NonNull
  public final MaterialButton landingButtonLogin;

  @NonNull
  public final MaterialButton landingButtonRegister;

  @NonNull
  public final ImageView loginBrandTitle;

  /**
   * Null when the layout has no testVersionLabelOnboardingMainFragment view. Only when the view
   * exists is a nested binding built over it.
   */
  @Nullable
  public final VerticalTestVersionTextviewBinding testVersionLabelOnboardingMainFragment;

  @Nullable
  public final VerticalTestVersionTextviewBinding testVersionLabelOnboardingMainFragmentLandscape;

  /**
   * Required, unlike the two label bindings above: if text_powered_by is missing, bind fails.
   */
  @NonNull
  public final IncludePoweredByTextviewBinding textPoweredBy;

  private FragmentOnboardingMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgImage, @Nullable View btnSpacer, @NonNull LinearLayout buttonContainer,
      @NonNull MaterialButton demoContainer, @NonNull MaterialButton landingButtonLogin,
      @NonNull MaterialButton landingButtonRegister, @NonNull ImageView loginBrandTitle,
      @Nullable VerticalTestVersionTextviewBinding testVersionLabelOnboardingMainFragment,
      @Nullable VerticalTestVersionTextviewBinding testVersionLabelOnboardingMainFragmentLandscape,
      @NonNull IncludePoweredByTextviewBinding textPoweredBy) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.btnSpacer = btnSpacer;
    this.buttonContainer = buttonContainer;
    this.demoContainer = demoContainer;
    this.landingButtonLogin = landingButtonLogin;
    this.landingButtonRegister = landingButtonRegister;
    this.loginBrandTitle = loginBrandTitle;
    this.testVersionLabelOnboardingMainFragment = testVersionLabelOnboardingMainFragment;
    this.testVersionLabelOnboardingMainFragmentLandscape = testVersionLabelOnboardingMainFragmentLandscape;
    this.textPoweredBy = textPoweredBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached, with parent used only for layout params. The attach
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_onboarding_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingMainBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; optional views may be absent, the first missing
    // required one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.btn_spacer;
      // No null check follows, so a missing btn_spacer does not break out; null is passed straight
      // to the constructor.
      View btnSpacer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.demo_container;
      MaterialButton demoContainer = ViewBindings.findChildViewById(rootView, id);
      if (demoContainer == null) {
        break missingId;
      }

      id = R.id.landing_button_login;
      MaterialButton landingButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (landingButtonLogin == null) {
        break missingId;
      }

      id = R.id.landing_button_register;
      MaterialButton landingButtonRegister = ViewBindings.findChildViewById(rootView, id);
      if (landingButtonRegister == null) {
        break missingId;
      }

      id = R.id.login_brand_title;
      ImageView loginBrandTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginBrandTitle == null) {
        break missingId;
      }

      // Reassigning id for optional views is harmless. id is read only after a break, and each
      // required lookup sets it again before its own check.
      id = R.id.testVersionLabelOnboardingMainFragment;
      View testVersionLabelOnboardingMainFragment = ViewBindings.findChildViewById(rootView, id);
      VerticalTestVersionTextviewBinding binding_testVersionLabelOnboardingMainFragment;
      // Builds the nested binding only when the view exists, so a missing label never reaches
      // VerticalTestVersionTextviewBinding.bind.
      if (testVersionLabelOnboardingMainFragment != null) {
        binding_testVersionLabelOnboardingMainFragment = VerticalTestVersionTextviewBinding.bind(testVersionLabelOnboardingMainFragment);
      } else {
        binding_testVersionLabelOnboardingMainFragment = null;
      }

      id = R.id.testVersionLabelOnboardingMainFragmentLandscape;
      View testVersionLabelOnboardingMainFragmentLandscape = ViewBindings.findChildViewById(rootView, id);
      VerticalTestVersionTextviewBinding binding_testVersionLabelOnboardingMainFragmentLandscape;
      if (testVersionLabelOnboardingMainFragmentLandscape != null) {
        binding_testVersionLabelOnboardingMainFragmentLandscape = VerticalTestVersionTextviewBinding.bind(testVersionLabelOnboardingMainFragmentLandscape);
      } else {
        binding_testVersionLabelOnboardingMainFragmentLandscape = null;
      }

      // Checked after the optional lookups. Even though id was changed for those views, a break
      // here still reports text_powered_by, because id was just set to it.
      id = R.id.text_powered_by;
      View textPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (textPoweredBy == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a real view.
      // Nothing here catches an exception from it.
      IncludePoweredByTextviewBinding binding_textPoweredBy = IncludePoweredByTextviewBinding.bind(textPoweredBy);

      // The cast throws ClassCastException if the root is not a ConstraintLayout, after all
      // lookups, both required and optional, are done.
      return new FragmentOnboardingMainBinding((ConstraintLayout) rootView, bgImage, btnSpacer,
          buttonContainer, demoContainer, landingButtonLogin, landingButtonRegister, loginBrandTitle,
          binding_testVersionLabelOnboardingMainFragment,
          binding_testVersionLabelOnboardingMainFragmentLandscape, binding_textPoweredBy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
