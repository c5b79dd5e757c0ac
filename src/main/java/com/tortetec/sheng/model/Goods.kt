/*
 * Holds one product listing, with its price, coupon, platform and link fields, and lets it travel
 * between Android components as a parcel. writeToParcel and the creator must handle all sixteen
 * fields in the same order and with the same types, because a parcel carries no field names and a
 * mismatch shifts every later read.
 */
package com.tortetec.sheng.model

import android.os.Parcel
import android.os.Parcelable

data class Goods(val title: String, val imgURL: String, val price: Double,
                 val platformName: String, //推广平台名，如京东/唯品会
                 val shopType: Int,  // 1 天猫，其他为淘宝
                 val taobaoID: String,
                 val coupon: Double, //多少优惠券
                 var gaoyongURL: String,
                 val sellerId: String,
                 val preFanliAmount: String, //淘宝官方预估的返利金额
                 var qudaoGaoyongURL: String = "",
                 val platform: String = "taobao", //jd / vip /itaobao 平台,最初的taobao标识官淘,后期也可能是淘宝链接
                 val isNotOwn: Boolean = false, //是否是非自营商品
                 val searchID: String = "",
                 val adCode: String = "", //好单库维护的超级搜索传adCode才有值
                 val destUrl: String = "" //超级搜索才有此字段，传入淘宝客的时候，应传此字段
): Parcelable {
    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            // Each string read is asserted non-null with !!, and this holds because every string
            // property is non-null and is written as a real string.
            return Goods(parcel.readString()!!, parcel.readString()!!, parcel.readDouble(), parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!, parcel.readDouble(), parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, 
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imgURL)
        parcel.writeDouble(price)
        parcel.writeString(platformName)
        parcel.writeInt(shopType)
        parcel.writeString(taobaoID)
        parcel.writeDouble(coupon)

        parcel.writeString(gaoyongURL)
        parcel.writeString(sellerId)
        parcel.writeString(preFanliAmount)

        parcel.writeString(qudaoGaoyongURL)
        parcel.writeString(platform)
        // Booleans travel as ints: true writes 1, and the creator turns it back into true by
        // testing the value against 0.
        parcel.writeInt(if (isNotOwn) 1 else 0)
        parcel.writeString(searchID)
        parcel.writeString(adCode)
        parcel.writeString(destUrl)
    }
}
