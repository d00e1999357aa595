package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.FieldValue;

import java.lang.reflect.Field;

/**
 * A list row. Fields of the concrete holder marked with FieldValue are filled from the row's view
 * before the subclass constructor body runs.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        try {
            // Only fields declared by the concrete class are filled, not those of its
            // superclasses, and ids of 0 or less are skipped.
            for (Field field : getClass().getDeclaredFields()) {
                FieldValue value = field.getAnnotation(FieldValue.class);
                if (value != null && value.value() > 0) {
                    field.setAccessible(true);
                    // This runs inside the super constructor, so a subclass field with an
                    // initializer overwrites the injected view afterwards.
                    field.set(this, itemView.findViewById(value.value()));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the item in this row.
     */
    public void bind(BaseItem item) {
    }
}
