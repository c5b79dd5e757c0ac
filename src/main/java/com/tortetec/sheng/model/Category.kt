/*
 * Carries a category with its id, name, picture and subcategory list between Android components as
 * a parcel, and the creator must read these in the same order writeToParcel writes them.
 */
package com.tortetec.sheng.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Category(val cid: Int, val cname: String, val cpic: String, val subCategoryList: ArrayList<SubCategory>): Parcelable {
    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category{
            val cid = parcel.readInt()
            val cname = parcel.readString()!!
            val cpic = parcel.readString()!!

            // The list is written with its size first, so the reader knows how many subcategory
            // records follow; an empty list writes 0 and the loop reads none.
            val count = parcel.readInt()
            val subCategoryList = ArrayList<SubCategory>(count)
            for (i in 0 until count) {
                subCategoryList.add(parcelableCreator<SubCategory>().createFromParcel(parcel))
            }

            return Category(cid, cname, cpic, subCategoryList)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cid)
        parcel.writeString(cname)
        parcel.writeString(cpic)

        parcel.writeInt(subCategoryList.size)
        subCategoryList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }
}
