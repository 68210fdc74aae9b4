// Stand-in for Yandex AppMetrica's YandexMetricaConfig: holds the API key it was built with.
package com.yandex.metrica;

public class YandexMetricaConfig {
  public final String apiKey;

  YandexMetricaConfig(String apiKey) {
    this.apiKey = apiKey;
  }

  public static Builder newConfigBuilder(String apiKey) {
    return new Builder(apiKey);
  }

  public static class Builder {
    private final String apiKey;

    Builder(String apiKey) {
      this.apiKey = apiKey;
    }

    public YandexMetricaConfig build() {
      return new YandexMetricaConfig(apiKey);
    }
  }
}
