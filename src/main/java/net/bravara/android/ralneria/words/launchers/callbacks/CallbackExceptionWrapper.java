package net.bravara.android.ralneria.words.launchers.callbacks;

/**
 * Holds the exception a loader's background work ended with, until the callback reads it on the
 * main thread.
 */
public class CallbackExceptionWrapper {

    private volatile Exception exception;

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public boolean hasExceptionBeenThrown() {
        return exception != null;
    }

    public void clean() {
        exception = null;
    }
}
