// Stand-in for a toast helper (obfuscated name; MelnoLinModule's tl.c_2 is pointed here too): makes
// an Android Toast with the text and duration, and records the text it was told.
package ud;

import android.content.Context;
import android.widget.Toast;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
  public static final List<String> told = new CopyOnWriteArrayList<>();

  public static Toast a(Context context, CharSequence text, int duration) {
    System.out.println("toast " + text);
    told.add(text.toString());
    return Toast.makeText(context, text, duration);
  }
}
