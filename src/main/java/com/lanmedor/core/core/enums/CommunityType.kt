/*
 * Community visibility as integer codes: 1 for public, 2 for private.
 */
package com.lanmedor.core.core.enums

enum class CommunityType constructor(val value: Int){
    PUBLIC_COMMUNITY(1),
    PRIVATE_COMMUNITY(2);
}
