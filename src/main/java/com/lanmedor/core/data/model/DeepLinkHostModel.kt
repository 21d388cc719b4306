/*
 * Describes a deep-link target by its required host and scheme, with optional path constraints
 * left null when unused.
 */
package com.lanmedor.core.data.model

data class DeepLinkHostModel(var host: String,
    var scheme : String,
    var path: String? = null,
     var pathSuffix : String? = null,
     var pathPrefix : String? = null,
     val pathPattern: String? = null,
     val pathAdvancePattern: String? = null)
