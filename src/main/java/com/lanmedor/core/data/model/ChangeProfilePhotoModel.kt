/*
 * Holds a Serializable profile photo's image path and name, plus two flags, as public @JvmField
 * fields.
 */
package com.lanmedor.core.data.model

import java.io.Serializable

class ChangeProfilePhotoModel() : Serializable {

    @JvmField
    var profileImagePath: String? = null
    @JvmField
    var profileImageName: String? = null
    @JvmField
    var isDirectUpload = false

    @JvmField
    var isAvatar = false

    /**
     * Leaves out isDirectUpload. A null path or name prints inside the quotes, giving
     * profileImageName='null'.
     */
    override fun toString(): String {
        return "ChangeProfilePhotoModel{" +
                "isAvatar=" + isAvatar +
                ", profileImagePath='" + profileImagePath + '\'' +
                ", profileImageName='" + profileImageName + '\'' +
                '}'
    }

}
