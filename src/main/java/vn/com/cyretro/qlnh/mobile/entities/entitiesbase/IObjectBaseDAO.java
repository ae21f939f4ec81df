package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Audit fields that AbstractDao fills in on insert and update.
 */
public interface IObjectBaseDAO {
    String getCreatedBy();

    void setCreatedBy(String createdBy);

    Date getCreatedDate();

    void setCreatedDate(Date createdDate);

    String getModifiedBy();

    void setModifiedBy(String modifiedBy);

    Date getModifiedDate();

    void setModifiedDate(Date modifiedDate);

    void setEditMode(int editMode);
}
