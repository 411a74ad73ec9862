// Stand-in for CaptureActivity (camera QR scanner) of the zxinglibrary by yzq
// (com.yzq.zxinglibrary.android), which no registry serves. It only shows a note; the host or a
// test hands the scanned text back with
// setResult(RESULT_OK, new Intent().putExtra("codedContent", text)) and finish().
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView note = new TextView(this);
    note.setText("扫码界面（替身）：此处不调用相机，扫描结果由外部传回");
    note.setGravity(Gravity.CENTER);
    note.setPadding(32, 32, 32, 32);
    setContentView(note);
  }
}
