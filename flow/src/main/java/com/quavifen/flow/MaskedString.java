package com.quavifen.flow;

/**
 * A secret value that prints masked, so traces and logs do not show it.
 */
public final class MaskedString implements Comparable<MaskedString> {

    private final String value;

    public MaskedString(String value) {
        this.value = value;
    }

    public String getValue() {
        // The unmasked value; toString never shows it.
        return value;
    }

    @Override
    public int compareTo(MaskedString other) {
        // Compares the real values, so ordering works even though toString is masked.
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return SecureStoreServiceRuntime.MASKED_VALUE;
    }
}
