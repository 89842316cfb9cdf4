package app.coroutines.channels

import kotlinx.coroutines.Job

/**
 * A [Job] with the [ReceiveChannel] as a [channel] reference to consume produced elements.
 *
 * If a consumer extracts instance of [ProducerJob] out of a coroutine that produces elements to,
 * then, by means of [Job] interface, it can cancel the producer if it no longer needs its elements.
 */
@Deprecated("Use `ReceiveChannel`", ReplaceWith("ReceiveChannel"))
public interface ProducerJob<E> : ReceiveChannel<E>, Job {
    /**
     * Redundant, since this interface already extends ReceiveChannel; callers can receive from the
     * job directly.
     */
    @Deprecated("Use ReceiveChannel itself")
    public val channel: ReceiveChannel<E>
}
