// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk

/** A failed request to the messaging server: the HTTP status (0 when no answer came) and its reason. */
class HttpError(val code: Int, message: String?) : Exception(message)
