// Stand-in for Play Core's Task (obfuscated member names), one class for both shapes the code
// calls: a complete listener reading p() (successful) and l() (result), and the chained success
// g(), canceled b() and failure e() listeners. The stand-ins answer at once, so a Task is already
// complete when it is made, and its listeners run when they are added. They are never canceled.
package com.google.android.play.core.tasks;

public class Task<T> {
  public interface OnComplete<T> { void a(Task<T> task); }
  public interface OnSuccess<T> { void a(T result); }
  public interface OnCanceled { void a(); }
  public interface OnFailure { void a(Exception failure); }

  private final T mResult;
  private final Exception mFailure;

  public Task(T result, Exception failure) {
    mResult = result;
    mFailure = failure;
  }

  public boolean p() { return mFailure == null; }

  public T l() { return mResult; }

  public Task<T> addOnCompleteListener(OnComplete<T> listener) {
    listener.a(this);
    return this;
  }

  public Task<T> g(OnSuccess<T> listener) {
    if (p()) listener.a(mResult);
    return this;
  }

  public Task<T> b(OnCanceled listener) { return this; }

  public Task<T> e(OnFailure listener) {
    if (mFailure != null) listener.a(mFailure);
    return this;
  }
}
