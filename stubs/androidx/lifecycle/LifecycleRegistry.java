// Stand-in for androidx.lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR): keeps its
// observers and calls their methods annotated with OnLifecycleEvent for each event it is given.
// Prints "lifecycle <event>"; the observers and the events so far are public.
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry extends Lifecycle {
  public final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
  public final List<Event> events = new CopyOnWriteArrayList<>();
  private State mState = State.INITIALIZED;

  @Override
  public void addObserver(LifecycleObserver observer) {
    observers.add(observer);
  }

  @Override
  public void removeObserver(LifecycleObserver observer) {
    observers.remove(observer);
  }

  @Override
  public State getCurrentState() {
    return mState;
  }

  /** The host's part: the process goes to the background (ON_PAUSE) or comes back (ON_RESUME). */
  public void handleLifecycleEvent(Event event) throws ReflectiveOperationException {
    System.out.println("lifecycle " + event);
    events.add(event);
    mState = event.getTargetState();
    for (LifecycleObserver observer : observers) {
      for (Method method : observer.getClass().getMethods()) {
        OnLifecycleEvent on = method.getAnnotation(OnLifecycleEvent.class);
        if (on != null && on.value() == event) method.invoke(observer);
      }
    }
  }
}
