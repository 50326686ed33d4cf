// Stand-in for the library's value consumer, which the caller hands in.
package functional;

public interface ValueConsumer {
    void accept(Object value);
}
