/*
 * Holds three location ids as plain strings with getters and setters. Nothing checks that the ward
 * lies in the district or the district in the province, so callers must set all three
 * consistently.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * A place for the AhaMove delivery: province, district and ward ids.
 */
public class LocationAhaMove {
    private String ProvinceId;
    private String DistrictId;
    private String WardId;

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        this.ProvinceId = provinceId;
    }

    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        this.DistrictId = districtId;
    }

    public String getWardId() {
        return WardId;
    }

    public void setWardId(String wardId) {
        this.WardId = wardId;
    }
}
