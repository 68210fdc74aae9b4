// Stand-in for Firebase Installations (obfuscated name): getId answers from id, which the example
// or a test sets.
package com.google.firebase.installations;

import g.b.a.d.f.Task;

public class f_2 {
  public static volatile String id;
  private static final f_2 INSTANCE = new f_2();

  public static f_2 k() {
    return INSTANCE;
  }

  public Task<String> getId() {
    return new Task<>(id);
  }
}
