// Stand-in for Play Core's OnFailureListener: told the exception of a Task that fails.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
  void onFailure(Exception failure);
}
