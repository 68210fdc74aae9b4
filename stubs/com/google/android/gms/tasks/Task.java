// Stand-in for Play services' Task (the code never names it): already complete, with the value a
// stand-in answered, or failed when that value is null. addOnSuccessListener adds a success
// listener, addOnFailureListener a failure listener; each runs at once.
package com.google.android.gms.tasks;

public class Task<T> {
  private final T result;

  public Task(T result) {
    this.result = result;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
    if (result != null) listener.onSuccess(result);
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (result == null) listener.onFailure(new IllegalStateException("no value"));
    return this;
  }
}
