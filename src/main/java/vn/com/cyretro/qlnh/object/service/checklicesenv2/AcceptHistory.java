/*
 * Records one acceptance of a published document, together with who accepted it and from which
 * device. The document part (Agreetype, Changeset, Id, PublishDate, Status, Uri, Version) has the
 * same names and types as in Privacy and TermOfService. It then adds a history link, the user's
 * name, email and phone, and a nested DeviceObject. There are no SerializedName annotations, so
 * under Gson's default naming the keys are the capitalized field names.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

public class AcceptHistory {
    /**
     * Integer rather than int, so a missing value stays null. Callers must check for null before
     * unboxing.
     */
    private Integer Agreetype;
    private String Changeset;
    private DeviceObject Device;
    private String Email;
    private String FirstName;
    private String HistoryUri;
    private String Id;
    private String LastName;
    private String MISAIDKey;
    private String PhoneNumber;
    /**
     * Kept as an unparsed String; no date handling happens here.
     */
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

    public DeviceObject getDevice() {
        return Device;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getHistoryUri() {
        return HistoryUri;
    }

    public String getId() {
        return Id;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMISAIDKey() {
        return MISAIDKey;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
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

    public void setDevice(DeviceObject device) {
        Device = device;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setHistoryUri(String historyUri) {
        HistoryUri = historyUri;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    /**
     * The parameter has the field's exact name, so this. is required. Without it the field would
     * never change.
     */
    public void setMISAIDKey(String MISAIDKey) {
        this.MISAIDKey = MISAIDKey;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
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
