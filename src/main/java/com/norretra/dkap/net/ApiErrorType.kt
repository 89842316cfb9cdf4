/*
 * Turns a numeric result code into an ApiErrorInfo that carries that same code plus a user-facing
 * Chinese message. Codes come from two places in ApiResponse: the code field of a response body,
 * and the status of an HTTP error. Any code not listed, including UNKNOWNERROR, falls through to
 * the generic network-failure message.
 */
package com.norretra.dkap.net

import com.norretra.dkap.bean.ApiErrorInfo

object ApiErrorType {
    /**
     * Sentinel used when no real code is available; it has no branch of its own, so it always gets
     * the default message.
     */
    const val UNKNOWNERROR = -1

    /**
     * Never returns null; every code, listed or not, yields a new ApiErrorInfo.
     */
    fun getApiErrorModel(code: Int): ApiErrorInfo {
        return when(code) {
            10000 -> ApiErrorInfo(code, "参数校验失败，请检查请求参数格式或是否少了某个参数")
            200 -> ApiErrorInfo(code, "请求成功")
            // HTTP statuses such as 400 and 404 reach this table through ApiResponse.onError, not
            // through the response body.
            400 -> ApiErrorInfo(code, "系统繁忙，此时请稍后再试")
            404 -> ApiErrorInfo(code, "网络连接失败，请稍候重试")
            // Codes from 10000 upward are the body-level codes that ApiResponse.onNext passes in
            // when the code is not 200.
            10001 -> ApiErrorInfo(code, "暂无数据")
            10002 -> ApiErrorInfo(code, "获取验证码失败，稍后再试")
            10004 -> ApiErrorInfo(code, "token凭证错误")
            10005 -> ApiErrorInfo(code, "账户名不存在")
            10006 -> ApiErrorInfo(code, "密码不正确")
            10007 -> ApiErrorInfo(code, "验证码不正确")
            10008 -> ApiErrorInfo(code, "未购买此课程")
            10009 -> ApiErrorInfo(code, "账户已存在")
            10010 -> ApiErrorInfo(code, "已经评论过")
            10011 -> ApiErrorInfo(code, "验证码过期")
            10012 -> ApiErrorInfo(code, "密码格式不正确")
            10013 -> ApiErrorInfo(code, "账号不合法")
            10014 -> ApiErrorInfo(code, "未加入学习")
            10015 -> ApiErrorInfo(code, "该课程未发布或已下架")
            10016 -> ApiErrorInfo(code, "该账号已经绑定其他微信号")
            10017 -> ApiErrorInfo(code, "姓名填写后不能修改")
            10018 -> ApiErrorInfo(code, "用户昵称长度过长")
            10019 -> ApiErrorInfo(code, "新密码和旧密码相同")
            10020 -> ApiErrorInfo(code, "与原手机号码不一致")
            10021 -> ApiErrorInfo(code, "上传头像失败")
            10022 -> ApiErrorInfo(code, "短信流控限制")
            10023 -> ApiErrorInfo(code, "未加入学习不记录观看时间")
            10024 -> ApiErrorInfo(code, "短信发送太过频繁，请稍后再试")
            10025 -> ApiErrorInfo(code, "用户已拉黑")
            10026 -> ApiErrorInfo(code, "微信服务器错误")
            10027 -> ApiErrorInfo(code, "支付凭据错误")
            10028 -> ApiErrorInfo(code, "用户积分不足")
            10029 -> ApiErrorInfo(code, "用户已用积分购买过该产品")
            10030 -> ApiErrorInfo(code, "积分消耗类型参数错误")
            10031 -> ApiErrorInfo(code, "")
            10032 -> ApiErrorInfo(code, "没有未读消息,不用进行此操作！")
            10033 -> ApiErrorInfo(code, "用户名包含敏感词汇")
            else -> ApiErrorInfo(code, "网络连接失败，请稍候重试")
        }
    }
}
