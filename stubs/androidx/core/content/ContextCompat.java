// Stand-in for androidx.core.content.ContextCompat (an AAR): checkSelfPermission is answered from the
// permissions Android (the example or a test) has granted.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
  public static int checkSelfPermission(Context context, String permission) {
    int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
    System.out.println("permission check " + permission + " " + result);
    return result;
  }
}
