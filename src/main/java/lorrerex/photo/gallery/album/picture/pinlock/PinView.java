/*
 * Builds its whole layout in code: a row of PIN_LENGTH dots above a three-column GridLayout of
 * text keys. Each key's click goes to onButtonClick. That method edits the pin buffer and selects
 * or clears the matching dot, and on the press that reaches four digits it calls onPinComplete.
 * onPinComplete reports to whichever listener the last setModeAuthenticate or setModeSetup call
 * installed. A mode must be set before entry: with neither listener set, a complete PIN is ignored
 * and the pad stays full.
 */
package lorrerex.photo.gallery.album.picture.pinlock;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

/**
 * PIN pad: a row of PinImageView dots over a 3x4 keyboard. Each key carries its PinButtons value as
 * tag; digits are the buttons' ordinals. A complete PIN is checked against SharedPref pinLock in
 * authenticate mode, or entered twice and compared in setup mode.
 */
public class PinView extends LinearLayout implements PinKeyboardListener {

    /**
     * The dot array, the digit limit and the completion check all depend on this value.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Keys are in row-major order for the three-column grid; the null slot gives an empty cell at
     * the bottom left, so 0 lands in the middle column and Del on the right.
     */
    private static final PinButtons[] KEYS = {
            PinButtons.BUTTON_1, PinButtons.BUTTON_2, PinButtons.BUTTON_3,
            PinButtons.BUTTON_4, PinButtons.BUTTON_5, PinButtons.BUTTON_6,
            PinButtons.BUTTON_7, PinButtons.BUTTON_8, PinButtons.BUTTON_9,
            null, PinButtons.BUTTON_0, PinButtons.BUTTON_DELETE};

    private final PinImageView[] dots = new PinImageView[PIN_LENGTH];
    /**
     * Digits typed so far; its length is also the index of the next dot to fill.
     */
    private final StringBuilder pin = new StringBuilder();
    private PinEntryAuthenticationListener authenticationListener;
    private PinEntrySetupListener setupListener;
    /**
     * The first setup entry; null means the next complete PIN counts as the first entry.
     */
    private String firstPin;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 72 dp in pixels; dots are a quarter of it with eighth-size side margins. At density 2.0
        // the keys are 144 px and the dots 36 px, with 18 px margins at the sides and 36 px above
        // and below.
        int keySize = (int) (72 * getResources().getDisplayMetrics().density);

        LinearLayout dotRow = new LinearLayout(context);
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots[i] = new PinImageView(context);
            dots[i].setImageResource(R.drawable.selector_pin_dot);
            LayoutParams params = new LayoutParams(keySize / 4, keySize / 4);
            params.setMargins(keySize / 8, keySize / 4, keySize / 8, keySize / 4);
            dotRow.addView(dots[i], params);
        }
        addView(dotRow);

        GridLayout keyboard = new GridLayout(context);
        keyboard.setColumnCount(3);
        for (final PinButtons key : KEYS) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(26);
            button.setTextColor(Color.WHITE);
            // A null key still adds a blank, untagged TextView with no listener, so the grid
            // positions stay right.
            if (key != null) {
                // The label and the digit appended on a press both come from ordinal().
                button.setText(key == PinButtons.BUTTON_DELETE ? "Del" : String.valueOf(key.ordinal()));
                button.setTag(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick(key);
                    }
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = keySize;
            params.height = keySize;
            keyboard.addView(button, params);
        }
        addView(keyboard);
    }

    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        // Each mode setter nulls the other listener, so onPinComplete's if/else chain cannot take
        // the branch of the previous mode.
        authenticationListener = listener;
        setupListener = null;
        clearPin();
    }

    public void setModeSetup(PinEntrySetupListener listener) {
        setupListener = listener;
        authenticationListener = null;
        // Forgets any first entry left from an earlier setup.
        firstPin = null;
        clearPin();
    }

    /**
     * firstPin is left alone, so clearing in the middle of setup keeps the first entry.
     */
    public void clearPin() {
        pin.setLength(0);
        for (PinImageView dot : dots) {
            dot.setSelected(false);
        }
    }

    @Override
    public void onButtonClick(PinButtons keyPressed) {
        if (keyPressed == PinButtons.BUTTON_DELETE) {
            if (pin.length() > 0) {
                // Shortening first makes the new length the index of the dot to clear: from "123"
                // the length becomes 2 and dots[2] is unselected.
                pin.setLength(pin.length() - 1);
                dots[pin.length()].setSelected(false);
            }
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(keyPressed.ordinal());
            dots[pin.length() - 1].setSelected(true);
            if (pin.length() == PIN_LENGTH) {
                onPinComplete(pin.toString());
            }
        }
    }

    private void onPinComplete(String entered) {
        if (authenticationListener != null) {
            // The stored pinLock string is compared; a missing (null) value never equals the
            // entry, so it counts as wrong.
            if (entered.equals(SharedPref.getSharedPrefData(getContext(), SharedPref.pinLock))) {
                authenticationListener.onPinCorrect();
            } else {
                // showError clears the pad before onPinWrong runs, so the listener sees an empty
                // pad.
                showError();
                authenticationListener.onPinWrong();
            }
        } else if (setupListener != null) {
            if (firstPin == null) {
                firstPin = entered;
                // The pad is cleared for the second entry before the listener hears of the first
                // one; onPinEntered and onPinSet then get the same value, in that order.
                clearPin();
                setupListener.onPinEntered(entered);
                setupListener.onPinSet(entered);
            } else if (firstPin.equals(entered)) {
                // Neither the pad nor firstPin is reset here, so all four dots stay filled and
                // further digits are ignored.
                setupListener.onPinConfirmed(entered);
            } else {
                // A mismatch starts the setup over from the first entry.
                firstPin = null;
                showError();
                setupListener.onPinMismatch();
            }
        }
    }

    private void showError() {
        for (PinImageView dot : dots) {
            // Every dot shakes sideways; the shake only moves the dot horizontally, so it still
            // shows while clearPin unselects the dots.
            dot.animateError();
        }
        clearPin();
    }
}
