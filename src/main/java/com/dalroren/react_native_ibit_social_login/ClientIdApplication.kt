/*
 * An Application implementing this supplies the OAuth client id for Google sign-in without Play
 * services.
 */
package com.dalroren.react_native_ibit_social_login

interface ClientIdApplication {
  val clientId: String?
}
