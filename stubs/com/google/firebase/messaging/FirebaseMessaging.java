// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: getToken answers from token,
// which the example or a test sets in token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
  public static volatile String token;
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public Task<String> getToken() {
    return new Task<>(token);
  }
}
