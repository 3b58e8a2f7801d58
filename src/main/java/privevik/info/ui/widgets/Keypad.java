/*
 * On-screen numeric keypad that edits a number shown in a separate TextView. The number is kept in
 * sumText as plain digits with a comma as decimal separator and no grouping spaces. Each key
 * handler edits that string, then calls refreshDisplay, which formats it with space grouping into
 * the TextView and reports positive values to the sum listener. initKeypad binds the TextView,
 * loads the starting sum and stores the listeners. The digit, dot, backspace and swap handlers do
 * nothing until a TextView is bound. show and hide change visibility through animations.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import privevik.info.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.widget_keypad)
public class Keypad extends LinearLayout {

    public interface OnSumChangedListener {
        void onSumChanged(double newSum);
    }

    public interface OnSwapClickListener {
        void onSwapClicked(View view);
    }

    public interface OnCommandClickListener {
        void onCommandClicked(View view);
    }

    private TextView targetView;
    private String sumText;
    /**
     * Maximum number of fractional digits accepted while typing, and the scale that setSum formats
     * with. It stays 2 unless the five-argument initKeypad sets another value.
     */
    private int decimalDigits = 2;
    /**
     * When true, the next digit replaces the whole text instead of being appended. hide sets it;
     * digit, dot and backspace clear it.
     */
    private boolean freshInput = true;
    private OnSumChangedListener sumChangedListener;
    private OnSwapClickListener swapClickListener;
    private OnCommandClickListener commandClickListener;

    @ViewById(R.id.keyPadCommand)
    ImageButton commandButton;

    public Keypad(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setOnSumChangedListener(OnSumChangedListener sumChangedListener) {
        this.sumChangedListener = sumChangedListener;
    }

    private void setOnSwapClickListener(OnSwapClickListener swapClickListener) {
        this.swapClickListener = swapClickListener;
    }

    /**
     * commandButton comes from the inflated layout, so this must run after inflation. A null
     * listener leaves the button as it was.
     */
    public void setOnCommandClickListener(OnCommandClickListener commandClickListener, @DrawableRes int commandDrawableResource) {
        this.commandClickListener = commandClickListener;
        if (commandClickListener != null) {
            commandButton.setImageResource(commandDrawableResource);
            commandButton.setVisibility(VISIBLE);
        }
    }

    public void initKeypad(TextView textView, double sum, Keypad.OnSumChangedListener sumChangedListener, OnSwapClickListener swapClickListener, int decimalDigits) {
        // The digit count is set first because setSum, reached through the four-argument overload,
        // formats with it.
        setDecimalDigits(decimalDigits);
        initKeypad(textView, sum, sumChangedListener, swapClickListener);
    }

    public void initKeypad(TextView textView, double sum, Keypad.OnSumChangedListener sumChangedListener, OnSwapClickListener swapClickListener, OnCommandClickListener commandClickListener, @DrawableRes int commandDrawableResource) {
        setOnCommandClickListener(commandClickListener, commandDrawableResource);
        initKeypad(textView, sum, sumChangedListener, swapClickListener);
    }

    public void initKeypad(TextView textView, double sum, Keypad.OnSumChangedListener sumChangedListener, OnSwapClickListener swapClickListener) {
        // The TextView is bound before setSum so that refreshDisplay has a target, and setSum then
        // replaces the text read from the view. The listeners are stored after setSum, so on the
        // first call the initial value is not reported.
        setTextView(textView);
        setSum(sum);
        setOnSumChangedListener(sumChangedListener);
        setOnSwapClickListener(swapClickListener);
    }

    private void setDecimalDigits(int confirmationType) {
        decimalDigits = confirmationType;
    }

    /**
     * Formats the value to decimalDigits places, strips the grouping spaces and trims zero
     * decimals. With 2 digits, 1000 gives 1000,00 and becomes 1000, while 12.5 stays 12,50. With 4
     * digits and a positive sum, 1.25 gives 1,2500 and trims to 1,25, and 3 trims to 3.
     */
    private void setSum(double sum) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(" ".charAt(0));
        symbols.setDecimalSeparator(",".charAt(0));

        // Builds a run of decimalDigits zeros for the pattern, for example 00 for 2.
        String decimalDigitsFormat = new String(new char[decimalDigits]).replace('\0', '0');

        DecimalFormat formatter = new DecimalFormat("###,##0." + decimalDigitsFormat, symbols);

        sumText = formatter.format(sum).replace(" ", "");
        if (decimalDigits == 2 && sumText.endsWith("," + "00"))
            sumText = sumText.substring(0, sumText.indexOf(","));
        else if (decimalDigits == 4 && sum > 0)
            while (sumText.contains(",") && (sumText.endsWith("0") || sumText.endsWith(","))) {
                sumText = sumText.substring(0, sumText.length() - 1);
            }

        refreshDisplay();
    }

    private void setTextView(TextView textView) {
        targetView = textView;
        // Spaces are removed because the view shows grouping spaces, while sumText must not
        // contain any.
        sumText = targetView.getText().toString().replace(" ", "");
        // Tapping the bound value reopens the keypad.
        targetView.setOnClickListener(view -> {
            Keypad.this.show();
        });
        refreshDisplay();
    }

    /**
     * True only while the hide animation runs; both show and hide ignore calls during that time.
     */
    private boolean animating = false;

    public void hide() {
        if (animating || !isVisible()) return;

        // Makes the first digit after the keypad reopens start a new number.
        freshInput = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.keypad_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Visibility becomes GONE only when the hide animation ends, so isVisible stays
                // true while it plays.
                Keypad.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Keypad.this.startAnimation(anim);
    }

    public void show() {
        if (animating || isVisible()) return;

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.keypad_show);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible as the animation starts, so the animation is actually
                // drawn.
                Keypad.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Keypad.this.startAnimation(anim);
    }

    @Click(R.id.keyPadCommand)
    protected void onKeyPadCommandClicked(View view) {
        if (commandClickListener != null) {
            commandClickListener.onCommandClicked(view);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Click({R.id.keyPad0, R.id.keyPad1, R.id.keyPad2, R.id.keyPad3, R.id.keyPad4, R.id.keyPad5, R.id.keyPad6, R.id.keyPad7, R.id.keyPad8, R.id.keyPad9})
    protected void onKeyPadClicked(View view) {
        if (targetView == null)
            return;

        String valueToAppend = "NULL";
        switch (view.getId()) {
            case R.id.keyPad1:
                valueToAppend = "1";
                break;
            case R.id.keyPad2:
                valueToAppend = "2";
                break;
            case R.id.keyPad3:
                valueToAppend = "3";
                break;
            case R.id.keyPad4:
                valueToAppend = "4";
                break;
            case R.id.keyPad5:
                valueToAppend = "5";
                break;
            case R.id.keyPad6:
                valueToAppend = "6";
                break;
            case R.id.keyPad7:
                valueToAppend = "7";
                break;
            case R.id.keyPad8:
                valueToAppend = "8";
                break;
            case R.id.keyPad9:
                valueToAppend = "9";
                break;
            case R.id.keyPad0:
                valueToAppend = "0";
                break;
        }

        // Once 9 characters are reached, further digits are dropped silently unless a fresh input starts a new number.
        if (sumText.length() < 9 || freshInput) {
            // A lone 0 or a fresh input is replaced rather than extended, so typing 5 after 0
            // gives 5, not 05.
            if (sumText.equals("0") || freshInput) {
                sumText = valueToAppend;
            } else if (sumText.contains(",")) {
                // After a comma, digits are accepted only while fewer than decimalDigits follow
                // it. With 2, typing 4 after 12,3 gives 12,34, and a further 5 is dropped.
                if (sumText.substring(sumText.indexOf(",") + 1).length() < decimalDigits)
                    sumText += valueToAppend;
            } else sumText += valueToAppend;
        }

        // Cleared even when the digit was dropped, so only the first key after hide replaces the
        // text.
        freshInput = false;
        refreshDisplay();
    }

    @Click(R.id.keyPadDot)
    protected void onDotClicked() {
        if (targetView == null)
            return;

        // Allows at most one comma, and the comma counts toward the 9-character limit. With
        // freshInput still set, the comma is added to the existing number, so 1234 becomes 1234,
        // and the next digit extends it.
        if (!sumText.contains(",") && sumText.length() < 9)
            sumText += ",";

        freshInput = false;
        refreshDisplay();
    }

    @Click(R.id.keyPadBackspace)
    protected void onBackspaceClicked() {
        if (targetView == null)
            return;

        // Deleting the last character leaves 0 rather than an empty string, which Double.valueOf
        // in refreshDisplay would reject. For example, 12, becomes 12, and 5 becomes 0.
        sumText = sumText.length() <= 1 ? "0" : sumText.substring(0, sumText.length() - 1);
        freshInput = false;
        refreshDisplay();
    }

    @LongClick(R.id.keyPadBackspace)
    protected void onBackspaceLongClicked() {
        if (targetView == null)
            return;

        // Resets to 0 without changing freshInput.
        sumText = "0";
        refreshDisplay();
    }

    @Click(R.id.keyPadSwap)
    protected void onSwapClicked(View view) {
        if (targetView == null)
            return;

        // Swap is forwarded only when a TextView is bound and a listener is set.
        if (swapClickListener != null)
            swapClickListener.onSwapClicked(view);
    }

    @Click(R.id.keyPadDone)
    protected void onDoneClicked() {
        hide();
    }

    /**
     * Formats sumText with exactly as many fractional digits as were typed, so 1234,50 is shown as
     * 1 234,50 and keeps its trailing zero.
     */
    private void refreshDisplay() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(" ".charAt(0));
        symbols.setDecimalSeparator(",".charAt(0));

        DecimalFormat formatter;
        if (!sumText.contains(","))
            formatter = new DecimalFormat("###,##0", symbols);
        else {
            int tail = sumText.indexOf(",") + 1;
            String decimalDigitsFormat = new String(new char[sumText.length() - tail]).replace('\0', '0');
            formatter = new DecimalFormat("###,##0." + decimalDigitsFormat, symbols);
        }

        // The comma is changed to a dot because Double.valueOf accepts only a dot as the decimal
        // point.
        String number = formatter.format(Double.valueOf(sumText.replace(",", ".")));

        targetView.setText(number);
        // Only values above zero reach the listener, so clearing to 0 or typing 0,0 reports
        // nothing.
        if (sumChangedListener != null && Double.valueOf(sumText.replace(",", ".")) > 0)
            sumChangedListener.onSumChanged(Double.valueOf(sumText.replace(",", ".")));
    }
}
