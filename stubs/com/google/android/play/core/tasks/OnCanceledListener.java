// Stand-in for the canceled listener of a Task (as Play services' OnCanceledListener); never told,
// since the stand-ins' Tasks are never canceled.
package com.google.android.play.core.tasks;

public interface OnCanceledListener {
  void onCanceled();
}
