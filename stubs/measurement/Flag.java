// Stand-in for the analytics library's remote flag: only its default value, as no flag server is here.
package measurement;

public final class Flag {
    private final Object defaultValue;

    public Flag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object get(String appId) {
        return defaultValue;
    }
}
