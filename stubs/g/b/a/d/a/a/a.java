// Stand-in for Play services' AdvertisingIdClient (obfuscated name): b gives the id set in id by the
// example or a test, and throws when the Play services stand-in reports them missing.
package g.b.a.d.a.a;

import android.content.Context;
import com.google.android.gms.common.b_2;

public class a {
  public static volatile String id;

  public static Info b(Context context) {
    if (b_2.m().g(context) != 0) throw new IllegalStateException("Google Play services not available");
    return new Info(id);
  }

  public static class Info {
    private final String id;

    Info(String id) {
      this.id = id;
    }

    public String a() {
      return id;
    }
  }
}
