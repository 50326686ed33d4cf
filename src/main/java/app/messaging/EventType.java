/*
 * Lists message event kinds, each with the fixed integer code that getCode returns.
 */
package app.messaging;

/**
 * Codes run 0 to 2, and 0 is the unknown fallback.
 */
public enum EventType implements encoders.NumberedEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2),
    ;

    public final int code;

    EventType(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
