// Stand-in for Play services' OnFailureListener (the code never names it).
package g.b.a.d.f;

public interface OnFailureListener {
  void onFailure(Exception e);
}
