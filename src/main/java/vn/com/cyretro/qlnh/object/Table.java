/*
 * Holds a table's int ID, its name and three int resource IDs, one each for the free, serving and
 * booking states. No method picks among the three, so a caller chooses the one matching the
 * table's state.
 */
package vn.com.cyretro.qlnh.object;

public class Table {
    private int tableId;
    private String tableName;
    private int tableFreeResourceId;
    private int tableServingResourceId;
    private int tableBookingResourceId;

    /**
     * Leaves the ID and all resource IDs at 0 and the name null until the setters run.
     */
    public Table() {
    }

    /**
     * The arguments run ID, name, then the free, serving and booking resource IDs. Swapping two of
     * the int arguments still compiles but stores them in the wrong fields.
     */
    public Table(int tableId, String tableName, int tableFreeResourceId, int tableServingResourceId, int tableBookingResourceId) {
        this.tableId = tableId;
        this.tableName = tableName;
        this.tableFreeResourceId = tableFreeResourceId;
        this.tableServingResourceId = tableServingResourceId;
        this.tableBookingResourceId = tableBookingResourceId;
    }

    public int getTableBookingResourceId() {
        return tableBookingResourceId;
    }

    public int getTableFreeResourceId() {
        return tableFreeResourceId;
    }

    public int getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableServingResourceId() {
        return tableServingResourceId;
    }

    public void setTableBookingResourceId(int tableBookingResourceId) {
        this.tableBookingResourceId = tableBookingResourceId;
    }

    public void setTableFreeResourceId(int tableFreeResourceId) {
        this.tableFreeResourceId = tableFreeResourceId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableServingResourceId(int tableServingResourceId) {
        this.tableServingResourceId = tableServingResourceId;
    }
}
