package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the FeatureApply table; field names are the column names, keyed by FeatureApplyID: a
 * feature (FeatureCode) that applies to the restaurants of a country's language.
 */
public class FeatureApplyBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String FeatureApplyID;

    private String FeatureCode;

    private String Language;

    public String getFeatureApplyID() {
        return FeatureApplyID;
    }
}
