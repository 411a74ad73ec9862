// Stand-in for LoopScrollListener of the PickerView library (com.bruce.pickerview), which no
// registry serves. Written from the app's calls: setLoopListener { index -> ... }.
package com.bruce.pickerview;

public interface LoopScrollListener {
  void onItemSelect(int item);
}
