// Stand-in for the RotateLoading view of the "RotateLoading" library (com.victor.loading.rotate),
// which no registry serves. Written from the app's calls: inflated from XML, start(), stop().
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF box = new RectF();
  private boolean started;
  private float angle;

  public RotateLoading(Context context) {
    this(context, null);
  }

  public RotateLoading(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The color is fixed and no custom XML attributes are read, while the library's view reads
    // loading_color and loading_width from them.
    paint.setColor(0xFF2F80ED);
  }

  public void start() {
    started = true;
    invalidate();
  }

  public void stop() {
    started = false;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!started) return;
    float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
    paint.setStrokeWidth(stroke);
    box.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
    canvas.drawArc(box, angle, 270f, false, paint);
    angle = (angle + 8f) % 360f;
    postInvalidateOnAnimation();
  }
}
