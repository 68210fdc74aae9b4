// Stand-in for Facebook's CallbackManager (Factory.create() makes one). It hands an activity result
// to the callback registered for its request code.
package com.facebook;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
  public interface Handler {
    void onActivityResult(int resultCode, Intent data);
  }

  public final Map<Integer, Handler> handlers = new HashMap<>();

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

  /** True when a callback took the result. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    Handler handler = handlers.get(requestCode);
    if (handler == null) return false;
    handler.onActivityResult(resultCode, data);
    return true;
  }
}
