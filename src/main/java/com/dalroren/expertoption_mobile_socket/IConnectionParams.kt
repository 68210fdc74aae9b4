/*
 * Read-only connection settings: headers, app version, timeouts, a URL set and a device name.
 */
package com.dalroren.expertoption_mobile_socket

interface IConnectionParams {
    val headers: HashMap<String, String>
    val appVersion: String
    val timeouts: ArrayList<Int>
    val urls: HashSet<String>
    val deviceName: String
}
