// Stand-in for AppAuth's AuthorizationServiceConfiguration: the two endpoints.
package net.openid.appauth;

import android.net.Uri;

/**
 * Holds just the authorization and token endpoints.
 */
public class AuthorizationServiceConfiguration {
  final Uri authorizationEndpoint;
  final Uri tokenEndpoint;

  public AuthorizationServiceConfiguration(Uri authorizationEndpoint, Uri tokenEndpoint) {
    this.authorizationEndpoint = authorizationEndpoint;
    this.tokenEndpoint = tokenEndpoint;
  }
}
