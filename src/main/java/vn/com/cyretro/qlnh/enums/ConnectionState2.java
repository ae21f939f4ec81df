package vn.com.cyretro.qlnh.enums;

public enum ConnectionState2 {
    NOT_CONNECT(0),    // Chưa kết nối
    WAIT_CALLBACK(1),  // Đang chờ callback kết nối lại sau khi request
    CONNECTED(2),      // Đã kết nối
    INACTIVE(3);
    private final int value;

    ConnectionState2(int value) {
        this.value = value;
    }
    /**
     * Linear scan over values(); an unmatched code gives INACTIVE, not NOT_CONNECT.
     */
    public static ConnectionState2 fromValue(int value) {
        for (ConnectionState2 state : ConnectionState2.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return ConnectionState2.INACTIVE;
    }


    public int getValue() {
        return this.value;
    }
}
