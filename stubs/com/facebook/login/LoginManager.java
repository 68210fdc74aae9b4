// Stand-in for Facebook's LoginManager (getInstance() gives the one instance). A login starts
// Facebook's activity for result under REQUEST_CODE and completes only when that result comes back
// through the callback manager: cancelled -> onCancel; an "error" extra -> onError; else onSuccess
// with the "access_token" and "id_token" extras. Each call is printed and kept in `calls`.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
  public static final int REQUEST_CODE = 0xface;
  public static final List<String> calls = new ArrayList<>();
  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  private static void record(String call) {
    calls.add(call);
    System.out.println("facebook " + call);
  }

  public void logOut() {
    record("logOut");
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    record("logIn " + permissions);
    activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    record("registerCallback");
    callbackManager.handlers.put(REQUEST_CODE, (resultCode, data) -> {
      if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
      else if (data != null && data.hasExtra("error")) callback.onError(new FacebookException(data.getStringExtra("error")));
      else callback.onSuccess(new LoginResult(data == null ? null : data.getStringExtra("access_token"), data == null ? null : data.getStringExtra("id_token")));
    });
  }

  public void unregisterCallback(CallbackManager callbackManager) {
    record("unregisterCallback");
    callbackManager.handlers.remove(REQUEST_CODE);
  }
}
