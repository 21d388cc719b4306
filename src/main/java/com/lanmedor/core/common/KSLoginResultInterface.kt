/*
 * Result callbacks for KSLoginFlow: completion or cancellation.
 */
package com.lanmedor.core.common

interface KSLoginResultInterface {
    fun onComplete()
    fun onCancel()
}
