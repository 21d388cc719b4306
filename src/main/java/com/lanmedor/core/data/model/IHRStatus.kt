/*
 * A mutable pair of Boolean flags, both false until set.
 */
package com.lanmedor.core.data.model

data class IHRStatus(var status:Boolean = false,var isInProgress:Boolean = false)
