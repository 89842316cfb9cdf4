package app.coroutines.select

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * When loop return [true] it will loop  until loop return [false]
 *    ```
 *      whileSelect {
 *          // process data from the channel
 *          myChannel.onReceive { x ->
 *              handle(x)
 *              true // continue while loop
 *           }
 *           myChannel.onReceiveOrNull { x ->
 *                if (x == null) {
 *                  false // terminate loop
 *                else {
 *                  handle(x)
 *                  true //continue while loop
 *                }
 *            }
 *      }
 *   ```
 */
public suspend fun whileSelect(builder: SelectBuilder<Boolean>.() -> Unit) {
    do {
        // Each pass builds a fresh SelectBuilderImpl because one select instance completes only
        // once.
        val hasNext = suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
            val scope = SelectBuilderImpl<Boolean>(cont)
            try {
                builder(scope)
            } catch (e: Throwable) {
                // Exceptions thrown while registering clauses go to the scope instead of escaping
                // the loop.
                scope.handleBuilderException(e)
            }
            // Returns the clause result now, or the suspension marker so the coroutine waits for a
            // clause.
            scope.getResult()
        }
    } while (hasNext as Boolean)
}
