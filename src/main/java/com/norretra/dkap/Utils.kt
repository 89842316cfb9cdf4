/*
 * App-wide helpers: logging through j.b, toasts that replace one another through the single
 * Constant.showToast slot, coroutine cancellation, list and cookie checks, random colours, layout
 * inflation, exception guarding and rounding. The plain functions at the end forward to the
 * extension functions under JVM names of their own.
 */
package com.norretra.dkap

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.b.a.j
import com.norretra.dkap.global.Constant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import java.math.BigDecimal

/*
 * log信息打印
 */
fun loge(content: String?) {
    j.b(content)
}

/**
 * Shows [content] as a short toast, cancelling the previously shown one.
 *
 * @param content the content to show
 */
 @SuppressLint("ShowToast")
fun Context.toast(content: String) {
    // Cancels the last toast so rapid calls replace it rather than queueing.
    Constant.showToast?.apply { cancel() }
    // Kept in Constant.showToast so that the next call, from any Context, can cancel it.
    Constant.showToast = Toast.makeText(this, content, Toast.LENGTH_SHORT).apply { show() }
}

/**
 * Shows the string resource [id] as a short toast.
 *
 * @param id the id of resource string to show
 */
fun Context.toast(@StringRes id: Int) {
    toast(getString(id))
}

/**
 * 取消协程
 */
fun Deferred<Any>?.cancelByActive(): Unit? {
    // Returns null for a null receiver, else Unit; anything thrown by cancel is swallowed.
    return this?.run {
        try {
            // Only a job that is still active is cancelled; a finished or already cancelled job is
            // left as it is.
            if (isActive) cancel()
        } catch (e: Throwable) {
        }
    }
}

/**
 * 判断List是否不为空或者不为0
 */
fun List<Any>?.isNotNullAndNotZero(): Boolean {
    return when {
        this == null -> false
        else -> !this.isEmpty()
    }
}

/**
 * 合并cookie并去除重复项
 */
fun encodeCookie(cookies: List<String>): String {
    val sb = StringBuilder()
    val set: MutableSet<String> = HashSet()
    // Pieces keep their leading spaces, so " b=2" and "b=2" count as different entries.
    val cookiePieces = cookies.map { cookie ->
        cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    // The shared set keeps each piece once, so a cookie sent in several headers survives only
    // once; dropLastWhile makes "a=1;" split to just "a=1".
    cookiePieces.forEach { pieces ->
        pieces.filter { !set.contains(it) }.forEach { set.add(it) }
    }
    // HashSet order is unspecified; ["a=1;b=2", "b=2;c=3"] yields a=1, b=2 and c=3 once each, in
    // any order.
    for (cookie in set) {
        sb.append(cookie).append(";")
    }
    // Every piece was followed by ";", so this removes the final one; with no pieces the builder
    // is empty, last is -1 and "" is returned.
    val last = sb.lastIndexOf(";")
    if (last >= 0 && sb.length - 1 == last) {
        sb.deleteCharAt(last)
    }
    return sb.toString()
}

/**
 * 获取随机色号
 */
fun getRandomColor(): String {
    // Math.random() is below 1, so the value stays within 0..0xFFFFFE.
    val colorHexInt: Int = (Math.random() * 0xFFFFFF).toInt()
    // Padding keeps six digits, e.g. 0xFF becomes "#0000ff".
    return "#${Integer.toHexString(colorHexInt).padStart(6, '0')}"
}

/**
 * 自动inflate
 */
fun Context.inflater(@LayoutRes resource: Int): View {
    // With a null root, the layout's root layout_ attributes produce no LayoutParams.
    return LayoutInflater.from(this).inflate(resource, null)
}

/**
 * With attach true the view is added to viewGroup, and inflate returns viewGroup rather than the
 * layout's root.
 */
fun Context.inflater(@LayoutRes resource: Int, viewGroup: ViewGroup, attach: Boolean): View {
    return LayoutInflater.from(this).inflate(resource, viewGroup, attach)
}

/**
 * Runs [tryBlock]; a [CancellationException] is ignored, any other Throwable goes to [catchBlock].
 */
inline fun tryCatch(catchBlock: (Throwable) -> Unit = {}, tryBlock: () -> Unit) {
    try {
        // Because the function is inline, both lambdas run in the caller, so a return inside
        // tryBlock leaves the calling function.
        tryBlock()
    } catch (e: CancellationException) {
    } catch (e: Throwable) {
        catchBlock(e)
    }
}

/**
 * Rounds [value] half up to two decimal places; the receiver is not used.
 */
fun Double.keepTwoDecimal(value: Double): Double {
    // BigDecimal(value) takes the exact binary value, so 2.675 becomes 2.67.
    val decimal = BigDecimal(value)
    // The result is the nearest double to the rounded decimal, so 1.125 gives 1.13.
    return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
}

/* 调用方使用的普通函数形式 */
@JvmName("toastOf")
fun toast(context: Context, content: String) = context.toast(content)

/**
 * Without the toastOf JVM names, each plain toast would compile to the same static signature as
 * its Context.toast extension. The String and Int parameters keep the two toastOf functions apart.
 */
@JvmName("toastOf")
fun toast(context: Context, @StringRes id: Int) = context.toast(id)

/**
 * The name inflaterOf avoids the same signature clash with the one-argument Context.inflater
 * extension.
 */
@JvmName("inflaterOf")
fun inflater(context: Context, @LayoutRes resource: Int): View = context.inflater(resource)

/**
 * The name isNotNullAndNotZeroOf avoids a clash with the extension's compiled static signature.
 */
@JvmName("isNotNullAndNotZeroOf")
fun isNotNullAndNotZero(list: List<Any>?): Boolean = list.isNotNullAndNotZero()
