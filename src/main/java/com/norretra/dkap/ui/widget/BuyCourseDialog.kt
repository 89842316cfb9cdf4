/*
 * Bottom sheet for buying a course, filled from the key-value map that CourseDetailActivity
 * prepares: the title line, the validity period, the price in balance, and the price in points
 * alongside the user's points. Choosing balance or points closes the sheet and opens the matching
 * payment screen with the course id, the shown title line and the price, tagged with
 * PRODUCT_TYPE_COURSE.
 */
package com.norretra.dkap.ui.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.ui.activity.BalancePaymentActivity
import com.norretra.dkap.ui.activity.CourseDetailActivity
import com.norretra.dkap.ui.activity.IntegralPaymentActivity

/**
 * 购买课程弹窗：余额支付或积分支付。支付页从宿主 Activity 启动（请求码 18 / 20），结果回到课程详情。
 */
class BuyCourseDialog(private val activity: Activity, private val courseInfosMap: MutableMap<String, String?>) :
        Dialog(activity, R.style.dialog_bottom_full) {

    init {
        setContentView(R.layout.dialog_buy_course)
        // Gravity and full width are applied to the window after setContentView, so the sheet sits
        // at the bottom and spans the screen.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = courseInfosMap[CourseDetailActivity.KEY_TITLE]
        // Example: name "A" and title "B" display as "A：B". This combined line is also passed to
        // the payment screens.
        val content = courseInfosMap[CourseDetailActivity.KEY_NAME] + "：" + title
        val courseId = courseInfosMap[CourseDetailActivity.KEY_COURSE_ID]
        findViewById<TextView>(R.id.tv_buy_title).text = content
        findViewById<TextView>(R.id.tv_buy_valid_time).text =
                context.getString(R.string.buy_course_valid_time, courseInfosMap[CourseDetailActivity.KEY_VALID_TIME])
        findViewById<TextView>(R.id.tv_buy_balance).apply {
            text = context.getString(R.string.buy_course_balance, courseInfosMap[CourseDetailActivity.KEY_NEW_PRICE])
            setOnClickListener {
                dismiss()
                // Balance payment also receives the user's current balance. Points payment
                // receives only the price in points.
                BalancePaymentActivity.startToActivity(activity, courseId, content, courseInfosMap[CourseDetailActivity.KEY_USER_MONEY],
                        courseInfosMap[CourseDetailActivity.KEY_NEW_PRICE], title, PRODUCT_TYPE_COURSE)
            }
        }
        findViewById<TextView>(R.id.tv_buy_integral).apply {
            text = context.getString(R.string.buy_course_integral, courseInfosMap[CourseDetailActivity.KEY_BUY_NEW_SCORE],
                    courseInfosMap[CourseDetailActivity.KEY_USER_SCORE])
            setOnClickListener {
                dismiss()
                IntegralPaymentActivity.startToActivity(activity, courseId, content, courseInfosMap[CourseDetailActivity.KEY_BUY_NEW_SCORE],
                        title, PRODUCT_TYPE_COURSE)
            }
        }
        findViewById<TextView>(R.id.tv_buy_cancel).setOnClickListener { dismiss() }
    }

    companion object {
        /** 订单的产品类型：课程 */
        const val PRODUCT_TYPE_COURSE = "1"
    }
}
