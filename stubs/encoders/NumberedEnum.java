// Stand-in for the encoders library's numbered enum: only what the message enums implement.
package encoders;

public interface NumberedEnum {
    int getCode();
}
