// Stand-in for AppAuth's AuthorizationService. getAuthorizationRequestIntent() gives the browser
// intent for a request (createCustomTabsIntentBuilder() the custom-tabs builder whose intent it
// takes); performTokenRequest() answers from state the example or a test sets: `accessToken`, or
// with none an error. Calls are printed and kept in `calls`.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthorizationService {
  public static volatile String accessToken;
  public static final List<String> calls = new CopyOnWriteArrayList<>();

  public AuthorizationService(Context context) {}

  private static void record(String call) {
    calls.add(call);
    System.out.println("appauth " + call);
  }

  /** Stand-in for the custom tabs intent builder (CustomTabsIntent.Builder); build() gives its intent. */
  public static class TabsBuilder {
    public Intent build() {
      return new Intent(Intent.ACTION_VIEW);
    }
  }

  public TabsBuilder createCustomTabsIntentBuilder(Uri... possibleUris) {
    return new TabsBuilder();
  }

  public Intent getAuthorizationRequestIntent(AuthorizationRequest request, Intent customTabsIntent) {
    record("authorize " + request.toUri());
    return new Intent(customTabsIntent).setData(request.toUri());
  }

  public interface TokenResponseCallback {
    void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
  }

  public void performTokenRequest(TokenRequest request, TokenResponseCallback callback) {
    record("token " + request.authorizationCode);
    if (accessToken == null) callback.onTokenRequestCompleted(null, new AuthorizationException("invalid_grant"));
    else callback.onTokenRequestCompleted(new TokenResponse(accessToken), null);
  }
}
