// Stand-in for Play Core's OnCompleteListener: told the Task when it completes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
  void onComplete(Task<T> task);
}
