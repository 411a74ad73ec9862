// Stand-in for LoopView of the PickerView library (com.bruce.pickerview), which no registry
// serves. Written from the app's calls; the picking is left to the platform NumberPicker, its only
// child view. Calling setValue on that child from outside reports the choice like a scroll does.
package com.bruce.pickerview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import java.util.List;

public class LoopView extends FrameLayout {
  private final Picker picker;
  private int initPosition;
  private boolean canLoop = true;
  private LoopScrollListener listener;

  public LoopView(Context context) {
    this(context, null);
  }

  public LoopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    picker = new Picker(context);
    picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker p, int oldVal, int newVal) {
        if (listener != null) listener.onItemSelect(newVal);
      }
    });
    addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void setInitPosition(int position) {
    initPosition = position;
    if (picker.getDisplayedValues() != null) picker.select(position);
  }

  public void setCanLoop(boolean canLoop) {
    this.canLoop = canLoop;
    picker.setWrapSelectorWheel(canLoop);
  }

  public void setLoopListener(LoopScrollListener listener) {
    this.listener = listener;
  }

  /**
   * Below API 29 this call does nothing in this stub, because NumberPicker.setTextSize only exists
   * from API 29. The library's LoopView sets the size of the text it draws itself at any API
   * level.
   */
  public void setTextSize(float size) {
    if (Build.VERSION.SDK_INT >= 29) {
      picker.setTextSize(TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }
  }

  public void setDataList(List<String> data) {
    picker.setDisplayedValues(null);
    picker.setMinValue(0);
    picker.setMaxValue(Math.max(0, data.size() - 1));
    picker.setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    picker.select(Math.max(0, Math.min(initPosition, data.size() - 1)));
    picker.setWrapSelectorWheel(canLoop);
  }

  private final class Picker extends NumberPicker {
    private boolean quiet;

    Picker(Context context) {
      super(context);
    }

    void select(int value) {
      quiet = true;
      setValue(value);
      quiet = false;
    }

    @Override
    public void setValue(int value) {
      int old = getValue();
      super.setValue(value);
      if (!quiet && listener != null && getValue() != old) listener.onItemSelect(getValue());
    }
  }
}
