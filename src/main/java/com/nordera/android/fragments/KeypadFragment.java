/*
 * Turns taps on a numeric keypad into a signed integer shown in valueLabel and acts on it when
 * Enter is pressed. mIsNegativeValue tracks whether the text begins with a minus sign. backspace,
 * keyPressed and plusMinus each edit the text and that flag together, then refresh the backspace
 * icon's visibility. setupData reads the sign and the action from the hosting KeypadActivity
 * before setupView uses them, and both run only when a session is logged in. On Enter, a non-null
 * action creates a Preset through DDPClient, while a null action returns the value and an optional
 * description to the caller as an activity result.
 */
package com.nordera.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.nordera.android.R;
import com.nordera.android.activities.BaseActivity;
import com.nordera.android.activities.KeypadActivity;
import com.nordera.android.managers.Session;
import com.nordera.android.models.I18n;
import com.nordera.android.models.Preset;
import com.nordera.android.utils.DDPClient;
import com.nordera.android.views.widgets.CLAKeypadButton;
import com.nordera.android.views.widgets.CLATextView;

import java.util.List;
import java.util.UUID;

public class KeypadFragment extends Fragment {

    /**
     * Set from the host activity. Null means the value is returned as an activity result;
     * "create_xp_preset", "create_hp_preset" or "create_gp_preset" choose which preset type is
     * created.
     */
    private String mAction;
    /**
     * True while the text is meant to start with "-". It raises the length limit in keyPressed and
     * makes plusMinus strip the first character.
     */
    private boolean mIsNegativeValue;
    /**
     * Points at the description EditText of the dialog that enter built most recently; the dialog
     * button callbacks read it when clicked.
     */
    private EditText mCreatePresetDescriptionField;

    @BindView(R.id.value_label)
    CLATextView valueLabel;
    @BindView(R.id.backspace_button)
    ImageView backspaceButton;
    @BindView(R.id.plusMinus_button)
    CLAKeypadButton plusMinusButton;
    @BindView(R.id.enter_button)
    CLAKeypadButton enterButton;
    /**
     * Includes plusMinus_button as well as the ten digit keys, so setupView gives it the accent
     * color too. Its clicks go to plusMinus, not to keyPressed.
     */
    @BindViews({R.id.key_button_1, R.id.key_button_2, R.id.key_button_3, R.id.key_button_4, R.id.key_button_5,
            R.id.key_button_6, R.id.key_button_7, R.id.key_button_8, R.id.key_button_9, R.id.key_button_10,
            R.id.plusMinus_button})
    List<CLAKeypadButton> keypadButtons;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_keypad, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupData must run before setupView, because setupView reads mIsNegativeValue to prefill
        // "-". Without a session, mIsNegativeValue stays false and mAction stays null.
        if (Session.getInstance().isLoggedIn()) {
            setupData();
            setupView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and detaches their click listeners; calling it a second time
        // without a new bind would throw.
        unbinder.unbind();
    }

    @OnClick(R.id.backspace_button)
    public void backspace() {
        String value = valueLabel.getText().toString();
        // With empty text, only the sign flag is reset, so a negative keypad with nothing typed
        // becomes positive.
        if (valueLabel.length() == 0) {
            mIsNegativeValue = false;
        } else {
            // Drops the last character. "-12" becomes "-1" and keeps the flag, while "-" becomes
            // "" and clears it just below.
            valueLabel.setText(value.substring(0, value.length() - 1));
            // value still holds the text from before the deletion, so this matches only when the
            // lone minus sign was just removed.
            if (value.equals("-")) {
                mIsNegativeValue = false;
            }
        }
        shouldHideBackspace();
    }

    @OnClick({R.id.key_button_1, R.id.key_button_2, R.id.key_button_3, R.id.key_button_4, R.id.key_button_5,
            R.id.key_button_6, R.id.key_button_7, R.id.key_button_8, R.id.key_button_9, R.id.key_button_10})
    public void keyPressed(CLAKeypadButton keypadButton) {
        // one extra character is allowed for the leading minus sign
        int maxSize = mIsNegativeValue ? 7 : 6;

        // Caps input at six digits. With the flag set, "-12345" has length 6, which is below 7, so
        // it accepts one more digit to give "-123456"; any further keys are ignored.
        if(valueLabel.getText().length() < maxSize) {
            // Appends the pressed button's own label, so the button text decides which character
            // is added.
            valueLabel.append(keypadButton.getText());
            shouldHideBackspace();
        }
    }

    @OnClick(R.id.plusMinus_button)
    public void plusMinus() {
        String value = valueLabel.getText().toString();

        // Negative case: drops the first character, taken to be the "-" added earlier. With empty
        // text, only the flag flips.
        if (mIsNegativeValue) {
            if (value.length() > 0) {
                valueLabel.setText(value.substring(1, value.length()));
            }
        } else {
            // Positive case: prefixes "-", so "42" becomes "-42" and "" becomes "-".
            valueLabel.setText("-" + value);
        }
        mIsNegativeValue = !mIsNegativeValue;
        shouldHideBackspace();
    }

    @OnClick(R.id.enter_button)
    public void enter() {

        // Enter does nothing while the text is empty or just "-", so the parse and the returned
        // value never see either of those.
        if (isLegit()) {
            if (mAction != null) {
                // Preset mode: asks for a description before creating the preset. Cancel only
                // closes the dialog and leaves the keypad open.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.layout_create_preset_dialog, false)
                        .theme(Theme.LIGHT)
                        .title(I18n.translateKey("Description"))
                        .positiveText(I18n.translateKey("Ok"))
                        .negativeText(I18n.translateKey("Cancel"))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {

                                String description = mCreatePresetDescriptionField.getText().toString();

                                // An empty description skips creation and closes the screen the
                                // same way a successful save does.
                                if (!description.isEmpty()) {

                                    // Upper-cases only the first character, so "gold run" becomes
                                    // "Gold run".
                                    String capitalizeString = description.substring(0, 1).toUpperCase() + description.substring(1);
                                    Preset preset = new Preset();
                                    preset.setId(UUID.randomUUID().toString());
                                    preset.setDescription(capitalizeString);
                                    // With at most six digits plus a sign, the value fits in an
                                    // int; for example, "-123456" parses to -123456.
                                    preset.setValue(Integer.parseInt(valueLabel.getText().toString()));

                                    final DDPClient.Callback callback = new DDPClient.Callback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            // On success, dismisses the dialog and finishes the
                                            // host through BaseActivity's left-closing animation.
                                            dialog.dismiss();
                                            ((BaseActivity)getActivity()).finishActivityCloseFromLeftAnimation(1);
                                        }

                                        @Override
                                        public void onError(final DDPClient.Error error) {
                                            // The error dialog is built inside runOnUiThread, so
                                            // it is created on the main thread whichever thread
                                            // DDPClient uses for the callback.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new MaterialDialog.Builder(getActivity())
                                                            .theme(Theme.LIGHT)
                                                            .content(error.getReason() != null ? I18n.translateKey(error.getReason()) : error.getError())
                                                            .positiveText(I18n.translateKey("Ok"))
                                                            .show();
                                                }
                                            });
                                        }
                                    };

                                    // Maps the action to the type string passed to Preset.create.
                                    // An action matching none of the three creates nothing.
                                    if (mAction.equals("create_xp_preset")) {
                                        Log.i("Preset", "Xp presset created");
                                        preset.create("XP", callback);
                                    } else if (mAction.equals("create_hp_preset")) {
                                        preset.create("HP", callback);
                                    } else if (mAction.equals("create_gp_preset")) {
                                        preset.create("Coins", callback);
                                    }
                                } else {
                                    dialog.dismiss();
                                    ((BaseActivity)getActivity()).finishActivityCloseFromLeftAnimation(1);
                                }

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build();

                // Looked up after build() but before show(), so the field is set before any dialog
                // button can be clicked.
                mCreatePresetDescriptionField = ButterKnife.findById(dialog.getCustomView(), R.id.editText_description);
                // Opens the soft keyboard together with the dialog, so the description can be
                // typed at once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            } else {
                // Return mode: both buttons finish with RESULT_OK and put the value under
                // "valueLabel". Only Ok adds "extraDescription", and only when some text was
                // typed.
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.layout_create_preset_dialog, false)
                        .theme(Theme.LIGHT)
                        .title(I18n.translateKey("Description"))
                        .positiveText(I18n.translateKey("Ok"))
                        .negativeText(I18n.translateKey("No_description"))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                String description = mCreatePresetDescriptionField.getText().toString();

                                Intent intent = new Intent();
                                // The value goes back as the raw label string with its sign, not
                                // as a parsed number.
                                intent.putExtra("valueLabel", valueLabel.getText().toString());
                                if (!description.isEmpty()) {
                                    String capitalizeString = description.substring(0, 1).toUpperCase() + description.substring(1);
                                    intent.putExtra("extraDescription", capitalizeString);
                                }
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                dialog.dismiss();
                                ((BaseActivity)getActivity()).finishActivityCloseFromLeftAnimation();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // The "No_description" button returns the value without a
                                // description extra, even if text was typed.
                                Intent intent = new Intent();
                                intent.putExtra("valueLabel", valueLabel.getText().toString());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                dialog.dismiss();
                                ((BaseActivity)getActivity()).finishActivityCloseFromLeftAnimation();
                            }
                        }).build();

                mCreatePresetDescriptionField = ButterKnife.findById(dialog.getCustomView(), R.id.editText_description);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        }
    }

    private void setupData() {

        // The cast assumes the host is a KeypadActivity; any other host throws ClassCastException
        // here.
        KeypadActivity keypadActivity = (KeypadActivity) getActivity();
        mIsNegativeValue = keypadActivity.isNegative();
        mAction = keypadActivity.getAction();
    }

    private void setupView() {
        // accentColor is a color resource id: it is compared with KeypadActivity.Color values and
        // resolved through getColor before being used as a tint.
        final int accentColor = ((KeypadActivity) getActivity()).getAccentColor();

        // Picks the backspace icon matching the accent. A color outside these four keeps the icon
        // from the layout.
        if (accentColor == KeypadActivity.Color.Red.getColor()) {
            backspaceButton.setImageResource(R.drawable.icon_backspace_red);
        } else if (accentColor == KeypadActivity.Color.Yellow.getColor()) {
            backspaceButton.setImageResource(R.drawable.icon_backspace_yellow);
        } else if (accentColor == KeypadActivity.Color.Blue.getColor()) {
            backspaceButton.setImageResource(R.drawable.icon_backspace_blue);
        } else if (accentColor == KeypadActivity.Color.Gold.getColor()) {
            backspaceButton.setImageResource(R.drawable.icon_backspace_gold);
        }

        for (CLAKeypadButton keypadButton : keypadButtons) {
            keypadButton.setAccentColor(accentColor);
        }

        plusMinusButton.setColorFilter(getResources().getColor(accentColor));
        // Only swaps the tint, white while pressed and accent on release. Returning false leaves
        // the event unconsumed, so the click still reaches plusMinus.
        plusMinusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        plusMinusButton.setColorFilter(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        plusMinusButton.setColorFilter(getResources().getColor(accentColor));
                        break;
                }
                return false;
            }
        });

        enterButton.setColorFilter(getResources().getColor(R.color.gray));
        // Same pattern for Enter, but it returns to gray rather than the accent color.
        enterButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        enterButton.setColorFilter(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        enterButton.setColorFilter(getResources().getColor(R.color.gray));
                        break;
                }
                return false;
            }
        });

        // Prefills the minus sign when the activity asked for a negative value, matching the flag
        // set in setupData.
        if (mIsNegativeValue) {
            valueLabel.setText("-");
        }

        valueLabel.setTextColor(getResources().getColor(((KeypadActivity) getActivity()).getAccentColor()));
    }

    /**
     * Accepts any non-empty text except a lone "-". "" and "-" give false, while "5" and "-5" give
     * true.
     */
    protected boolean isLegit() {
        String text = valueLabel.getText().toString();
        if (text.length() > 0) {
            return text.length() == 1 && text.equals("-") ? false : true;
        } else {
            return false;
        }
    }

    private void shouldHideBackspace() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        backspaceButton.setVisibility((valueLabel.getText().length() == 0) ? View.INVISIBLE : View.VISIBLE);
    }
}
