/*
 * Marker interface with no members, usable as a shared model type.
 */
package com.calrorix.android.model

interface Model
