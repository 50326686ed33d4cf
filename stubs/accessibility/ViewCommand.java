// Stand-in for the accessibility library's view command: only what MultiHandler implements.
package accessibility;

import android.view.View;

public interface ViewCommand {
    /**
     * Takes only the view, whereas androidx AccessibilityViewCommand.perform also takes command
     * arguments.
     */
    boolean dismissView(View view);
}
