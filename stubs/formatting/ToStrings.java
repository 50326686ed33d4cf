// Stand-in for the library's to-string helpers: only what DispatchRunnable calls.
package formatting;

import holders.ValueHolder;

public final class ToStrings {
    private ToStrings() {
    }

    /** A helper that prints the object's simple class name and then the values chained onto it. */
    public static ValueHolder helperFor(Object object) {
        return new ValueHolder(object.getClass().getSimpleName());
    }
}
