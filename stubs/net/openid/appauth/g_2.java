// Stand-in for AppAuth's AuthorizationService (obfuscated name). c() gives the browser intent for a
// request (b() the custom-tabs builder it takes); e() (performTokenRequest) answers from state the
// example or a test sets: `accessToken`, or with none an error. The new version's b() and the token
// response's c point at e() and a. Calls are printed and kept in `calls`.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class g_2 {
  public static volatile String accessToken;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public g_2(Context context) {}

  private static void record(String call) {
    calls.add(call);
    System.out.println("appauth " + call);
  }

  /** Stand-in for the custom tabs intent builder; a() builds the intent. */
  public static class TabsBuilder {
    public Intent a() {
      return new Intent(Intent.ACTION_VIEW);
    }
  }

  /** createCustomTabsIntentBuilder */
  public TabsBuilder b(Uri... possibleUris) {
    return new TabsBuilder();
  }

  /** getAuthorizationRequestIntent */
  public Intent c(e_2 request, Intent tabsIntent) {
    record("authorize " + request.h());
    return new Intent(tabsIntent).setData(request.h());
  }

  public static class TokenResponse {
    /** accessToken */
    public final String a;

    TokenResponse(String accessToken) {
      a = accessToken;
    }
  }

  public interface TokenResponseCallback {
    void a(TokenResponse response, d_2 ex);
  }

  /** performTokenRequest */
  public void e(f_2.TokenRequest request, TokenResponseCallback callback) {
    record("token " + request.code);
    if (accessToken == null) callback.a(null, new d_2("invalid_grant"));
    else callback.a(new TokenResponse(accessToken), null);
  }
}
