/*
 * Carries a screen title resource, an analytics screen name and parallel arrays of heading and
 * body string resources through an Intent as a Parcelable.
 */
package com.calrorix.android.view.settings

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

/**
 * Contains all of the information needed to populate the [AboutTextActivity].
 */
class AboutTextInfoBundle(@StringRes val screenName: Int,
                          val analyticsScreenName: String,
                          val headings: IntArray,
                          val bodyTexts: IntArray) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing only one of the two
     * orders corrupts the values read back.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.createIntArray()!!,
            parcel.createIntArray()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(screenName)
        parcel.writeString(analyticsScreenName)
        parcel.writeIntArray(headings)
        parcel.writeIntArray(bodyTexts)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's parcel machinery can find it when it rebuilds the bundle from an
     * intent extra.
     */
    companion object CREATOR : Parcelable.Creator<AboutTextInfoBundle> {
        override fun createFromParcel(parcel: Parcel): AboutTextInfoBundle {
            return AboutTextInfoBundle(parcel)
        }

        override fun newArray(size: Int): Array<AboutTextInfoBundle?> {
            return arrayOfNulls(size)
        }
    }
}
