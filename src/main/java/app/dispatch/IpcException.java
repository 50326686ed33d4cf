/*
 * Checked exception with which IpcConnection fails requests, carrying a message and an optional
 * cause.
 */
package app.dispatch;

/** Why an IpcRequest failed. */
public final class IpcException extends Exception {
    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
