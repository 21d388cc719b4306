package com.lanmedor.ui.ui.activity

/** An analytics event's properties from alternating keys and values: build("a", "1", "b", "2"). */
object EventMapBuilder {
    @JvmStatic
    fun build(vararg keysAndValues: String): HashMap<String, Any> {
        require(keysAndValues.size % 2 == 0) { "keys and values must pair up" }
        val map = HashMap<String, Any>()
        var i = 0
        while (i < keysAndValues.size) {
            map[keysAndValues[i]] = keysAndValues[i + 1]
            i += 2
        }
        return map
    }
}
