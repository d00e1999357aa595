/*
 * Hides a text field's view from accessibility services while touch exploration is on, and exposes
 * it again when exploration turns off. This only applies when the field's text view has no input
 * type. Equality and hash code come from the wrapped callback, so two listeners built around equal
 * callbacks count as the same listener.
 */
package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import callback.TouchExplorationAdapter;
import widget.TextFieldController;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final TouchExplorationCallback holder;

    public TouchExplorationListener(TouchExplorationCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The cast assumes the callback is a TouchExplorationAdapter whose target is a
        // TextFieldController; any other callback type throws ClassCastException here.
        TextFieldController controller = (TextFieldController) ((TouchExplorationAdapter) holder).target;
        TextView editText = controller.textView;
        if (editText != null) {
            boolean hasEditText = editText.getInputType() != 0;
            // Only fields without an input type follow the touch exploration state
            if (!hasEditText) {
                // For example, turning exploration on gives IMPORTANT_FOR_ACCESSIBILITY_NO, and
                // turning it off gives IMPORTANT_FOR_ACCESSIBILITY_YES.
                int value = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
                View view = controller.view;
                ViewCompat.setImportantForAccessibility(view, value);
            }
        }
    }

    @Override
    public final int hashCode() {
        return this.holder.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener that = (TouchExplorationListener) obj;
        return this.holder.equals(that.holder);
    }
}
