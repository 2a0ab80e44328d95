/*
 * A FrameLayout that inflates tab_textview into itself, runs fontTf on the inner TextView, then
 * shows a tab title chosen by index. Each title comes from a pair of string resources passed to
 * getStringForKorOrEng, so call setTabText after construction.
 */
package com.jalvodex.video.jungkookvideo.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jalvodex.video.jungkookvideo.R

class TabTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so the lookup waits until first access, after init has inflated the layout; an eager
     * initializer here would run before init and find no view.
     */
    val tabText: TextView by lazy {
        findViewById<TextView>(R.id.tabTextView)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_textview,this,true)
        fontTf(context, findViewById<TextView>(R.id.tabTextView))
    }

    /**
     * Indices 0 to 4 map to the home title and four section titles; any other value, negatives
     * included, falls back to the index 1 title.
     */
    fun setTabText(index:Int) {
        findViewById<TextView>(R.id.tabTextView).text = when(index){
            0 ->{
                getStringForKorOrEng(context,R.string.main_home_title,R.string.main_home_title_eng)
            }
            1 -> {
                getStringForKorOrEng(context,R.string.first_title,R.string.first_title_eng)
            }
            2 -> {
                getStringForKorOrEng(context,R.string.second_title,R.string.second_title_eng)
            }
            3 -> {
                getStringForKorOrEng(context,R.string.third_title,R.string.third_title_eng)
            }
            4 -> {
                getStringForKorOrEng(context,R.string.forth_title,R.string.forth_title_eng)
            }
            else -> {
                getStringForKorOrEng(context,R.string.first_title,R.string.first_title_eng)
            }

        }
    }
}
