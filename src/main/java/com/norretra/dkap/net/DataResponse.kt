package com.norretra.dkap.net

/**
 * The backend's envelope: code 200 with a non-null data is a success (see ApiResponse).
 */
class DataResponse<T>(val code: Int, val message: String?, val data: T?)
