// Stand-in for Play Core's OnSuccessListener: told the result of a Task that succeeds.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
  void onSuccess(T result);
}
