/*
 * Binds a course's audio items to list rows, showing the row number, the name and the playing
 * length. The row whose id matches the current audio id of the shared AudioPlayer is highlighted
 * with a grey background, gold text and an animated icon in place of the length. Every other row
 * has each of these settings reset, because row views are recycled.
 */
package com.norretra.dkap.ui.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetAudioListInfo
import com.norretra.dkap.help.GlideHelper
import com.norretra.dkap.mediaservice.AudioPlayer
import java.text.SimpleDateFormat
import java.util.TimeZone

class AudioDetailRvAdapter(val context: Context, datas: MutableList<GetAudioListInfo.CourseInfo.Audio>) :
    BaseQuickAdapter<GetAudioListInfo.CourseInfo.Audio, BaseViewHolder>(R.layout.item_audio_detail_list, datas) {
    /**
     * The player is queried on each bind, so calling a notify method on the adapter refreshes the
     * highlight.
     */
    var mediaController = AudioPlayer.getInstance()
    // A length is no moment in a zone, so it is formatted in UTC.
    private val lengthFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }


    override fun convert(helper: BaseViewHolder, item: GetAudioListInfo.CourseInfo.Audio) {
        var position = helper.layoutPosition
        // playLength is taken as seconds and turned into milliseconds. For example, 125 gives
        // 125000 ms, shown as "02:05". Because mm holds only the minutes within an hour, 3725 also
        // shows "02:05".
        var formatTimestamp = lengthFormat.format(item.playLength * 1000)
        /*listView颜色 变化*/
        var currentAudioId = mediaController?.getCurrentAudioId()
        // A null current id matches no row, so every row is drawn plain.
        if (item.id.equals(currentAudioId)) {
            helper.setBackgroundColor(R.id.item_list, Color.parseColor("#F0F0F0"))
            helper.setTextColor(R.id.tv_position, Color.parseColor("#D7AD71"))
            helper.setTextColor(R.id.tv_audio_title, Color.parseColor("#D7AD71"))
            helper.setVisible(R.id.tv_length, false)
            helper.setVisible(R.id.iv_music, true)
            GlideHelper.with(context)
                .load(R.drawable.music_gif)
                .into(helper.getView<ImageView>(R.id.iv_music))
        } else {
            helper.setBackgroundColor(R.id.item_list, Color.WHITE)
            helper.setTextColor(R.id.tv_position, Color.parseColor("#333333"))
            helper.setTextColor(R.id.tv_audio_title, Color.parseColor("#333333"))
            helper.setVisible(R.id.tv_length, true)
            helper.setVisible(R.id.iv_music, false)
        }
        // Numbers start at 1 from the layout position, so the first row reads "1 .".
        helper.setText(R.id.tv_position, (position + 1).toString() + " .")
            .setText(R.id.tv_audio_title, item.name)
            .setText(R.id.tv_length, formatTimestamp)
    }

}
