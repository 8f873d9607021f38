// JVM replacement for React Native's promise passed to native methods (the JavaScript runtime
// can't run here), written from the app's calls: the host's side of Promise.
package com.facebook.react.bridge;

/**
 * A Promise that keeps what it was first resolved or rejected with (later calls change nothing)
 * and tells a listener once, on the thread that settled it.
 *
 * <pre>
 * RecordingPromise promise = new RecordingPromise(p -&gt; latch.countDown());
 * manager.callMethod("IntentModule", "getIsMyFriend", "1000854", promise);
 * if (promise.isResolved()) use(promise.getValue()); else use(promise.getErrorMessage());
 * </pre>
 */
public class RecordingPromise implements Promise {

    /** Hears the promise settle. */
    public interface Listener {
        void onSettled(RecordingPromise promise);
    }

    private final Listener listener;
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String errorCode;
    private String errorMessage;

    public RecordingPromise() {
        this(null);
    }

    public RecordingPromise(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void resolve(Object value) {
        settle(true, value, null, null);
    }

    @Override
    public void reject(String code, String message) {
        settle(false, null, code, message);
    }

    @Override
    public void reject(String message) {
        settle(false, null, null, message);
    }

    private void settle(boolean resolved, Object value, String errorCode, String errorMessage) {
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            this.resolved = resolved;
            this.value = value;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
        if (listener != null) {
            listener.onSettled(this);
        }
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isResolved() {
        return settled && resolved;
    }

    public synchronized boolean isRejected() {
        return settled && !resolved;
    }

    /** What it was resolved with; null when not resolved. */
    public synchronized Object getValue() {
        return value;
    }

    /** The rejection's code; null when not rejected or rejected without a code. */
    public synchronized String getErrorCode() {
        return errorCode;
    }

    /** The rejection's message; null when not rejected. */
    public synchronized String getErrorMessage() {
        return errorMessage;
    }
}
