package b.a.a;

import java.util.concurrent.CancellationException;

/**
 * Stand-in for the obfuscated throwable {@code b.a.a.bb} that the models catch and drop:
 * a cancellation (of a coroutine job), which is not an error.
 */
public class bb extends CancellationException {
}
