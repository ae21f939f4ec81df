package vn.com.cyretro.qlnh.object;

public class OrderHistoryWrapper {
}
