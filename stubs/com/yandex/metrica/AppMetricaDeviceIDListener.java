// Stand-in for Yandex AppMetrica's AppMetricaDeviceIDListener.
package com.yandex.metrica;

public interface AppMetricaDeviceIDListener {
  enum Reason { UNKNOWN, NETWORK, INVALID_RESPONSE }

  void onLoaded(String deviceID);

  void onError(Reason reason);
}
