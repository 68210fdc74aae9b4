// Stand-in for Firebase Installations: getId answers from id, which the example or a test sets.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

public class FirebaseInstallations {
  public static volatile String id;
  private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

  public static FirebaseInstallations getInstance() {
    return INSTANCE;
  }

  public Task<String> getId() {
    return new Task<>(id);
  }
}
