/*
 * Describes one published terms-of-service document with the same seven fields as Privacy: id,
 * version, changeset, publish date as a String, status, agree type and a link.
 * CheckLicenseV2Response holds one under its TermsOfService key.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

public class TermOfService {
    /**
     * Agreetype and Status are Integer, so an absent value reads null and needs a null check
     * before unboxing to int.
     */
    private Integer Agreetype;
    private String Changeset;
    private String Id;
    private String PublishDate;
    private Integer Status;
    private String Uri;
    private String Version;

    public Integer getAgreetype() {
        return Agreetype;
    }

    public String getChangeset() {
        return Changeset;
    }

    public String getId() {
        return Id;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public Integer getStatus() {
        return Status;
    }

    public String getUri() {
        return Uri;
    }

    public String getVersion() {
        return Version;
    }

    public void setAgreetype(Integer agreetype) {
        Agreetype = agreetype;
    }

    public void setChangeset(String changeset) {
        Changeset = changeset;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
