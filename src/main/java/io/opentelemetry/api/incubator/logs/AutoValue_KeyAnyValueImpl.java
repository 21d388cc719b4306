/*
 * Holds an immutable key and AnyValue pair, rejects null for either one in the constructor, and
 * defines equality, hashing and a readable string from both fields.
 */
package io.opentelemetry.api.incubator.logs;

/** @see KeyAnyValueImpl */
final class AutoValue_KeyAnyValueImpl extends KeyAnyValueImpl {

    private final String key;

    private final AnyValue<?> anyValue;

    AutoValue_KeyAnyValueImpl(
            String key,
            AnyValue<?> anyValue) {
        // These checks run before assignment, so every instance has non-null fields, which lets
        // equals and hashCode dereference them without checking.
        if (key == null) {
            throw new NullPointerException("Null key");
        }
        this.key = key;
        if (anyValue == null) {
            throw new NullPointerException("Null anyValue");
        }
        this.anyValue = anyValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public AnyValue<?> getAnyValue() {
        return anyValue;
    }

    @Override
    public String toString() {
        return "KeyAnyValueImpl{"
                + "key=" + key + ", "
                + "anyValue=" + anyValue
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any KeyAnyValueImpl through its getters, so an instance of another subclass with
        // an equal key and value also counts as equal.
        if (o instanceof KeyAnyValueImpl) {
            KeyAnyValueImpl that = (KeyAnyValueImpl) o;
            return this.key.equals(that.getKey())
                    && this.anyValue.equals(that.getAnyValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Multiplying then xoring folds in the key and then the value, so swapping the two would
        // change the hash.
        h$ *= 1000003;
        h$ ^= key.hashCode();
        h$ *= 1000003;
        h$ ^= anyValue.hashCode();
        return h$;
    }

}
