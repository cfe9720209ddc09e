package comm.cchong.Common.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view for selecting a number
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
    View.OnLongClickListener, TextView.OnEditorActionListener {
  /**
   * Converts a value to its display text. formatNumber uses it only when one has been set, and
   * falls back to plain String.valueOf otherwise.
   */
  public interface Formatter2 {
    String toString(int value);
  }

  /**
   * Receives the previous and new value from notifyChange. It fires on every step, and also when a
   * step at the range end leaves the value unchanged.
   */
  public interface OnChangeListener {
    /**
     * @param picker The NumberPicker associated with this listener.
     * @param oldVal The previous value.
     * @param newVal The new value.
     */
    void onChanged(NumberPicker picker, int oldVal, int newVal);
  }

  /*
   * Formats values as two-digit strings like "01", reusing the same buffer
   * and formatter on every call.
   */
  public static final Formatter2 TWO_DIGIT_FORMATTER = new Formatter2() {
    final StringBuilder buffer = new StringBuilder();
    final Formatter formatter = new Formatter(buffer);
    final Object[] args = new Object[1];

    @Override
    public String toString(int value) {
      args[0] = value;
      // Clearing the shared buffer first makes the result hold only this value; without it,
      // formatting 7 and then 12 would return "0712".
      buffer.delete(0, buffer.length());
      formatter.format("%02d", args);
      return formatter.toString();
    }
  };

  private static final char[] DIGIT_CHARACTERS = new char[] {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
  };

  private static final char[] SIGNED_DIGIT_CHARACTERS = new char[] {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'
  };

  private final EditText mText;

  private final InputFilter mNumberInputFilter;

  private final int DEFAULT_MAX = 200;
  private final int DEFAULT_MIN = 0;
  private final int DEFAULT_VALUE = 0;
  private final boolean DEFAULT_WRAP = true;

  protected int mCurrent;
  private boolean mDecrement;
  private String[] mDisplayedValues;
  protected int mEnd;
  protected Formatter2 mFormatter;
  private final Handler mHandler;
  private boolean mIncrement;
  private NumberPickerButton mIncrementButton;
  private NumberPickerButton mDecrementButton;
  protected OnChangeListener mListener;
  private int mNumMaxDigitChars;
  protected int mPrevious;
  /**
   * Repeats a step every mSpeed ms for as long as mIncrement or mDecrement stays set. Increment
   * wins if both are set. Clearing both flags ends the repeat at its next run.
   */
  private final Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      if (mIncrement) {
        changeCurrent(mCurrent + 1);
        mHandler.postDelayed(this, mSpeed);
      } else if (mDecrement) {
        changeCurrent(mCurrent - 1);
        mHandler.postDelayed(this, mSpeed);
      }
    }
  };
  /**
   * Delay in milliseconds between repeated steps during a long press.
   */
  protected long mSpeed = 300;
  protected int mStart;
  protected boolean mWrap;

  public NumberPicker(Context context) {
    this(context, null);
  }

  public NumberPicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs);
    setOrientation(VERTICAL);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.number_picker, this, true);
    mHandler = new Handler();
    new DisplayedValuesFilter();
    mNumberInputFilter = new NumberKeyFilter();
    mIncrementButton = (NumberPickerButton)findViewById(R.id.increment);
    mIncrementButton.setOnClickListener(this);
    mIncrementButton.setOnLongClickListener(this);
    mIncrementButton.setNumberPicker(this);
    mDecrementButton = (NumberPickerButton)findViewById(R.id.decrement);
    mDecrementButton.setOnClickListener(this);
    mDecrementButton.setOnLongClickListener(this);
    mDecrementButton.setNumberPicker(this);

    mText = (EditText)findViewById(R.id.numpicker_input);
    mText.setOnFocusChangeListener(this);
    mText.setOnEditorActionListener(this);
    mText.setEnabled(false);
    if (!isEnabled()) {
      setEnabled(false);
    }

    // Attribute indices follow the numberpicker styleable order: 0 start, 1 end, 2 current, 4
    // wrap.
    final TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.numberpicker);
    mWrap = attributesArray.getBoolean(4, DEFAULT_WRAP);
    int start = attributesArray.getInt(0, DEFAULT_MIN);
    int end = attributesArray.getInt(1, DEFAULT_MAX);
    final int current = attributesArray.getInt(2, DEFAULT_VALUE);
    attributesArray.recycle();

    // A reversed range from XML is swapped instead of throwing, so start=10, end=1 becomes 1..10.
    if (end < start) {
      final int temp = start;
      start = end;
      end = temp;
    }
    // The range must be set before the current value, because setCurrentInternal checks against
    // mStart and mEnd. Constraining first means this never throws.
    setRangeInternal(start, end);
    setCurrentInternal(constrain(current, start, end));

    updateTextInputType();

    updateView();
  }

  /**
   * Clamps into [min, max] and assumes min <= max. For example, constrain(250, 0, 200) is 200.
   */
  private static int constrain(int value, int min, int max) {
    return Math.min(Math.max(value, min), max);
  }

  /**
   * Maps typed text to a value. Without displayed values, "-" alone gives 0 and unparsable text
   * keeps mCurrent. With them, the first case-insensitive prefix match wins, so "ja" matches "Jan"
   * at index 0 and returns mStart. A plain number is returned unclamped, so callers must constrain
   * it.
   */
  private int getSelectedPos(String str) {
    if (mDisplayedValues == null) {
      int current = 0;
      if (!str.equals("-")) {
        try {
          current = Integer.parseInt(str);
        } catch (final NumberFormatException e) {
          current = mCurrent;
        }
      }
      return current;
    } else {
      for (int i = 0; i < mDisplayedValues.length; i++) {
        // Don't force the user to type in jan when ja will do
        str = str.toLowerCase(Locale.US);
        if (mDisplayedValues[i].toLowerCase(Locale.US).startsWith(str)) {
          return mStart + i;
        }
      }

      // The user might have typed in a number into the month field i.e.
      // 10 instead of OCT so support that too.
      try {
        // This result is not range-checked here; validateCurrentView clamps it.
        return Integer.parseInt(str);
      } catch (final NumberFormatException e) {
        // Ignore
      }
      return mStart;
    }
  }

  /**
   * A minus sign is accepted only when the range reaches below zero.
   */
  private boolean isSignedNumberAllowed() {
    return mStart < 0;
  }
  
  /**
   * Throws instead of clamping. It neither notifies the listener nor refreshes the text; callers
   * do that.
   */
  private void setCurrentInternal(int current) {
    if (mStart > current) { throw new IllegalArgumentException(
        "Current value cannot be less than the range start."); }
    if (mEnd < current) { throw new IllegalArgumentException(
        "Current value cannot be greater than the range end."); }
    mCurrent = current;
  }
  
  /**
   * Pulls mCurrent into the new range without notifying the listener. The digit limit comes from
   * the larger absolute bound: for -50..200 it is 3, and the filter counts the sign separately.
   */
  private void setRangeInternal(int start, int end) {
    if (end < start) { throw new IllegalArgumentException(
        "End value cannot be less than the start value."); }
    mStart = start;
    mEnd = end;
    if (mCurrent < start) {
      mCurrent = start;
    } else if (mCurrent > end) {
      mCurrent = end;
    }
    mNumMaxDigitChars = Integer.toString(Math.max(Math.abs(mStart), Math.abs(mEnd)))
        .length();
    // Keeps the keyboard's sign option in step with the range.
    updateTextInputType();
  }

  private void updateTextInputType() {
    int inputType;
    if (isSignedNumberAllowed()) {
      inputType = InputType.TYPE_CLASS_NUMBER
          | InputType.TYPE_NUMBER_FLAG_SIGNED;
    } else {
      inputType = InputType.TYPE_CLASS_NUMBER;
    }
    mText.setInputType(inputType);
  }

  /**
   * The listener fires only on a real change. The text is always rewritten so it matches the
   * clamped value, for example "0007" becomes "7".
   */
  private void validateCurrentView(CharSequence str) {
    final int pos = constrain(getSelectedPos(str.toString()), mStart, mEnd);
    if (mCurrent != pos) {
      mPrevious = mCurrent;
      mCurrent = pos;
      notifyChange();
    }
    updateView();
  }

  /**
   * Empty text restores the current value without changing it.
   */
  private void validateInput(View v) {
    final String str = String.valueOf(((TextView)v).getText());
    if ("".equals(str)) {
      updateView();
    } else {
      validateCurrentView(str);
    }
  }

  public void cancelDecrement() {
    mDecrement = false;
  }

  public void cancelIncrement() {
    mIncrement = false;
  }

  protected void changeCurrent(int current) {

    // Wrap around the values if we go past the start or end
    if (current > mEnd) {
      current = mWrap ? mStart : mEnd;
    } else if (current < mStart) {
      current = mWrap ? mEnd : mStart;
    }
    mPrevious = mCurrent;
    mCurrent = current;
    notifyChange();
    updateView();
  }

  protected String formatNumber(int value) {
    return (mFormatter != null) ? mFormatter.toString(value) : String.valueOf(value);
  }

  public int getCurrent() {
    return mCurrent;
  }

  protected void notifyChange() {
    if (mListener != null) {
      mListener.onChanged(this, mPrevious, mCurrent);
    }
  }

  @Override
  public void onClick(final View v) {
    // Typed text is committed first so the step applies to it. For example, typing "15" and then
    // pressing increment gives 16.
    validateInput(mText);
    if (!mText.hasFocus()) {
      mText.requestFocus();
    }

    // now perform the increment/decrement
    if (R.id.increment == v.getId()) {
      changeCurrent(mCurrent + 1);
    } else if (R.id.decrement == v.getId()) {
      changeCurrent(mCurrent - 1);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (v == mText) {
      validateInput(v);
    }
    return false;
  }

  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {

    /*
     * When focus is lost check that the text field has valid values.
     */
    if (!hasFocus) {
      validateInput(v);
    }
  }

  /**
   * A long press starts the repeating runnable. Returning true consumes the event, so onClick does
   * not also step.
   */
  @Override
  public boolean onLongClick(final View v) {

    /*
     * The text view may still have focus so clear it's focus which will trigger
     * the on focus changed and any typed values to be pulled.
     */
    mText.clearFocus();
    mText.requestFocus();

    if (R.id.increment == v.getId()) {
      mIncrement = true;
      mHandler.post(mRunnable);
    } else if (R.id.decrement == v.getId()) {
      mDecrement = true;
      mHandler.post(mRunnable);
    }
    return true;
  }

  /**
   * Does not notify the listener; use setCurrentAndNotify for that.
   */
  public void setCurrent(int current) {
    setCurrentInternal(current);
    updateView();
  }
  
  /**
   * Sets the current value of this NumberPicker and notifies the listener.
   * Throws if current lies outside the range.
   * @param current the current value 
   */
  public void setCurrentAndNotify(int current) {
    setCurrentInternal(current);
    notifyChange();
    updateView();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    mIncrementButton.setEnabled(enabled);
    mDecrementButton.setEnabled(enabled);
    mText.setEnabled(enabled);
  }

  public void setFormatter(Formatter2 formatter) {
    mFormatter = formatter;
  }

  public void setOnChangeListener(OnChangeListener listener) {
    mListener = listener;
  }

  /**
   * Set the range of numbers allowed for the number picker.
   * @param start the start of the range (inclusive)
   * @param end the end of the range (inclusive)
   */
  public void setRange(int start, int end) {
    setRangeInternal(start, end);
    updateView();
  }
  
  /**
   * Set the range of numbers allowed for the number picker.
   * @param start the start of the range (inclusive)
   * @param end the end of the range (inclusive)
   * @param displayedValues the values displayed to the user.
   */
  public void setRange(int start, int end, String[] displayedValues) {
    // updateView indexes displayedValues with mCurrent - mStart. The array therefore needs at
    // least end - start + 1 entries.
    setRangeInternal(start, end);
    mDisplayedValues = displayedValues;
    updateView();
  }

  public void setSpeed(long speed) {
    mSpeed = speed;
  }

  public void setWrap(boolean wrap) {
    mWrap = wrap;
  }

  protected void updateView() {
    /*
     * If we don't have displayed values then use the current number else find
     * the correct value in the displayed values for the current number.
     */
    if (mDisplayedValues == null) {
      // Keeps the cursor the same distance from the end. For example, with "9" and the cursor at
      // 1, "10" puts it at 2 - (1 - 1) = 2. A missing selection (-1) is treated as 0.
      int selectionStart = mText.getSelectionStart();
      final int length = mText.getText().length();
      mText.setText(formatNumber(mCurrent));
      int newLength = mText.getText().length();
      selectionStart = Math.max(selectionStart, 0);
      mText.setSelection(Math.max(newLength - (length - selectionStart), 0));
    } else {
      // The cursor goes to the end so prefix typing continues from there.
      mText.setText(mDisplayedValues[mCurrent - mStart]);
      mText.setSelection(mText.getText().length());
    }
  }

  /**
   * Accepts an edit only if the resulting text is a case-insensitive prefix of some displayed
   * value; otherwise it returns "" to drop the edit. Without displayed values it defers to the
   * number filter.
   */
  private class DisplayedValuesFilter implements InputFilter {

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
        final Spanned dest, final int dstart, final int dend) {
      if (mDisplayedValues != null) {
        final CharSequence filtered = String.valueOf(source.subSequence(start, end));
        // Builds the text as it would read after the edit: the part before dstart, then the new
        // text, then the part after dend.
        String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
        result = String.valueOf(result).toLowerCase(Locale.US);
        for (final String val : mDisplayedValues) {
          if (val.toLowerCase(Locale.US).startsWith(result)) { return filtered; }
        }
        return "";
      } else {
        return mNumberInputFilter.filter(source, start, end, dest, dstart, dend);
      }
    }
  }

  /**
   * Filter for accepting only valid indices or prefixes of the string
   * representation of valid indices.
   */
  private class NumberKeyFilter extends NumberKeyListener {

    @Override
    protected char[] getAcceptedChars() {
      return isSignedNumberAllowed() ? SIGNED_DIGIT_CHARACTERS
          : DIGIT_CHARACTERS;
    }

    @Override
    public int getInputType() {
      return isSignedNumberAllowed() ? (InputType.TYPE_CLASS_NUMBER | 
          InputType.TYPE_NUMBER_FLAG_SIGNED) : InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
        final Spanned dest, final int dstart, final int dend) {
      // NumberKeyListener returns null when the source is kept unchanged, so the raw slice is used
      // in that case.
      CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
      if (filtered == null) {
        filtered = source.subSequence(start, end);
      }

      String result = "" + dest.subSequence(0, dstart) + filtered
          + dest.subSequence(dend, dest.length());

      if ("".equals(result)) {
        // Allow the user to delete all numbers first
        return result;
      }

      // Ensure only one negative sign
      if (isSignedNumberAllowed()) {
        // A minus may only be typed at position 0, at most once, and must stay leading.
        if (filtered.length() > 0 && filtered.charAt(0) == '-'
            && dstart != 0) {
          return "";
        }
        final int numNegativeSigns = countChar(result, '-');
        if (numNegativeSigns > 1) {
          return "";
        } else if (numNegativeSigns > 0 && result.charAt(0) != '-') {
          return "";
        }
      }

      /*
       * Ensure the max number of digits entered is not greater than
       * permitted.
       */
      if (mDisplayedValues == null) {
        // Only length is checked, not value. For -50..200, "-123" (4 chars) passes, "1234" is
        // rejected, and 999 passes here and is clamped later.
        final int resLen = result.length();
        if (resLen > 0 && result.charAt(0) == '-') {
          if (resLen > mNumMaxDigitChars + 1) {
            return "";
          }
        } else if (resLen > mNumMaxDigitChars) {
          return "";
        }
      } else {
        /*
         * If the entered value would be higher than the max then ignore
         * the input.
         */
        if (getSelectedPos(result) > mEnd) { return ""; }
      }

      return filtered;
    }

    /**
     * Counts and returns count of a specified character in a string.
     * @param string The string to search in.
     * @param c The character to count.
     * @return int Count of the specified character in the string.
     */
    private int countChar(String string, char c) {
      final int stringLength = string.length();
      int count = 0;
      int current = 0;
      // Each hit moves past the found character, so the search never revisits it.
      while (current < stringLength && -1 != (current = string.indexOf(c, current))) {
        count++;
        current++;
      }
      return count;
    }
  }
}
