// Stand-in for the analytics library's conditional property: an app's named value.
package measurement;

public final class ConditionalProperty {
    public final String appId;
    public final Value value;

    public ConditionalProperty(String appId, Value value) {
        this.appId = appId;
        this.value = value;
    }

    public static final class Value {
        public final String name;
        private final Object raw;

        public Value(String name, Object raw) {
            this.name = name;
            this.raw = raw;
        }

        /** The value as a Long, Double or String; null for anything else. */
        public Object resolve() {
            if (raw instanceof Float || raw instanceof Double) {
                return ((Number) raw).doubleValue();
            }
            if (raw instanceof Number) {
                return ((Number) raw).longValue();
            }
            return raw instanceof String ? raw : null;
        }
    }
}
