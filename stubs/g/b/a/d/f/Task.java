// Stand-in for Play services' Task (the code never names it): already complete, with the value a
// stand-in answered, or failed when that value is null. e adds a success listener, c a failure
// listener; each runs at once.
package g.b.a.d.f;

public class Task<T> {
  private final T result;

  public Task(T result) {
    this.result = result;
  }

  public Task<T> e(f_2<T> listener) {
    if (result != null) listener.onSuccess(result);
    return this;
  }

  public Task<T> c(OnFailureListener listener) {
    if (result == null) listener.onFailure(new IllegalStateException("no value"));
    return this;
  }
}
