// Stand-in for Play services' OnSuccessListener (obfuscated name).
package g.b.a.d.f;

public interface f_2<T> {
  void onSuccess(T result);
}
