package com.jalvodex.video.jungkookvideo.util

import android.content.Context

import java.util.Locale

/**
 * Returns the Korean resource when the device language is Korean, otherwise the English one.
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
