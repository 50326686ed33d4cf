// Stand-in for the preferences library's update step: applies the wrapped transform to the data.
package prefs;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class UpdateAction implements Function2 {
    public final Function2 transform;

    /** The continuation is the one a suspending lambda is made with; applying needs only the one passed in. */
    public UpdateAction(Function2 transform, Continuation continuation) {
        this.transform = transform;
    }

    @Override
    public Object invoke(Object data, Object continuation) {
        return transform.invoke(data, continuation);
    }
}
