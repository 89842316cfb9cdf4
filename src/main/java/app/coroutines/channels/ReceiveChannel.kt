package app.coroutines.channels

/**
 * A channel that elements are received from.
 */
public interface ReceiveChannel<out E>
