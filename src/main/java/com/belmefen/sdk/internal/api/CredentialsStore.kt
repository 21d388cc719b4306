// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.api

/**
 * The device's id and token that the server handed out. The token's first 12 characters are the
 * user name for the server's pages, the rest the password.
 */
class CredentialsStore(val deviceId: String, val token: String) {
	companion object {
		@Volatile
		private var current = CredentialsStore("", "")

		fun credentials() = current

		fun save(deviceId: String, token: String) {
			current = CredentialsStore(deviceId, token)
		}
	}
}
