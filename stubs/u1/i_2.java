// Stand-in for Facebook's CallbackManager (obfuscated name; a_2.a() is its Factory.create); the new
// version's o5.e_2 points here. It hands an activity result to the callback registered for its
// request code.
package u1;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

public class i_2 {
  public interface Handler {
    void onActivityResult(int resultCode, Intent data);
  }

  public final Map<Integer, Handler> handlers = new HashMap<>();

  public static class a_2 {
    public static i_2 a() {
      return new i_2();
    }
  }

  /** onActivityResult: true when a callback took the result. */
  public boolean a(int requestCode, int resultCode, Intent data) {
    Handler handler = handlers.get(requestCode);
    if (handler == null) return false;
    handler.onActivityResult(resultCode, data);
    return true;
  }
}
