/*
 * Stand-in for the EULA library's popup states (net.dravefen; the library's other classes are absent
 * from the source and not served): the states EulaPopupManager stores, each kept as its int value.
 */
package net.dravefen;

public enum EulaPopupManager$PopupState {
    UNDEFINED(0),
    PRESENTED(1),
    ACCEPTED(2),
    DECLINED(3),
    CANT_PRESENT(4),
    RESTARTED_BEFORE_START(5),
    SKIPPED_UPGRADED(6),
    SKIPPED_PARTNER(7);

    final int value;

    EulaPopupManager$PopupState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state stored as the given value; UNDEFINED for an unknown one. */
    static EulaPopupManager$PopupState fromValue(int value) {
        for (EulaPopupManager$PopupState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return UNDEFINED;
    }
}
