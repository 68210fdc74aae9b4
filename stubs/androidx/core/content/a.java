// Stand-in for androidx.core.content.ContextCompat (obfuscated as a): a(context, permission) is
// checkSelfPermission, answered from the permissions Android (the example or a test) has granted.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a {
  public static int a(Context context, String permission) {
    int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
    System.out.println("permission check " + permission + " " + result);
    return result;
  }
}
