// Working replacement of DSBridge CompletionHandler (not served): hands an asynchronous result back to the page's JavaScript callback.
package wendu.dsbridge;

/**
 * This stub has only complete(T), while DSBridge's handler also has a no-argument complete and
 * setProgressData for partial results.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
