package app.encoding;

import java.util.Collections;
import java.util.Map;

/**
 * Contains the descriptor of a field used for encoding: its name and its properties.
 *
 * Instances of this class can be created as follows:
 *
 * <pre>
 * <code>
 *   FieldDescriptor.of("someName");
 * </code>
 * </pre>
 */
public final class FieldDescriptor {

    public final String name;
    /**
     * Part of both equality and the hash, so the same name with different properties gives
     * different descriptors.
     */
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Only the property values are printed, not their class keys.
        return "FieldDescriptor{"
                + "name="
                + name
                + ", properties="
                + properties.values()
                + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97) with empty properties (hash 0) gives 97 * 31 + 0 = 3007.
        return name.hashCode() * 31 + properties.hashCode();
    }

    /**
     * Create a {@link FieldDescriptor} with a field name.
     *
     * @param name the field name
     * @return a {@link FieldDescriptor} instance
     */
    public static FieldDescriptor of(String name) {
        // Uses an empty immutable map, so this equals any other descriptor with the same name and
        // no properties.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

}
