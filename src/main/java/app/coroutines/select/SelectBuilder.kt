package app.coroutines.select

import app.coroutines.internal.NO_DECISION
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Scope of a select expression: its clauses are registered here.
 */
public interface SelectBuilder<in R>

/**
 * One select over the continuation [cont]: the result is decided by a clause, or by an exception
 * thrown while the clauses were registered; until then the caller suspends.
 */
class SelectBuilderImpl<in R>(private val cont: Continuation<R>) : SelectBuilder<R> {
    private var result: Any? = NO_DECISION
    private var failure: Throwable? = null

    fun handleBuilderException(e: Throwable) {
        failure = e
    }

    fun getResult(): Any? {
        failure?.let { throw it }
        return if (result === NO_DECISION) COROUTINE_SUSPENDED else result
    }
}
