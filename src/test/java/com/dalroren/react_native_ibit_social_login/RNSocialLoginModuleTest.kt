/*
 * Tests the social-login module by starting each call with a promise, then running host lines that
 * deliver activity results, and recording how the promise settled. Outcomes are kept as "resolve
 * json" or "reject message" strings. The top-level helpers build a host with Play services present
 * and no consent needed, start a call, and poll until it settles. The tests use these request
 * codes: 64206 for Facebook, 200 for the Google account pick, 201 for consent recovery and 300 for
 * the OAuth2 browser flow. Result code -1 is RESULT_OK and 0 is a cancel.
 */
package com.dalroren.react_native_ibit_social_login

import com.dalroren.app.Host
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.common.GoogleApiAvailability
import net.openid.appauth.AuthorizationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Runs start (a module call given a promise), then the host lines; gives how the promise settled. */
fun Host.settle(start: (Promise) -> Unit, vararg lines: String): List<String> {
    // The promise can settle on a token thread while this thread polls, so the list has to take
    // writes from either.
    val got = CopyOnWriteArrayList<String>()
    // Resolve records its first argument as JSON; reject records its second argument.
    start(PromiseImpl(Callback { got += "resolve ${Host.json(it[0])}" }, Callback { got += "reject ${it[1]}" }))
    // Lines run after the call starts, so each result arrives after the module has launched its
    // activity.
    lines.forEach { run(it) }
    return awaitSettled(got)
}

/** Lets the token threads and queues run until got has the promise's outcome (at most 3 s). */
fun Host.awaitSettled(got: List<String>): List<String> {
    // The loop advances the host 20 ms at a time until an outcome is recorded or 3 s of wall time
    // pass; a list that is still empty means the promise never settled, which the consent test
    // relies on.
    val end = System.currentTimeMillis() + 3000
    do runFor(20) while (got.isEmpty() && System.currentTimeMillis() < end)
    return got
}

/** The app as the start makes it, with Play services there and needing no consent. */
fun socialHost(): Host {
    // Set before Host() so the app is built with these values.
    GoogleApiAvailability.status = 0
    GoogleAuthUtil.consentNeeded = false
    return Host()
}

@RunWith(RobolectricTestRunner::class)
class RNSocialLoginModuleTest {
    private lateinit var host: Host
    private lateinit var module: RNSocialLoginModule

    @Before
    fun start() {
        host = socialHost()
        module = host.module("RNSocialLogin") as RNSocialLoginModule
    }

    private fun login(provider: String, vararg lines: String) = host.settle({ module.login(provider, it) }, *lines)

    @Test
    fun providersListGoogleWithPlayServicesAndWithoutThemThroughTheClientId() {
        // Google is listed whether or not Play services are present.
        assertEquals(listOf("resolve [\"facebook\",\"google\"]"), host.settle({ module.getProvidersList(it) }))
        GoogleApiAvailability.status = 1
        assertEquals(listOf("resolve [\"facebook\",\"google\"]"), host.settle({ module.getProvidersList(it) }))
    }

    @Test
    fun facebookLoginResolvesTheAccessToken() {
        // The access token from the result extras is resolved as token.
        assertEquals(listOf("resolve {\"token\":\"EAAt\"}"), login("facebook", """activityResult 64206 -1 {"access_token":"EAAt"}"""))
    }

    @Test
    fun facebookCancelledOrEmptyResolvesNullAndAnErrorRejects() {
        // A cancel or an OK result without a token resolves null, and an error rejects with its
        // text.
        assertEquals(listOf("resolve null"), login("facebook", "activityResult 64206 0"))
        assertEquals(listOf("resolve null"), login("facebook", "activityResult 64206 -1 {}"))
        assertEquals(listOf("reject denied"), login("facebook", """activityResult 64206 -1 {"error":"denied"}"""))
    }

    @Test
    fun googleLoginPicksAnAccountAndResolvesItsToken() {
        GoogleAuthUtil.token = "ya29.t"
        val got = login("google", """activityResult 200 -1 {"authAccount":"u@example.com"}""")
        // The account chooser was started under 200.
        assertEquals(200, shadowOf(host.activity).nextStartedActivityForResult.requestCode)
        assertEquals(listOf("resolve {\"token\":\"ya29.t\"}"), got)
        // The token is requested for the picked account with an oauth2: scope string.
        assertTrue(GoogleAuthUtil.calls.last().startsWith("u@example.com oauth2:"))
    }

    @Test
    fun googleWithoutPlayServicesSignsInThroughOAuth2WithTheClientId() {
        GoogleApiAvailability.status = 1
        AuthorizationService.accessToken = "ya29.o"
        val got = login("google", """activityResult 300 -1 {"code":"4/c"}""")
        val started = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(300, started.requestCode)
        // Without Play services the browser flow runs under 300 with the app's client id as a
        // query parameter.
        assertEquals("local-client.apps.googleusercontent.com", started.intent.data!!.getQueryParameter("client_id"))
        assertEquals(listOf("resolve {\"token\":\"ya29.o\"}"), got)
        // A cancelled browser flow resolves null.
        assertEquals(listOf("resolve null"), login("google", "activityResult 300 0"))
        // a failed token exchange and an error from the redirect reject
        AuthorizationService.accessToken = null
        // A null access token from the exchange rejects with invalid_grant.
        assertEquals(listOf("reject invalid_grant"), login("google", """activityResult 300 -1 {"code":"4/c"}"""))
        assertEquals(listOf("reject access_denied"), login("google", """activityResult 300 -1 {"error":"access_denied"}"""))
    }

    @Test
    fun googleConsentRelaunchesUnder201CancelResolvesNullAndAFailedTokenRejects() {
        GoogleAuthUtil.consentNeeded = true
        GoogleAuthUtil.token = "ya29.t"
        val got = login("google", """activityResult 200 -1 {"authAccount":"u@example.com"}""")
        // The first started activity is the account picker; the second is the consent recovery.
        val recover = shadowOf(host.activity).run { nextStartedActivityForResult; nextStartedActivityForResult }
        assertEquals(201, recover.requestCode)
        // While consent is pending the promise stays unsettled, so the 3 s wait returns an empty
        // list.
        assertEquals(emptyList<String>(), got)
        GoogleAuthUtil.consentNeeded = false
        host.run("""activityResult 201 -1 {"authAccount":"u@example.com"}""")
        // The same list is polled again after the 201 result.
        assertEquals(listOf("resolve {\"token\":\"ya29.t\"}"), host.awaitSettled(got))

        assertEquals(listOf("resolve null"), login("google", "activityResult 200 0"))
        GoogleAuthUtil.token = null
        // A null token rejects, naming the account.
        assertEquals(listOf("reject No token for u@example.com"), login("google", """activityResult 200 -1 {"authAccount":"u@example.com"}"""))
    }
}
