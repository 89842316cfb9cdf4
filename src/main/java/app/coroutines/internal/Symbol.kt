package app.coroutines.internal

/**
 * A unique marker object, shown by its [symbol].
 */
class Symbol(val symbol: String) {
    override fun toString(): String = symbol
}
