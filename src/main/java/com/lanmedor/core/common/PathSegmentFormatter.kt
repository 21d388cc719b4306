package com.lanmedor.core.common

/**
 * Turns one URL path segment into its part of a timing name. Segments that are ids (all digits,
 * UUIDs, long hex or mixed tokens) become "id", so calls to the same endpoint share one name.
 */
object PathSegmentFormatter {
    private val uuid = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
    private val digits = Regex("^\\d+$")
    private val token = Regex("^(?=.*\\d)[A-Za-z0-9_-]{16,}$")

    val format: (String) -> CharSequence = { segment ->
        when {
            digits.matches(segment) || uuid.matches(segment) || token.matches(segment) -> "id"
            else -> segment.lowercase().replace('-', '_').replace('.', '_')
        }
    }
}
