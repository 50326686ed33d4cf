/*
 * Lists message kinds, each paired with the fixed integer code that getCode returns to encoders.
 */
package app.messaging;

/**
 * Codes run 0 to 3, and 0 is the unknown fallback.
 */
public enum MessageType implements encoders.NumberedEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3),
    ;

    public final int code;

    MessageType(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
