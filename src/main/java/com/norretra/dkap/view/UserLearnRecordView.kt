/*
 * Upload outcome callbacks, without BaseView's loading contract.
 */
package com.norretra.dkap.view

/**
 * 用户学习记录上传结果
 */
interface UserLearnRecordView {
    fun upUserLearnRecordSucc()
    fun upUserLearnRecordErr()
}
