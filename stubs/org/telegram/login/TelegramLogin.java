// Stand-in for the Telegram Login SDK: init() keeps the settings, startLogin() opens the
// authorization page in the browser, and handleLoginResponse() reads the redirect that comes back
// through the activity's new intent: an "error" parameter fails, else its "id_token" is the login.
// Calls are printed and kept in `calls`.
package org.telegram.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TelegramLogin {
  public static final List<String> calls = new ArrayList<>();
  private static String clientId;
  private static String redirectUrl;
  private static List<String> scopes;

  public static class LoginData {
    public final String idToken;

    LoginData(String idToken) {
      this.idToken = idToken;
    }
  }

  private static void record(String call) {
    calls.add(call);
    System.out.println("telegram " + call);
  }

  public static void init(String clientId, String redirectUrl, List<String> scopes) {
    TelegramLogin.clientId = clientId;
    TelegramLogin.redirectUrl = redirectUrl;
    TelegramLogin.scopes = scopes;
    record("init " + clientId + " " + redirectUrl + " " + scopes);
  }

  public static void startLogin(Activity activity) {
    Uri uri = Uri.parse("https://oauth.telegram.org/auth").buildUpon()
        .appendQueryParameter("client_id", clientId)
        .appendQueryParameter("redirect_uri", redirectUrl)
        .appendQueryParameter("scope", String.join(" ", scopes))
        .build();
    record("startLogin " + uri);
    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }

  public static void handleLoginResponse(Uri uri, Consumer<LoginData> onSuccess, Consumer<Exception> onError) {
    record("handleLoginResponse " + uri);
    String error = uri.getQueryParameter("error");
    if (error != null) onError.accept(new Exception(error));
    else onSuccess.accept(new LoginData(uri.getQueryParameter("id_token")));
  }
}
