// Stand-in for Facebook's LoginManager (obfuscated name; w_2.j.c() is getInstance). A login starts
// Facebook's activity for result under REQUEST_CODE and completes only when that result comes back
// through the callback manager: cancelled -> onCancel; an "error" extra -> onError; else onSuccess
// with the "access_token" and "id_token" extras. Each call is printed and kept in `calls`.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import u1.i_2;
import u1.k_2;
import u1.n_2;

public class w_2 {
  public static final int REQUEST_CODE = 0xface;
  public static final List<String> calls = new ArrayList<>();
  public static final Companion j = new Companion();
  private static final w_2 INSTANCE = new w_2();

  public static class Companion {
    public w_2 c() {
      return INSTANCE;
    }
  }

  private static void record(String call) {
    calls.add(call);
    System.out.println("facebook " + call);
  }

  /** logOut */
  public void l() {
    record("logOut");
  }

  /** logInWithReadPermissions */
  public void k(Activity activity, Collection<String> permissions) {
    record("logIn " + permissions);
    activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
  }

  /** registerCallback */
  public void p(i_2 callbackManager, k_2<x_2> callback) {
    record("registerCallback");
    callbackManager.handlers.put(REQUEST_CODE, (resultCode, data) -> {
      if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
      else if (data != null && data.hasExtra("error")) callback.onError(new n_2(data.getStringExtra("error")));
      else callback.onSuccess(new x_2(data == null ? null : data.getStringExtra("access_token"), data == null ? null : data.getStringExtra("id_token")));
    });
  }

  /** unregisterCallback */
  public void w(i_2 callbackManager) {
    record("unregisterCallback");
    callbackManager.handlers.remove(REQUEST_CODE);
  }
}
