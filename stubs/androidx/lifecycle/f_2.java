// Stand-in for androidx.lifecycle's Lifecycle (obfuscated f_2, its Event enum f_2.b): keeps its
// observers (a adds, c removes) and calls their methods annotated with q for each event it is
// given. Prints "lifecycle <event>"; the observers and the events so far are public.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f_2 {
  public enum b { ON_PAUSE, ON_RESUME }

  public final List<i_2> observers = new CopyOnWriteArrayList<>();
  public final List<b> events = new CopyOnWriteArrayList<>();

  public void a(i_2 observer) {
    observers.add(observer);
  }

  public void c(i_2 observer) {
    observers.remove(observer);
  }

  /** The host's part: the process goes to the background (ON_PAUSE) or comes back (ON_RESUME). */
  public void handleLifecycleEvent(b event) throws ReflectiveOperationException {
    System.out.println("lifecycle " + event);
    events.add(event);
    for (i_2 observer : observers) {
      for (Method method : observer.getClass().getMethods()) {
        q on = method.getAnnotation(q.class);
        if (on != null && on.value() == event) method.invoke(observer);
      }
    }
  }
}
