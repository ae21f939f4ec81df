package vn.com.cyretro.qlnh.enums;

public enum CurrencyPosition {
    /**
     * Codes are not in declaration order; ND is 1 and DN is 0.
     */
    ND(1),// <Total><Currency Unit> (80,286THB)
    DN(0),// <Currency Unit><Total> (THB80,286)
    N_D(3),// <Total> <Currency Unit> (80,286 THB)
    D_N(2);      // <Currency Unit> <Total> (THB 80,286)

    private int value;

    CurrencyPosition(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 3 map to constants; anything else falls back to DN, currency unit before total.
     */
    public static CurrencyPosition getPositionCurrency(int value) {
        switch (value) {
            case 1:
                return ND;
            case 0:
                return DN;
            case 3:
                return N_D;
            case 2:
                return D_N;
        }
        return DN;
    }

    public int getValue() {
        return value;
    }
}
