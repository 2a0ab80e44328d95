/*
 * Backs a RecyclerView of video rows from one mutable list, binding a thumbnail, title, channel
 * name and share action into each row and passing row taps to clickCallback with that row's video
 * ID. setItems replaces the list in shuffled order, and setMoreItems appends to it; each call
 * redraws every row. setRecyclerView attaches a scroll listener that asks loadMoreListener for the
 * next page and sets isMoreLoading. Nothing in this class sets that flag back to false, so a
 * further request fires only after the caller resets it.
 */
package com.jalvodex.video.jungkookvideo.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalvodex.video.jungkookvideo.R
import com.jalvodex.video.jungkookvideo.model.YoutubeListData.Item
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Collections

class MoreVideoAdapter(val loadMoreListener: OnLoadListener, val context: Context, val clickCallback: (videoId: String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order; getItemCount and onBindViewHolder read this list by position.
     */
    val list: ArrayList<Item> = arrayListOf()
    /**
     * While true, the scroll listener does not call onLoadMore again, so scrolling near the end
     * cannot queue duplicate page requests.
     */
    var isMoreLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item: Item = list[position]

        // Glide shows video_placeholder while the high-resolution thumbnail loads and again if the
        // load fails.
        Glide.with(holder.itemView.context).setDefaultRequestOptions(RequestOptions().error(R.drawable.video_placeholder).placeholder(
                R.drawable.video_placeholder)).load(item.snippet?.thumbnails?.high?.url).into(viewHolder.thumbnail)

        val shareTitle: String? = item.snippet?.title

        viewHolder.title.text = shareTitle
        viewHolder.channel.text = item.snippet?.channelTitle

        // Listeners are reset on every bind, so a recycled row reports the item now bound to it
        // rather than the one it first showed.
        viewHolder.itemView.setOnClickListener {
            clickCallback(item.id?.videoId)
        }

        viewHolder.share.setOnClickListener {
            shareText(item.id?.videoId, holder.itemView.context, shareTitle)
        }
    }

    private fun shareText(videoId: String?, context: Context, title: String?) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        // The shared text is the app name from resources, a fixed message and a YouTube watch URL
        // built from the video ID; the system chooser then lets the user pick the receiving app.
        share.putExtra(Intent.EXTRA_TEXT, "[${context.getString(
                R.string.app_bar_name_eng)}] Download BTS TV APP on Google Play Store! \n https://www.youtube.com/watch?v=$videoId")
        context.startActivity(Intent.createChooser(share, "Share app"))
    }

    fun setRecyclerView(view: RecyclerView) {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // childCount is the number of attached child views, which can include partly
                // visible rows. Example: with 20 items, 5 children and the first visible position
                // at 14, 20 - 5 = 15 <= 15, so the next page is requested; at position 13, 15 <=
                // 14 fails.
                val visibleItemCount = recyclerView.childCount
                val totalItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                val pastVisibleItems = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Ask for the next page once the end of the list comes into view
                if (!isMoreLoading && totalItemCount - visibleItemCount <= pastVisibleItems + 1) {
                    isMoreLoading = true
                    loadMoreListener.onLoadMore()
                }
            }
        })
    }

    fun setItems(videoList: List<Item>) {
        this.list.clear()
        this.list.addAll(videoList)
        // Only the first page is shuffled; pages added through setMoreItems keep the order they
        // arrive in.
        Collections.shuffle(this.list)
        notifyDataSetChanged()
    }

    fun setMoreItems(moreList: List<Item>) {
        this.list.addAll(moreList)
        // This redraws every row, not only the appended range.
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.video_thumbnails)
        val title: TextView = view.findViewById(R.id.video_title)
        val channel: TextView = view.findViewById(R.id.video_content)
        val share: TextView = view.findViewById(R.id.videoShareImageView)
    }

    interface OnLoadListener {
        fun onLoadMore()
    }
}
