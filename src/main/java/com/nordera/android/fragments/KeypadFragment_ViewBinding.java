/*
 * Connects KeypadFragment's annotated fields and click handlers to the views under a given root,
 * and undoes that in unbind. The constructor finds each view by id, stores it in the fragment's
 * fields, and installs a debouncing click listener that calls backspace, plusMinus, enter or
 * keyPressed. Each clickable view is also kept in a private field so unbind can later remove its
 * listener. target stays non-null from construction until the first unbind clears it, and a second
 * unbind throws.
 */
package com.nordera.android.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordera.android.R;
import com.nordera.android.views.widgets.CLAKeypadButton;
import com.nordera.android.views.widgets.CLATextView;

public class KeypadFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind uses it to detect a repeated
   * call.
   */
  private KeypadFragment target;

  /**
   * This field and the View fields after it each hold one clickable view (backspace, plus-minus,
   * enter, then the ten digit keys in order), only so unbind can remove its click listener.
   */
  private View view2131230770;

  private View view2131230978;

  private View view2131230977;

  private View view2131230967;

  private View view2131230968;

  private View view2131230969;

  private View view2131230970;

  private View view2131230971;

  private View view2131230972;

  private View view2131230973;

  private View view2131230974;

  private View view2131230975;

  private View view2131230976;

  /**
   * Every lookup is required. A missing id or a view of the wrong type throws, and the quoted text
   * names the field or method in that error.
   */
  public KeypadFragment_ViewBinding(final KeypadFragment target, View source) {
    this.target = target;

    View view;
    target.valueLabel = Utils.findRequiredViewAsType(source, R.id.value_label, "field 'valueLabel'", CLATextView.class);
    // One lookup serves both the backspaceButton field and the backspace handler, so the view is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.backspace_button, "field 'backspaceButton' and method 'backspace'");
    target.backspaceButton = Utils.castView(view, R.id.backspace_button, "field 'backspaceButton'", ImageView.class);
    view2131230770 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // backspace twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backspace();
      }
    });
    // Plus-minus and Enter follow the same pattern: one lookup fills the field and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.plusMinus_button, "field 'plusMinusButton' and method 'plusMinus'");
    target.plusMinusButton = Utils.castView(view, R.id.plusMinus_button, "field 'plusMinusButton'", CLAKeypadButton.class);
    view2131230978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_button, "field 'enterButton' and method 'enter'");
    target.enterButton = Utils.castView(view, R.id.enter_button, "field 'enterButton'", CLAKeypadButton.class);
    view2131230977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enter();
      }
    });
    // The ten digit keys are bound here only for their clicks; their references reach the fragment
    // through the list built at the end.
    view = Utils.findRequiredView(source, R.id.key_button_1, "method 'keyPressed'");
    view2131230967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to CLAKeypadButton so keyPressed can read its label; a
        // view of another type throws here.
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_2, "method 'keyPressed'");
    view2131230968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_3, "method 'keyPressed'");
    view2131230969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_4, "method 'keyPressed'");
    view2131230970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_5, "method 'keyPressed'");
    view2131230971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_6, "method 'keyPressed'");
    view2131230972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_7, "method 'keyPressed'");
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_8, "method 'keyPressed'");
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_9, "method 'keyPressed'");
    view2131230975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.key_button_10, "method 'keyPressed'");
    view2131230976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyPressed(Utils.castParam(p0, "doClick", 0, "keyPressed", 0, CLAKeypadButton.class));
      }
    });
    // Builds keypadButtons from the ten digit keys followed by plusMinus_button, looking each view
    // up again. The plus-minus view is therefore in both this list and plusMinusButton.
    target.keypadButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.key_button_1, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_2, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_3, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_4, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_5, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_6, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_7, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_8, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_9, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.key_button_10, "field 'keypadButtons'", CLAKeypadButton.class), 
        Utils.findRequiredViewAsType(source, R.id.plusMinus_button, "field 'keypadButtons'", CLAKeypadButton.class));
  }

  /**
   * Lets the fragment drop its view references and stops the views from calling back into it.
   */
  @Override
  public void unbind() {
    KeypadFragment target = this.target;
    // A repeated unbind finds target already null and fails here rather than acting on cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so every later call takes the throwing branch above.
    this.target = null;

    // Nulling the fragment's fields means any use of them after this point throws
    // NullPointerException instead of touching a detached view.
    target.valueLabel = null;
    target.backspaceButton = null;
    target.plusMinusButton = null;
    target.enterButton = null;
    target.keypadButtons = null;

    // Each stored view loses its listener, so a late tap can no longer reach the fragment.
    view2131230770.setOnClickListener(null);
    view2131230770 = null;
    view2131230978.setOnClickListener(null);
    view2131230978 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
    view2131230967.setOnClickListener(null);
    view2131230967 = null;
    view2131230968.setOnClickListener(null);
    view2131230968 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;
    view2131230970.setOnClickListener(null);
    view2131230970 = null;
    view2131230971.setOnClickListener(null);
    view2131230971 = null;
    view2131230972.setOnClickListener(null);
    view2131230972 = null;
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;
  }
}
