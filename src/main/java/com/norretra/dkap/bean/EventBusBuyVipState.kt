package com.norretra.dkap.bean

/**
 * Posted when a membership was bought, so that an open course page reloads.
 */
class EventBusBuyVipState(val buyState: Boolean)
