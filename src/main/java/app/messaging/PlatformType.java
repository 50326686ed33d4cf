/*
 * Lists client platforms, each with the fixed integer code that getCode exposes.
 */
package app.messaging;

/**
 * Codes run 0 to 3, and 0 is the unknown fallback.
 */
public enum PlatformType implements encoders.NumberedEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3),
    ;

    public final int code;

    PlatformType(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
