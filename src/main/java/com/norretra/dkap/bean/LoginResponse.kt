/*
 * Holds the login or password-reset result, with the session token or null.
 */
package com.norretra.dkap.bean

data class LoginResponse(val token: String? = null)
