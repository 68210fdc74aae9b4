// Stand-in for Play Core's Task, one class for both shapes the code calls: a complete listener
// reading isSuccessful() and getResult(), and the chained success, canceled and failure listeners
// (addOnCanceledListener as Play services' Task has it). The stand-ins answer at once, so a Task is
// already complete when it is made, and its listeners run when they are added. They are never
// canceled.
package com.google.android.play.core.tasks;

public class Task<T> {
  private final T mResult;
  private final Exception mFailure;

  public Task(T result, Exception failure) {
    mResult = result;
    mFailure = failure;
  }

  public boolean isSuccessful() { return mFailure == null; }

  public T getResult() { return mResult; }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    listener.onComplete(this);
    return this;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
    if (isSuccessful()) listener.onSuccess(mResult);
    return this;
  }

  public Task<T> addOnCanceledListener(OnCanceledListener listener) { return this; }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (mFailure != null) listener.onFailure(mFailure);
    return this;
  }
}
