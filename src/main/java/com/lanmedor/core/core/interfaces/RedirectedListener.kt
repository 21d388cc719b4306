/*
 * Single no-argument callback signalling that a redirect happened.
 */
package com.lanmedor.core.core.interfaces

interface RedirectedListener {
    fun onRedirect()
}
