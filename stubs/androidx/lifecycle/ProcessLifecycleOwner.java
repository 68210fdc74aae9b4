// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process, an AAR): get() is the
// one owner of the process, and its lifecycle is the process's.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
  private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
  private final LifecycleRegistry mRegistry = new LifecycleRegistry();

  public static ProcessLifecycleOwner get() {
    return sInstance;
  }

  @Override
  public LifecycleRegistry getLifecycle() {
    return mRegistry;
  }
}
