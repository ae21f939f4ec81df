/*
 * Converts a stored integer salutation code to MR or MS and back.
 */
package vn.com.cyretro.qlnh.enums;

public enum ContactPrefix {
    MR(0), MS(1);
    private int prefix;

    ContactPrefix(int prefix) {
        this.prefix = prefix;
    }

    /**
     * Any code other than 0 or 1 falls back to MR.
     */
    public static ContactPrefix getContactPrefix(int contactPrefix) {
        switch (contactPrefix) {
            case 0:
                return MR;
            case 1:
                return MS;
            default:
                return MR;
        }
    }

    public int getPrefix() {
        return prefix;
    }

    /**
     * Writes into the shared enum constant, so every later getPrefix on it sees the new code.
     */
    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }
}
