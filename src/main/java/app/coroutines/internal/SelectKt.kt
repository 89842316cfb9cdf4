package app.coroutines.internal

/**
 * A distinct object, so it can never equal a real result value, null included.
 */
val NO_DECISION: Any = Symbol("NO_DECISION")
