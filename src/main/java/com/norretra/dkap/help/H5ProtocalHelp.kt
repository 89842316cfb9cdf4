/*
 * Turns URLs caught from web pages into app actions by looking for keyword strings anywhere in the
 * URL. globalProtocal handles app-wide actions. courseNoteProtocal handles note comments and
 * sharing, and practiceProtocal handles practice comments, sharing and review. Each handler acts
 * on the first keyword it checks that matches, and reads ids through getValueByName. A null URL or
 * Activity makes every handler return without acting.
 */
package com.norretra.dkap.help

import android.app.Activity
import com.norretra.dkap.ui.activity.CommentPractiseWebActivity
import com.norretra.dkap.ui.activity.CommentReplyActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.JoinPayActivity
import com.norretra.dkap.ui.activity.MainActivity
import com.norretra.dkap.ui.activity.RechargeActivity
import com.norretra.dkap.utils.SystemUtils

class H5ProtocalHelp {

    //h5协议全局

    fun globalProtocal(webUrl: String?,mActivity:Activity?) {
        if (mActivity==null||webUrl==null) return
        // Checks run in this order and each returns, so a URL holding several keywords triggers
        // only the earliest one.
        if (webUrl.contains(BACK_APP_ROOT_G)) {
            MainActivity.start(mActivity)
            return
        }
        if (webUrl.contains(OPEN_COURSE_VIEW_G)) {
            val courseId = getValueByName(webUrl, "course_id")
            CourseDetailActivity.startToActivity(mActivity, courseId)
            return
        }
        if (webUrl.contains(OPEN_VIP_VIEW_G)) {
            JoinPayActivity.startToActivity(mActivity)
            return
        }
        if (webUrl.contains(CALL_PHONE_G)) {
            val tel = getValueByName(webUrl, "tel")
            SystemUtils.openSysTel(mActivity, tel)
            return
        }
        if (webUrl.contains(OPEN_RECHARGE_VIEW_G)) {
            RechargeActivity.startActivity(mActivity)
            return
        }
    }

    //笔记协议

    fun courseNoteProtocal(webUrl: String?,mActivity: Activity?) {
        if (mActivity==null||webUrl==null) return
        if (webUrl.contains(NOTE_COMMENT)) {
            val noteId = getValueByName(webUrl, "note_id")
            // The comment_id test looks at the whole URL. With it, the reply targets that comment
            // and passes no title. Without it, the screen opens with a title for a new note
            // comment. Note comments pass "2" where practice comments pass "3".
            if (webUrl.contains("comment_id")) {
                val commentId = getValueByName(webUrl, "comment_id")
                CommentReplyActivity.startToActivity(mActivity, noteId, "2", commentId, null)
            } else {
                CommentReplyActivity.startToActivity(mActivity, noteId, "2", null, "评论笔记")
            }
        } else if (webUrl.contains(NOTE_DETAIL_SHARE)) {
            val mShareHelp = ShareHelp(mActivity,
                    ShareHelp.ShareType.WEB, ShareHelp.contentShare)
            // A missing note_id is passed on as an empty string.
            mShareHelp.requestShareInfo(
                    getValueByName(webUrl, "note_id"), ShareHelp.noteShare)

        }
    }

    fun practiceProtocal(webUrl: String?,mActivity: Activity?) {

        if (mActivity==null||webUrl==null) return
        // This follows the same flow as the note handler, using practice_id and "3". A URL
        // matching none of the three keywords is ignored.
        if (webUrl.contains(PRACTICE_COMMENT)) {
            val practiceId = getValueByName(webUrl, "practice_id")
            if (webUrl.contains("comment_id")) {
                val commentId = getValueByName(webUrl, "comment_id")
                CommentReplyActivity.startToActivity(mActivity, practiceId, "3", commentId, null)
            } else {
                CommentReplyActivity.startToActivity(mActivity, practiceId, "3", null, "评论练习")
            }
        } else if (webUrl.contains(PRACTICE_DETAIL_SHARE)) {
            val mShareHelp = ShareHelp(mActivity,
                    ShareHelp.ShareType.WEB, ShareHelp.contentShare)

            mShareHelp.requestShareInfo(
                    getValueByName(webUrl, "practice_id"),
                    ShareHelp.practiceShare)
        } else if (webUrl.contains(PRACTICE_REVIEW)) {
            // Review opens without reading any id from the URL.
            CommentPractiseWebActivity.startToActivity(mActivity)
        }

    }

    //从url的参数中按名称取值
    fun getValueByName(url: String, name: String): String {
        var url = url
        var result: String = ""
        // Keeps only the text after the first "?". With no "?", indexOf gives -1, so the whole URL
        // is scanned.
        url = url.substring(url.indexOf("?") + 1)
        // For "a?note_id=7&comment_id=3&", the trailing empty piece is dropped, giving
        // ["note_id=7", "comment_id=3"], and name "note_id" yields "7".
        val params = url.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in 0 until params.size) {
            // Matching is by substring, so a parameter is taken if the name appears anywhere in
            // its key or value. If none matches, the result stays empty.
            if (params[i].contains(name)) {
                // Every "name=" occurrence is removed, and what is left of the parameter becomes
                // the value.
                result = params[i].replace(name + "=", "")
                break
            }
        }
        return result
    }

    companion object {
        const val BACK_APP_ROOT_G = "back_app_root_g"
        const val OPEN_COURSE_VIEW_G = "open_course_view_g"
        const val OPEN_VIP_VIEW_G = "open_vip_view_g"
        const val CALL_PHONE_G = "call_phone_g"
        const val OPEN_RECHARGE_VIEW_G = "open_recharge_view_g"

        const val NOTE_COMMENT = "note_comment"//评论我的笔记
        const val NOTE_DETAIL_SHARE = "note_detail_share"//我的笔记详情分享

        const val PRACTICE_COMMENT = "practice_comment"//评论练习
        const val PRACTICE_DETAIL_SHARE = "practice_detail_share"//分享练习
        const val PRACTICE_REVIEW = "practice_review"//批改订单

        val instance: H5ProtocalHelp by lazy { H5ProtocalHelp() }


    }


}
