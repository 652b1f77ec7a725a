/*
 * Gives typed access to the numberfield_keyboard layout: twenty buttons (ten digits, decimal
 * separator, delete, four operators, two brackets, enter and space), their ConstraintLayout
 * container and a Guideline. The layout has no detached inflate form: it is inflated straight into
 * a required parent, and that parent becomes the binding's root. bind then looks up all twenty-two
 * views by ID in field order and throws on the first one missing. So a binding that is built has
 * every field set and holds no other state.
 */
package com.zenrivo.easysquare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrivo.easysquare.R;

public final class NumberfieldKeyboardBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view reached bind, usually the parent the layout
   * was inflated into. No cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button button0;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final Button buttonDecimalSeparator;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonDivide;

  @NonNull
  public final Button buttonEnter;

  @NonNull
  public final Button buttonLeftBracket;

  @NonNull
  public final Button buttonMinus;

  @NonNull
  public final Button buttonMultiply;

  @NonNull
  public final Button buttonPlus;

  @NonNull
  public final Button buttonRightBracket;

  @NonNull
  public final Button buttonSpace;

  @NonNull
  public final ConstraintLayout layoutKeyboardButtons;

  @NonNull
  public final Guideline separator;

  private NumberfieldKeyboardBinding(@NonNull View rootView, @NonNull Button button0,
      @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
      @NonNull Button button4, @NonNull Button button5, @NonNull Button button6,
      @NonNull Button button7, @NonNull Button button8, @NonNull Button button9,
      @NonNull Button buttonDecimalSeparator, @NonNull Button buttonDelete,
      @NonNull Button buttonDivide, @NonNull Button buttonEnter,
      @NonNull Button buttonLeftBracket, @NonNull Button buttonMinus,
      @NonNull Button buttonMultiply, @NonNull Button buttonPlus,
      @NonNull Button buttonRightBracket, @NonNull Button buttonSpace,
      @NonNull ConstraintLayout layoutKeyboardButtons, @NonNull Guideline separator) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonDecimalSeparator = buttonDecimalSeparator;
    this.buttonDelete = buttonDelete;
    this.buttonDivide = buttonDivide;
    this.buttonEnter = buttonEnter;
    this.buttonLeftBracket = buttonLeftBracket;
    this.buttonMinus = buttonMinus;
    this.buttonMultiply = buttonMultiply;
    this.buttonPlus = buttonPlus;
    this.buttonRightBracket = buttonRightBracket;
    this.buttonSpace = buttonSpace;
    this.layoutKeyboardButtons = layoutKeyboardButtons;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, and it has no attachToParent flag. The keyboard can
   * therefore only be created inside an existing ViewGroup.
   */
  @NonNull
  public static NumberfieldKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is both where the views are attached and the view passed to bind, so a null
    // parent is rejected up front with a message naming parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent because parent is non-null.
    // Its return value is ignored, since the children are then found by searching parent.
    inflater.inflate(R.layout.numberfield_keyboard, parent);
    // Binding the parent means getRoot returns the caller's ViewGroup, not a view created by this
    // call.
    return bind(parent);
  }

  @NonNull
  public static NumberfieldKeyboardBinding bind(@NonNull View rootView) {
    // When the block is left early, id holds the ID of the view that was not found.
    int id;
    // Each step stores the ID in id before searching. A null result breaks to the single error
    // path after the block, with id naming the view that was missing.
    missingId: {
      id = R.id.button_0;
      // The Button type of the variable fixes what findChildViewById must return. A non-Button
      // view with this ID throws ClassCastException instead of breaking.
      Button button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button_1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button_2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button_3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button_4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button_5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button_6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button_7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button_8;
      Button button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button_9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      // The non-digit keys are checked in the order of the fields, after all ten digits.
      id = R.id.button_decimal_separator;
      Button buttonDecimalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecimalSeparator == null) {
        break missingId;
      }

      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_divide;
      Button buttonDivide = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivide == null) {
        break missingId;
      }

      id = R.id.button_enter;
      Button buttonEnter = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnter == null) {
        break missingId;
      }

      id = R.id.button_left_bracket;
      Button buttonLeftBracket = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftBracket == null) {
        break missingId;
      }

      id = R.id.button_minus;
      Button buttonMinus = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinus == null) {
        break missingId;
      }

      id = R.id.button_multiply;
      Button buttonMultiply = ViewBindings.findChildViewById(rootView, id);
      if (buttonMultiply == null) {
        break missingId;
      }

      id = R.id.button_plus;
      Button buttonPlus = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlus == null) {
        break missingId;
      }

      id = R.id.button_right_bracket;
      Button buttonRightBracket = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightBracket == null) {
        break missingId;
      }

      id = R.id.button_space;
      Button buttonSpace = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpace == null) {
        break missingId;
      }

      // The container and the Guideline are checked after all twenty buttons, so a missing button
      // is reported before a missing container.
      id = R.id.layout_keyboard_buttons;
      ConstraintLayout layoutKeyboardButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyboardButtons == null) {
        break missingId;
      }

      id = R.id.separator;
      // The Guideline is found by ID like the buttons, and its absence is just as fatal.
      Guideline separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // rootView goes to the constructor uncast, so any view that holds all twenty-two children
      // can be bound, whatever its own class.
      return new NumberfieldKeyboardBinding(rootView, button0, button1, button2, button3, button4,
          button5, button6, button7, button8, button9, buttonDecimalSeparator, buttonDelete,
          buttonDivide, buttonEnter, buttonLeftBracket, buttonMinus, buttonMultiply, buttonPlus,
          buttonRightBracket, buttonSpace, layoutKeyboardButtons, separator);
    }
    // Example: if every digit button exists but button_decimal_separator does not, id holds
    // R.id.button_decimal_separator and the message ends with id/button_decimal_separator. The ten
    // buttons already found are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
