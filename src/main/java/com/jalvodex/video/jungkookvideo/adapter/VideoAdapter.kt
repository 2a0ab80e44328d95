/*
 * Feeds a RecyclerView of video rows from a single mutable list: each bound row gets a
 * Glide-loaded thumbnail, title and channel text, a tap handler that hands the video ID to
 * clickCallback, and a share button that opens a plain-text share chooser. setItems swaps in a
 * shuffled first page, and setMoreItems appends later pages. setRecyclerView adds a scroll
 * listener that flips isMoreLoading to true and calls onLoadMore when the last rows come into
 * view. Later pages are requested only after the caller sets that flag back to false. A second
 * share path builds a message through KakaoLinkWrapper.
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
import com.jalvodex.video.jungkookvideo.util.KakaoLinkWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Collections

class VideoAdapter(val loadMoreListener: OnLoadListener, val context: Context, val clickCallback: (videoId: String?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by position for binding and counted by getItemCount; setItems and setMoreItems are the
     * only methods here that change it.
     */
    val list: ArrayList<Item> = arrayListOf()

    /**
     * Blocks further onLoadMore calls from the scroll listener until something outside this class
     * clears it.
     */
    var isMoreLoading: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item: Item = list[position]

        // The same placeholder drawable covers both the loading state and a failed thumbnail load.
        Glide.with(holder.itemView.context).setDefaultRequestOptions(RequestOptions().error(R.drawable.video_placeholder).placeholder(R.drawable.video_placeholder)).load(item.snippet?.thumbnails?.high?.url).into(viewHolder.thumbnail)

        val shareTitle: String? = item.snippet?.title

        viewHolder.title.text = shareTitle
        viewHolder.channel.text = item.snippet?.channelTitle

        // Because rows are recycled, both click handlers are replaced on each bind so they capture
        // the item at the current position.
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
        // The message contains the app name resource, a fixed line of text and a YouTube watch
        // link that ends in the video ID.
        share.putExtra(Intent.EXTRA_TEXT, "[${context.getString(R.string.app_bar_name_eng)}] Download BTS TV APP on Google Play Store! \n https://www.youtube.com/watch?v=$videoId")
        context.startActivity(Intent.createChooser(share, "Share app"))
    }

    private fun shareKakaoLink(title: String?, url: String?, videoId: String?, context: Context) {
        // The heading joins the app_bar_name and kakao_title strings. The message carries the
        // title as text, the given URL as a 480 by 260 image, and an app button whose parameter
        // string is videoId=<id>; it is then sent from context.
        val builder = KakaoLinkWrapper.Builder(context.getString(R.string.app_bar_name) + context.getString(R.string.kakao_title))
        builder.addText(title)
        builder.addImage(url, 480, 260)
        builder.setAppButtonText(context.getString(R.string.kakao_app_button), "videoId=$videoId")
        builder.build().send(context)
    }

    fun setRecyclerView(view: RecyclerView) {
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = recyclerView.childCount
                val totalItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                // Example: with 30 items, 6 attached children and the first visible position at
                // 23, 30 - 6 = 24 <= 24 triggers a load. At position 22, 24 <= 23 fails and
                // nothing is requested.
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
        // Shuffling reorders the adapter's own copy, not the caller's list.
        Collections.shuffle(this.list)
        notifyDataSetChanged()
    }

    fun setMoreItems(moreList: List<Item>) {
        // No shuffle here, and notifyDataSetChanged rebinds all rows, including those already
        // shown.
        this.list.addAll(moreList)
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
