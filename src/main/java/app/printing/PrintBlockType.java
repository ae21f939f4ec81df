/*
 * Four block kinds, each tied to an integer code from 0 to 3 that getValue returns.
 */
package app.printing;

public enum PrintBlockType {
    BRANCHNAME(0),
    BRANCHINFOR(1),
    BILLFOOTER(2),
    TEMPCARD(3);

    private int value;

    PrintBlockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a code back to its kind; any unknown code, such as 7 or -1, yields TEMPCARD just as 3
     * does.
     */
    public static PrintBlockType getType(int type) {
        switch(type) {
            case 0:
                return BRANCHNAME;
            case 1:
                return BRANCHINFOR;
            case 2:
                return BILLFOOTER;
            case 3:
                return TEMPCARD;
            default:
                return TEMPCARD;
        }
    }
}
