package com.calrorix.android.view.home.discover

/**
 * Convenience to make a new List from list with a single item added to the end.
 */
fun <T> List<T>.and( and: T ): List<T> {
  return mutableListOf<T>().apply {
    addAll( this@and )
    add( and )
  }
}

/**
 * Convenience to make a new List of a single item and list.
 */
fun <T> T.and( and: List<T> ): List<T> {
  // The single item always comes first: 1.and(listOf(2, 3)) gives [1, 2, 3].
  return mutableListOf<T>().apply {
    add( this@and )
    addAll( and )
  }
}
