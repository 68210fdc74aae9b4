// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (obfuscated r): r.h() is the one owner
// of the process, and its lifecycle is the process's.
package androidx.lifecycle;

public class r {
  private static final r sInstance = new r();
  private final f_2 mLifecycle = new f_2();

  public static r h() {
    return sInstance;
  }

  public f_2 getLifecycle() {
    return mLifecycle;
  }
}
