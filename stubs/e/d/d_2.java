// Stand-in for the obfuscated library class e.d.d_2: a map keyed by long, with the members the
// socket module calls: b() clears, n(key, value) puts, i(key) gets (null when absent), o(key) removes,
// size() and valueAt(index) walk the values.
package e.d;

import java.util.ArrayList;
import java.util.HashMap;

public class d_2<E> {
  private final HashMap<Long, E> mValues = new HashMap<>();

  public void b() { mValues.clear(); }

  public void n(long key, E value) { mValues.put(key, value); }

  public E i(long key) { return mValues.get(key); }

  public void o(long key) { mValues.remove(key); }

  public int size() { return mValues.size(); }

  public E valueAt(int index) { return new ArrayList<>(mValues.values()).get(index); }
}
