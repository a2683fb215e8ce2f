// Stand-in for Capacitor's PermissionState.
package com.getcapacitor;

import java.util.Locale;

public enum PermissionState {
    GRANTED,
    DENIED,
    /**
     * Capacitor's enum also has PROMPT_WITH_RATIONALE, which this one lacks.
     */
    PROMPT;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
