// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message's data entries, which the
// example or a test sets. b0 is the obfuscated name the code calls for the data map.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
  private final Map<String, String> data;

  public RemoteMessage(Map<String, String> data) {
    this.data = data;
  }

  public Map<String, String> b0() {
    return data;
  }
}
