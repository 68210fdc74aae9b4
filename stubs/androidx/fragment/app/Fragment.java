// Stand-in for androidx.fragment.app.Fragment: the activity it is attached to, and a permission
// request, which is printed and handed to that activity.
package androidx.fragment.app;

import android.app.Activity;
import java.util.Arrays;

public class Fragment {
  /** The activity the fragment is attached to, or null. */
  public Activity activity;

  public final Activity getActivity() {
    return activity;
  }

  public void requestPermissions(String[] permissions, int requestCode) {
    System.out.println("fragment requestPermissions " + Arrays.toString(permissions) + " " + requestCode);
    activity.requestPermissions(permissions, requestCode);
  }
}
