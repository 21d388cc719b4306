/*
 * Describes one contact: name parts, phone number, and chat and block state read from JSON, plus
 * an optional nested Genuin profile. Three flags carry no Gson annotations and hold local state
 * alongside the mapped data.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContactsModel : Serializable {
    /**
     * isCanPrivateChat and isBlocked are non-null Booleans, so a missing key reads as false.
     */
    @SerializedName("canPrivateChat")
    @Expose
    var isCanPrivateChat = false

    @SerializedName("lastName")
    @Expose
    var lastName: String? = null

    @SerializedName("middleName")
    @Expose
    var middleName: String? = null

    @SerializedName("firstName")
    @Expose
    var firstName: String? = null

    @SerializedName("phoneNumber")
    @Expose
    var phoneNumber: String? = null

    @SerializedName("isBlocked")
    @Expose
    var isBlocked = false

    @SerializedName("genuin")
    @Expose
    var genuin: Genuin? = null
    var isAlreadyAdded = false
    var isAddViaMobile = false
    var isSelected = false

    /**
     * Nested profile whose profileImage, M, L and S fields are separate keys; this class applies
     * no fallback between them.
     */
    class Genuin : Serializable {
        @SerializedName("uuid")
        @Expose
        var uuid: String? = null

        @SerializedName("userName")
        @Expose
        var userName: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("isAvatar")
        @Expose
        var isAvatar: Boolean? = null

        @SerializedName("bio")
        @Expose
        var bio: String? = null

        @SerializedName("brand")
        @Expose
        var brand: BrandModel? = null

        @SerializedName("profileImage")
        @Expose
        var profileImage: String? = null

        @SerializedName("profileImageM")
        @Expose
        var profileImageM: String? = null

        @SerializedName("profileImageL")
        @Expose
        var profileImageL: String? = null

        @SerializedName("profileImageS")
        @Expose
        var profileImageS: String? = null
    }
}
