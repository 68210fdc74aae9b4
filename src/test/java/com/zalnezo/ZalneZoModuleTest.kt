/*
 * Robolectric tests of the ZalneZo social login for Facebook, Google and Telegram. Each test gets
 * a fresh host from socialHost; login starts module.login with a promise, then host.settle feeds
 * the given host lines, such as an activity result or a new intent, and returns the outcomes as
 * "resolve" or "reject" strings. Google is offered and usable only while
 * GoogleApiAvailability.status is 0.
 */
package com.zalnezo

import com.dalroren.app.Host
import com.dalroren.react_native_ibit_social_login.settle
import com.dalroren.react_native_ibit_social_login.socialHost
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZalneZoModuleTest {
    private lateinit var host: Host
    private lateinit var module: ZalneZoModule

    @Before
    fun start() {
        host = socialHost()
        module = host.module("ZalneZo") as ZalneZoModule
    }

    private fun login(provider: String, vararg lines: String) = host.settle({ module.login(provider, it) }, *lines)

    @Test
    fun providersListGoogleOnlyWithPlayServices() {
        assertEquals(listOf("resolve [\"facebook\",\"google\",\"telegram\"]"), host.settle({ module.getProvidersList(it) }))
        GoogleApiAvailability.status = 1
        assertEquals(listOf("resolve [\"facebook\",\"telegram\"]"), host.settle({ module.getProvidersList(it) }))
    }

    @Test
    fun facebookLoginResolvesTheIdTokenAsJwtElseTheAccessToken() {
        // 64206 is the Facebook login request code; an id_token wins and is marked as JWT, else
        // the access token is sent with is_jwt false.
        assertEquals(listOf("resolve {\"token\":\"eyJ\",\"is_jwt\":true}"),
            login("facebook", """activityResult 64206 -1 {"id_token":"eyJ","access_token":"EAAt"}"""))
        assertEquals(listOf("resolve {\"token\":\"EAAt\",\"is_jwt\":false}"), login("facebook", """activityResult 64206 -1 {"access_token":"EAAt"}"""))
    }

    @Test
    fun facebookCancelledOrEmptyResolvesNullAndAnErrorRejects() {
        // A canceled result or one with no token resolves null; only an error field rejects, with
        // its text.
        assertEquals(listOf("resolve null"), login("facebook", "activityResult 64206 0"))
        assertEquals(listOf("resolve null"), login("facebook", "activityResult 64206 -1 {}"))
        assertEquals(listOf("reject denied"), login("facebook", """activityResult 64206 -1 {"error":"denied"}"""))
    }

    @Test
    fun googleLoginPicksAnAccountAndResolvesItsToken() {
        GoogleAuthUtil.token = "ya29.t"
        // The account picker is started for request code 200 and the token fetched for the
        // returned authAccount.
        val got = login("google", """activityResult 200 -1 {"authAccount":"u@example.com"}""")
        assertEquals(200, shadowOf(host.activity).nextStartedActivityForResult.requestCode)
        assertEquals(listOf("resolve {\"token\":\"ya29.t\",\"is_jwt\":false}"), got)
    }

    @Test
    fun googleWithoutPlayServicesOrAccountRejectsAndCancelResolvesNull() {
        assertEquals(listOf("resolve null"), login("google", "activityResult 200 0"))
        assertEquals(listOf("reject Google account email is missing"), login("google", "activityResult 200 -1 {}"))
        GoogleAuthUtil.token = null
        assertEquals(listOf("reject No token for u@example.com"), login("google", """activityResult 200 -1 {"authAccount":"u@example.com"}"""))
        GoogleApiAvailability.status = 1
        // With Play Services unavailable the login rejects at once, with no result needed.
        assertEquals(listOf("reject Not available"), login("google"))
    }

    @Test
    fun telegramLoginOpensTheBrowserAndResolvesTheRedirectsIdToken() {
        // The redirect carrying id_token resolves it as a JWT once the browser page has been
        // opened with the expected client_id and redirect_uri.
        val got = login("telegram", "newIntent http://127.0.0.1/tglogin?id_token=eyJtg")
        val page = shadowOf(host.activity).nextStartedActivity.data!!
        assertEquals("1000000", page.getQueryParameter("client_id"))
        assertEquals("http://127.0.0.1/tglogin", page.getQueryParameter("redirect_uri"))
        assertEquals(listOf("resolve {\"token\":\"eyJtg\",\"is_jwt\":true}"), got)
    }

    @Test
    fun telegramIgnoresOtherHostsAndAnErrorRejects() {
        // A redirect to another host settles nothing; an error query parameter on the local
        // redirect rejects with its value.
        assertEquals(emptyList<String>(), login("telegram", "newIntent http://example.com/tglogin?id_token=eyJtg"))
        assertEquals(listOf("reject access_denied"), login("telegram", "newIntent http://127.0.0.1/tglogin?error=access_denied"))
    }
}
