// Stand-in for the library's value holder, which its callers use in two ways: a string value kept
// under one key of a SharedPreferences file, and the to-string helper that ToStrings.helperFor makes.
package holders;

import android.content.SharedPreferences;

import chain.ValueNode;

import java.util.function.Supplier;

public final class ValueHolder {
    private final Supplier<SharedPreferences> preferences;
    private final String key;
    private final String name;
    private final ValueNode head = new ValueNode(0);
    /** The last node of the to-string chain; a caller appends by setting its next and moving it. */
    public Object tail = head;

    /** A value stored under the key of the preferences that the supplier gives when it is used. */
    public ValueHolder(Supplier<SharedPreferences> preferences, String key) {
        this.preferences = preferences;
        this.key = key;
        this.name = null;
    }

    /** A to-string helper for an object of the given name. */
    public ValueHolder(String name) {
        this.preferences = null;
        this.key = null;
        this.name = name;
    }

    public String get() {
        return preferences.get().getString(key, null);
    }

    /** Stores the value; null removes it. */
    public void set(String value) {
        SharedPreferences.Editor editor = preferences.get().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(name).append('{');
        String separator = "";
        for (ValueNode node = head.next; node != null; node = node.next) {
            builder.append(separator).append(node.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
