package vn.com.cyretro.qlnh.object;

public class ItemSearchTypeInvoice {
}
