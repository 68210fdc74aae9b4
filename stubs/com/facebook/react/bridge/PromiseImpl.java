// Stand-in for React Native's PromiseImpl: a promise settled through two callbacks, the resolve
// callback with the value, the reject callback with the code and the message.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private final Callback mResolve;
  private final Callback mReject;

  public PromiseImpl(Callback resolve, Callback reject) {
    mResolve = resolve;
    mReject = reject;
  }

  @Override public void resolve(Object value) { mResolve.invoke(value); }
  @Override public void reject(String code, String message) { reject(code, message, null, null); }
  @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
  @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
  @Override public void reject(Throwable throwable) { reject(null, null, throwable, null); }
  @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }
  @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
  @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
  @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
  @Override public void reject(String message) { reject(null, message, null, null); }

  @Override
  public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    if (message == null && throwable != null) message = throwable.getMessage();
    // Unlike React Native, which passes the reject callback one error map holding code, message,
    // userInfo and stack, this stub passes only code and message, dropping userInfo and the
    // throwable.
    mReject.invoke(code == null ? "EUNSPECIFIED" : code, message);
  }
}
