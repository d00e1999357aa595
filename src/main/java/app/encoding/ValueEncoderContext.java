package app.encoding;

import java.io.IOException;

/** Context to which the fields of an encoded value are added. */
public interface ValueEncoderContext {
    /**
     * Add an object value for the given field.
     *
     * @param field descriptor of the field
     * @param value value of the field
     * @return this context
     * @throws IOException if the value cannot be written
     */
    ValueEncoderContext add(FieldDescriptor field, Object value) throws IOException;

    /**
     * Add a <i>long</i> value for the given field.
     *
     * @param field descriptor of the field
     * @param value value of the field
     * @return this context
     * @throws IOException if the value cannot be written
     */
    ValueEncoderContext add(FieldDescriptor field, long value) throws IOException;
}
