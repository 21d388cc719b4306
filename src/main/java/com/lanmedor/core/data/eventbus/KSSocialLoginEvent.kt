/*
 * Event holding a code and a third-party id, both empty by default.
 */
package com.lanmedor.core.data.eventbus

class KSSocialLoginEvent {
    var code: String = ""
    var thirdPartyId: String = ""
}
