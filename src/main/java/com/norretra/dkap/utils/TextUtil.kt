package com.norretra.dkap.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.norretra.dkap.global.DkApplication
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

object TextUtil {

    //设置某个颜色的文本改变颜色
    fun changePartOfTextColor(mActivity: Context, text: String, color: Int, start: Int, end: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mActivity, color))
        // setSpan throws unless 0 <= start <= end <= text.length. The exclusive flags leave text
        // inserted at either edge uncoloured.
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * @param keyword 输入的搜索文字 支持正则
     * content 要处理的文本字符串
     * color 变色文本的前景色资源 id
     */
    fun setKeyWordColor(content: String, keyword: String, color: Int): SpannableString {
        val result = SpannableString(content)
        // keyword is compiled as a regex, so characters like . or * match more than their literal
        // text. An invalid pattern, such as an unbalanced bracket, leaves the text uncoloured.
        val pattern = try {
            Pattern.compile(keyword)
        } catch (e: PatternSyntaxException) {
            return result
        }
        val matcher = pattern.matcher(result)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            result.setSpan(ForegroundColorSpan(ContextCompat.getColor(DkApplication.getInstance(), color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
