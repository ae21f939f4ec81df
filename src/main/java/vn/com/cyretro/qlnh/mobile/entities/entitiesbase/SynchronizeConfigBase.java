/*
 * Holds one configuration entry in a plain bean with no logic: an int ConfigID, a table name, a
 * description, a master table name and an int sort order. Each setter stores its argument
 * unchanged.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class SynchronizeConfigBase
{
    public int getConfigID()
    {
        return ConfigID;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field. Without it the parameter would be assigned to itself and the field would keep its old
     * value. The other setters here rely on the same prefix.
     */
    public void setConfigID(int ConfigID)
    {
        this.ConfigID = ConfigID;
    }

    public String getTableName()
    {
        return TableName;
    }

    public void setTableName(String TableName)
    {
        this.TableName = TableName;
    }

    public String getDescription()
    {
        return Description;
    }

    public void setDescription(String Description)
    {
        this.Description = Description;
    }

    public String getMasterTableName()
    {
        return MasterTableName;
    }

    public void setMasterTableName(String MasterTableName)
    {
        this.MasterTableName = MasterTableName;
    }

    public int getSortOrder()
    {
        return SortOrder;
    }

    public void setSortOrder(int SortOrder)
    {
        this.SortOrder = SortOrder;
    }

    private int ConfigID;

    private String TableName;

    private String Description;

    private String MasterTableName;

    /**
     * Defaults to 0, so entries never given a sort order all share the value 0.
     */
    private int SortOrder;
}
