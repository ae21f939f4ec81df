/*
 * Describes one change to an order for the change ticket: a kind code, old and new text, and, for
 * merges and exchanges, the source orders and their items. The kind is stored as a plain int. The
 * EPropertyChanged accessors convert between that int and the enum. An unknown number reads back
 * as null, and a null kind is written as 0.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

/**
 * One change to an order's header (table, time, note, customer, type ...) or a merge/exchange of
 * items, as it is sent to the kitchen: the old and the new value shown on the change ticket.
 */
public class OrderPropertyChanged {
    /**
     * Kept as the raw number, not the enum, so the stored form holds the value itself. Use
     * getEPropertyChanged to work with it as a kind.
     */
    private int PropertyChanged;
    private String OldContent;
    private String NewContent;
    /**
     * These three stay null unless set. Nothing here ties them to a particular kind.
     */
    private List<TransferOrMergerItem> ListTransferOrMergerItems;
    private List<ChangedContentProperty> OldChangedContentPropertyList;
    private ChangedContentProperty NewChangedContentProperty;

    public int getPropertyChanged() {
        return PropertyChanged;
    }

    public void setPropertyChanged(int propertyChanged) {
        PropertyChanged = propertyChanged;
    }

    /**
     * Gives null for any number that has no kind, such as 0 or 12, so callers must handle null.
     */
    public EPropertyChanged getEPropertyChanged() {
        return EPropertyChanged.getPropertyChanged(PropertyChanged);
    }

    public void setEPropertyChanged(EPropertyChanged ePropertyChanged) {
        // A null kind is stored as 0. No kind has that value, so it reads back as null.
        PropertyChanged = ePropertyChanged == null ? 0 : ePropertyChanged.getValue();
    }

    public String getOldContent() {
        return OldContent;
    }

    public void setOldContent(String oldContent) {
        OldContent = oldContent;
    }

    public String getNewContent() {
        return NewContent;
    }

    public void setNewContent(String newContent) {
        NewContent = newContent;
    }

    public List<TransferOrMergerItem> getListTransferOrMergerItems() {
        return ListTransferOrMergerItems;
    }

    public void setListTransferOrMergerItems(List<TransferOrMergerItem> listTransferOrMergerItems) {
        ListTransferOrMergerItems = listTransferOrMergerItems;
    }

    public List<ChangedContentProperty> getOldChangedContentPropertyList() {
        return OldChangedContentPropertyList;
    }

    public void setOldChangedContentPropertyList(List<ChangedContentProperty> oldChangedContentPropertyList) {
        OldChangedContentPropertyList = oldChangedContentPropertyList;
    }

    public ChangedContentProperty getNewChangedContentProperty() {
        return NewChangedContentProperty;
    }

    public void setNewChangedContentProperty(ChangedContentProperty newChangedContentProperty) {
        NewChangedContentProperty = newChangedContentProperty;
    }

    /**
     * Kind of change; the value is what the change lists store.
     */
    public enum EPropertyChanged {
        /**
         * These numbers are what gets stored; renumbering or reusing one would make stored changes
         * read back as a different kind.
         */
        CHANGE_TABLE(1),
        FROM_TIME(2),
        CHANGE_NOTE(3),
        CHANGE_CUSTOMER_NAME(4),
        CHANGE_CUSTOMER_TEL(5),
        CHANGE_QUANTITY_CUSTOMER(6),
        CHANGE_EMPLOYEE_SERVE(7),
        ORDER_TYPE(8),
        SHIPPING_DUE_DATE(9),
        MERGE_ORDER(10),
        EXCHANGE_ITEM(11);

        private final int value;

        EPropertyChanged(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The kind with this value, or null for an unknown value.
         */
        public static EPropertyChanged getPropertyChanged(int value) {
            // A linear search over the eleven kinds. Example: 10 matches MERGE_ORDER on the tenth
            // step, and 99 matches none and falls through to null.
            for (EPropertyChanged item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }
}
