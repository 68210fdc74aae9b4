// Stand-in for androidx.core.app.ActivityCompat (an AAR): requestPermissions is handed to the
// activity; each request is printed and kept in requested.
package androidx.core.app;

import android.app.Activity;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCompat {
  public static final List<String[]> requested = new CopyOnWriteArrayList<>();

  public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
    requested.add(permissions);
    System.out.println("permission request " + Arrays.toString(permissions) + " " + requestCode);
    activity.requestPermissions(permissions, requestCode);
  }
}
