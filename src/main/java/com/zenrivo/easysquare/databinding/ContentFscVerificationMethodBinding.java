/*
 * Holds references to the content_fsc_verification_method layout, and each of them is required.
 * They are a proceed button, a LinearLayout container, three radio buttons, three divider views
 * and two text views. inflate builds the tree from the layout resource and passes its root to
 * bind, which resolves the ten children by ID one after another and only then builds the binding.
 * A missing child stops binding with a NullPointerException that names its resource. Otherwise the
 * fields keep the same references for the life of the binding.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrivo.easysquare.R;

public final class ContentFscVerificationMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnVerimethodsProceed;

  @NonNull
  public final LinearLayout llVerimethodsMethods;

  @NonNull
  public final RadioButton rbtnLetterChoice;

  @NonNull
  public final RadioButton rbtnMailChoice;

  @NonNull
  public final RadioButton rbtnSmsChoice;

  /**
   * The dividers are bound as plain View, so a view of any class with these IDs is accepted; only
   * their presence is checked.
   */
  @NonNull
  public final View veriDivider1;

  @NonNull
  public final View veriDivider2;

  @NonNull
  public final View veriDivider3;

  @NonNull
  public final TextView verimethodsQuestion;

  @NonNull
  public final TextView verimethodsReminder;

  /**
   * Private, so instances come only through bind, which has already checked every argument for
   * null.
   */
  private ContentFscVerificationMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnVerimethodsProceed,
      @NonNull LinearLayout llVerimethodsMethods, @NonNull RadioButton rbtnLetterChoice,
      @NonNull RadioButton rbtnMailChoice, @NonNull RadioButton rbtnSmsChoice,
      @NonNull View veriDivider1, @NonNull View veriDivider2, @NonNull View veriDivider3,
      @NonNull TextView verimethodsQuestion, @NonNull TextView verimethodsReminder) {
    this.rootView = rootView;
    this.btnVerimethodsProceed = btnVerimethodsProceed;
    this.llVerimethodsMethods = llVerimethodsMethods;
    this.rbtnLetterChoice = rbtnLetterChoice;
    this.rbtnMailChoice = rbtnMailChoice;
    this.rbtnSmsChoice = rbtnSmsChoice;
    this.veriDivider1 = veriDivider1;
    this.veriDivider2 = veriDivider2;
    this.veriDivider3 = veriDivider3;
    this.verimethodsQuestion = verimethodsQuestion;
    this.verimethodsReminder = verimethodsReminder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFscVerificationMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFscVerificationMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here. Attachment happens in the next
    // step and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_fsc_verification_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFscVerificationMethodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ten lookups run in declaration order, and each one sets id first. The first null jumps past
    // the return to the throw, so only one missing view is ever reported even when several are
    // absent. With rbtn_mail_choice and veri_divider2 both missing, the message names
    // rbtn_mail_choice.
    missingId: {
      id = R.id.btn_verimethods_proceed;
      MaterialButton btnVerimethodsProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnVerimethodsProceed == null) {
        break missingId;
      }

      id = R.id.ll_verimethods_methods;
      LinearLayout llVerimethodsMethods = ViewBindings.findChildViewById(rootView, id);
      if (llVerimethodsMethods == null) {
        break missingId;
      }

      // Each radio button is found on its own by ID under the root. The binding does not group
      // them or check which one is checked.
      id = R.id.rbtn_letter_choice;
      RadioButton rbtnLetterChoice = ViewBindings.findChildViewById(rootView, id);
      if (rbtnLetterChoice == null) {
        break missingId;
      }

      id = R.id.rbtn_mail_choice;
      RadioButton rbtnMailChoice = ViewBindings.findChildViewById(rootView, id);
      if (rbtnMailChoice == null) {
        break missingId;
      }

      id = R.id.rbtn_sms_choice;
      RadioButton rbtnSmsChoice = ViewBindings.findChildViewById(rootView, id);
      if (rbtnSmsChoice == null) {
        break missingId;
      }

      id = R.id.veri_divider1;
      View veriDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (veriDivider1 == null) {
        break missingId;
      }

      id = R.id.veri_divider2;
      View veriDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (veriDivider2 == null) {
        break missingId;
      }

      id = R.id.veri_divider3;
      View veriDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (veriDivider3 == null) {
        break missingId;
      }

      id = R.id.verimethods_question;
      TextView verimethodsQuestion = ViewBindings.findChildViewById(rootView, id);
      if (verimethodsQuestion == null) {
        break missingId;
      }

      id = R.id.verimethods_reminder;
      TextView verimethodsReminder = ViewBindings.findChildViewById(rootView, id);
      if (verimethodsReminder == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout happens only here, after all ten children were
      // found, so a root of the wrong type is detected last.
      return new ContentFscVerificationMethodBinding((ConstraintLayout) rootView,
          btnVerimethodsProceed, llVerimethodsMethods, rbtnLetterChoice, rbtnMailChoice,
          rbtnSmsChoice, veriDivider1, veriDivider2, veriDivider3, verimethodsQuestion,
          verimethodsReminder);
    }
    // getResourceName turns the numeric ID kept in id into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
