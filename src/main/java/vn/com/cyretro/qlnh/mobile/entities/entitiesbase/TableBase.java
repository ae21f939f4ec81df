/*
 * Wraps a single table-name string behind a getter and setter. The value stays null until it is
 * set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class TableBase
{
    public String getTableName()
    {
        return TableName;
    }

    public void setTableName(String TableName)
    {
        this.TableName = TableName;
    }

    private String TableName;
}
