// Stand-in for DatePickerPopWin of the PickerView library (com.bruce.pickerview.popwindow), which
// no registry serves. Written from the app's calls; the picking is left to the platform DatePicker.
// viewTextSize is accepted but not applied (the platform DatePicker has no text size setting).
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

  public interface OnDatePickedListener {
    void onDatePickCompleted(int year, int month, int day, String dateDesc);
  }

  public static class Builder {
    private final Context context;
    private final OnDatePickedListener listener;
    private String textConfirm = "OK";
    private int colorConfirm = Color.BLACK;
    private String textCancel = "Cancel";
    private int colorCancel = Color.GRAY;
    private int btnTextSize = 16;
    private int minYear = 1900;
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
    private String dateChose = "";

    public Builder(Context context, OnDatePickedListener listener) {
      this.context = context;
      this.listener = listener;
    }

    public Builder textConfirm(String text) { textConfirm = text; return this; }
    public Builder colorConfirm(int color) { colorConfirm = color; return this; }
    public Builder textCancel(String text) { textCancel = text; return this; }
    public Builder colorCancel(int color) { colorCancel = color; return this; }
    public Builder btnTextSize(int sp) { btnTextSize = sp; return this; }
    public Builder viewTextSize(int sp) { return this; }
    public Builder maxYear(int year) { maxYear = year; return this; }
    public Builder minYear(int year) { minYear = year; return this; }
    public Builder dateChose(String date) { dateChose = date; return this; }

    public DatePickerPopWin build() {
      return new DatePickerPopWin(this);
    }
  }

  private DatePickerPopWin(final Builder b) {
    super(b.context);
    LinearLayout root = new LinearLayout(b.context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);

    LinearLayout bar = new LinearLayout(b.context);
    bar.setOrientation(LinearLayout.HORIZONTAL);
    Button cancel = button(b.context, b.textCancel, b.colorCancel, b.btnTextSize);
    Button confirm = button(b.context, b.textConfirm, b.colorConfirm, b.btnTextSize);
    View gap = new View(b.context);
    bar.addView(cancel);
    bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
    bar.addView(confirm);
    root.addView(bar, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    final DatePicker picker = new DatePicker(b.context);
    Calendar bound = Calendar.getInstance();
    bound.clear();
    bound.set(b.minYear, Calendar.JANUARY, 1);
    picker.setMinDate(bound.getTimeInMillis());
    bound.set(b.maxYear, Calendar.DECEMBER, 31);
    picker.setMaxDate(bound.getTimeInMillis());
    Calendar start = Calendar.getInstance();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    format.setLenient(false);
    try {
      start.setTime(format.parse(b.dateChose));
    } catch (ParseException | NullPointerException e) {
      // no usable date given: start on today
    }
    picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    root.addView(picker, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
    ((LinearLayout.LayoutParams) picker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int year = picker.getYear();
        int month = picker.getMonth() + 1;
        int day = picker.getDayOfMonth();
        String desc = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        dismiss();
        if (b.listener != null) b.listener.onDatePickCompleted(year, month, day, desc);
      }
    });

    setContentView(root);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.WHITE));
  }

  private static Button button(Context context, String text, int color, int sp) {
    Button button = new Button(context);
    button.setText(text);
    button.setTextColor(color);
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    button.setBackgroundColor(Color.TRANSPARENT);
    return button;
  }

  public void showPopWin(Activity activity) {
    showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }
}
