package vn.com.cyretro.qlnh.object;

/**
 * A search field of the VAT invoice list.
 */
public class ItemSearchTypeInvoice extends ItemConditionSpinnerBase {
}
