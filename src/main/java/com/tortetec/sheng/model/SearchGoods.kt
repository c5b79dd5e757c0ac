/*
 * Search result that pairs volume, shop title and a focus flag with a Goods item, parcelled field
 * by field in a fixed order.
 */
package com.tortetec.sheng.model

import android.os.Parcel
import android.os.Parcelable

data class SearchGoods(
    val volume: String,
    val shopTitle: String,
    val isFocus: Boolean,
    val goods: Goods
):Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; a null string throws at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()!=0,
        Goods.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(volume)
        parcel.writeString(shopTitle)
        // Stored as 1 or 0; the reading constructor treats any non-zero value as true.
        parcel.writeInt(if(isFocus)1 else 0)
        // Written inline without class info, so reading calls Goods.CREATOR directly.
        goods.writeToParcel(parcel,flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchGoods> {
        override fun createFromParcel(parcel: Parcel): SearchGoods {
            return SearchGoods(parcel)
        }

        override fun newArray(size: Int): Array<SearchGoods?> {
            return arrayOfNulls(size)
        }
    }
}
