/*
 * Feeds a RecyclerView pager with one page per image URL; when hasVideo is true, page 0 instead
 * becomes a JZVD video player that uses that image as its poster. getItemViewType picks the
 * layout, onCreateViewHolder inflates it, and onBindViewHolder either loads the image with Glide
 * or sets up the player with videoURL and title. Each video holder stops all videos once its view
 * leaves the window, unless the active player is fullscreen.
 */
package com.tortetec.sheng.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.tortetec.sheng.R

import java.util.ArrayList

class PagerAdapter(private val imagesList: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var hasVideo: Boolean = false
    var videoURL: String? = null
    var title: String? = null
        private set

    companion object {
        const val VIEW_TYPE_IMAGE = 1
        const val VIEW_TYPE_VIDEO = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == VIEW_TYPE_IMAGE) {
            val view = LayoutInflater.from(context).inflate(R.layout.detail_viewpager_item, parent, false)
            ImageViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.detail_viewpager_item_video, parent, false)
            VideoViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_IMAGE) {
            val imageViewHolder = holder as ImageViewHolder
            val item = imagesList[position]
            Glide.with(holder.itemView).load(item).into(imageViewHolder.image)
        } else {
            val videoViewHolder = holder as VideoViewHolder
            videoViewHolder.jzvdStd.setUp(
                videoURL,
                title
            )
            // The video page still reads imagesList at its position for the poster, so the video
            // counts as one of the list's entries.
            val item = imagesList[position]
            Glide.with(holder.itemView).load(item).into(videoViewHolder.jzvdStd.posterImageView)
        }
    }

    override fun getItemCount(): Int {
        return imagesList.size
    }

    /**
     * With hasVideo true and three URLs, position 0 maps to VIEW_TYPE_VIDEO and positions 1 and 2
     * map to VIEW_TYPE_IMAGE; with hasVideo false, all three are images.
     */
    override fun getItemViewType(position: Int): Int {
        // 根据位置判断当前项的类型
        return if (hasVideo && position == 0) VIEW_TYPE_VIDEO else VIEW_TYPE_IMAGE
    }

    // ViewHolder类，用于管理列表项视图
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imageView)
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val jzvdStd: JzvdStd = view.findViewById(R.id.jz_video)

        init {
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    val jzvdStd: Jzvd = view.findViewById(R.id.jz_video)
                    // Stops playback only when the globally current player holds this detached
                    // page's URL, so detaching a page that is not playing leaves the current
                    // player running.
                    if (Jzvd.CURRENT_JZVD != null && jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                        // screen 1 is fullscreen; keep playing in that case
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            })
        }
    }
}
