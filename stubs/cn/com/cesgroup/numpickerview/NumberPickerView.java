// Stand-in for NumberPickerView (cn.com.cesgroup.numpickerview; a JCenter-era library, not
// served here): a "- [number] +" quantity picker bounded by a minimum, a maximum and the stock.
// Only the members the app calls.
package cn.com.cesgroup.numpickerview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPickerView extends LinearLayout {

    /** Told when the user tries to go past a bound. */
    public interface OnClickInputListener {
        void onWarningForInventory(int inventory);

        void onWarningMinInput(int minValue);

        void onWarningMaxInput(int maxValue);
    }

    /** Follows the number field's text. */
    public interface OnInputNumberListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private final EditText input;
    private int minDefaultNum = 1;
    private int maxValue = Integer.MAX_VALUE;
    private int currentInventory = Integer.MAX_VALUE;
    private OnClickInputListener clickInputListener;
    private OnInputNumberListener inputNumberListener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button("-");
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        input.setMinEms(2);
        TextView plus = button("+");
        addView(minus);
        addView(input, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(plus);
        minus.setOnClickListener(v -> step(-1));
        plus.setOnClickListener(v -> step(1));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (inputNumberListener != null) inputNumberListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputNumberListener != null) inputNumberListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                clampTypedNumber(s);
                if (inputNumberListener != null) inputNumberListener.afterTextChanged(s);
            }
        });
        setCurrentNum(minDefaultNum);
    }

    public NumberPickerView setCurrentNum(int num) {
        input.setText(String.valueOf(num));
        input.setSelection(input.getText().length());
        return this;
    }

    public NumberPickerView setMinDefaultNum(int min) {
        minDefaultNum = min;
        return this;
    }

    public NumberPickerView setMaxValue(int max) {
        maxValue = max;
        return this;
    }

    public NumberPickerView setCurrentInventory(int inventory) {
        currentInventory = inventory;
        return this;
    }

    public NumberPickerView setmOnClickInputListener(OnClickInputListener listener) {
        clickInputListener = listener;
        return this;
    }

    public NumberPickerView setOnInputNumberListener(OnInputNumberListener listener) {
        inputNumberListener = listener;
        return this;
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }

    private int currentNum() {
        try {
            return Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            return minDefaultNum;
        }
    }

    private void step(int delta) {
        int next = currentNum() + delta;
        if (next < minDefaultNum) {
            warnMin();
        } else if (next > Math.min(maxValue, currentInventory)) {
            warnMax();
        } else {
            setCurrentNum(next);
        }
    }

    /** A typed number past a bound is set back to that bound. */
    private void clampTypedNumber(Editable s) {
        if (s.length() == 0) return;
        int num = currentNum();
        int upper = Math.min(maxValue, currentInventory);
        if (num > upper) {
            warnMax();
            setCurrentNum(upper);
        } else if (num < minDefaultNum) {
            warnMin();
            setCurrentNum(minDefaultNum);
        }
    }

    private void warnMin() {
        if (clickInputListener != null) clickInputListener.onWarningMinInput(minDefaultNum);
    }

    private void warnMax() {
        if (clickInputListener == null) return;
        if (currentInventory < maxValue) {
            clickInputListener.onWarningForInventory(currentInventory);
        } else {
            clickInputListener.onWarningMaxInput(maxValue);
        }
    }
}
