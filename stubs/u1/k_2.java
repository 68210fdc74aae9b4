// Stand-in for Facebook's FacebookCallback (obfuscated name); the new version's o5.g_2 points here.
package u1;

public interface k_2<T> {
  void onSuccess(T result);

  void onCancel();

  void onError(n_2 error);
}
