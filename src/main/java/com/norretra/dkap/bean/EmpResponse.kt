package com.norretra.dkap.bean

/**
 * The empty payload of an endpoint that only reports success; the backend sends `"data":{}`.
 */
class EmpResponse
