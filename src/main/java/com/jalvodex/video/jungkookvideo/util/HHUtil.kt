/*
 * Small UI helpers: one picks a Korean or English string resource by device locale, and one
 * applies the bundled font to a text view.
 */
package com.jalvodex.video.jungkookvideo.util

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

import java.util.Locale

/**
 * Returns the Korean resource when the default locale's language is Korean and the English one for
 * any other language; both arguments are string resource ids.
 */
fun getStringForKorOrEng (context: Context, korean : Int, eng : Int) : String{
    return when(Locale.getDefault().language){
        Locale.KOREAN.language->{
            context.getString(korean)
        }
        Locale.KOREA.language->{
            context.getString(korean)
        }
        else->{
            context.getString(eng)
        }
    }
}

/**
 * Sets the app's font from assets/fonts/bmjua.ttf on the given TextView.
 */
fun fontTf(context: Context, textView: TextView) {
    textView.typeface = Typeface.createFromAsset(context.assets, "fonts/bmjua.ttf")
}
