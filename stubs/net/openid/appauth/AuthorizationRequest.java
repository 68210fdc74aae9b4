// Stand-in for AppAuth's AuthorizationRequest (made by its Builder: setScope, build); toUri() gives
// the request as the authorization endpoint's URL.
package net.openid.appauth;

import android.net.Uri;

/**
 * Builds the authorization URL from client_id, response_type, redirect_uri and scope only, while
 * AppAuth also adds state and PKCE parameters by default.
 */
public class AuthorizationRequest {
  final Builder builder;

  AuthorizationRequest(Builder builder) {
    this.builder = builder;
  }

  public static class Builder {
    final AuthorizationServiceConfiguration configuration;
    final String clientId;
    final String responseType;
    final Uri redirectUri;
    String scope;

    public Builder(AuthorizationServiceConfiguration configuration, String clientId, String responseType, Uri redirectUri) {
      this.configuration = configuration;
      this.clientId = clientId;
      this.responseType = responseType;
      this.redirectUri = redirectUri;
    }

    public Builder setScope(String scope) {
      this.scope = scope;
      return this;
    }

    public AuthorizationRequest build() {
      return new AuthorizationRequest(this);
    }
  }

  public Uri toUri() {
    return builder.configuration.authorizationEndpoint.buildUpon()
        .appendQueryParameter("client_id", builder.clientId)
        .appendQueryParameter("response_type", builder.responseType)
        .appendQueryParameter("redirect_uri", builder.redirectUri.toString())
        .appendQueryParameter("scope", builder.scope)
        .build();
  }
}
