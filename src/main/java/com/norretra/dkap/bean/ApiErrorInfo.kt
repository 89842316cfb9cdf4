package com.norretra.dkap.bean

/**
 * An error code of the backend (see ApiErrorType) with the text shown to the user.
 */
class ApiErrorInfo(val code: Int, val message: String)
