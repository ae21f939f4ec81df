/*
 * Holds a license-check reply: the privacy and terms-of-service documents, an accept link and two
 * int codes.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

import com.google.gson.annotations.SerializedName;

public class CheckLicenseV2Response {
    /**
     * The fields are package-private, not private, so classes in this package can read and write
     * them without the accessors.
     */
    @SerializedName("AcceptUri")
    String AcceptUri;
    /**
     * An absent key leaves 0, which matches neither EForceAcceptType code (1 or 2).
     */
    @SerializedName("ForceAcceptType")
    int ForceAcceptType;
    @SerializedName("Privacy")
    Privacy Privacy;
    @SerializedName("TermsOfService")
    TermOfService TermOfService;
    /**
     * An absent key leaves 0, the same value that EType.NONE returns from getType.
     */
    @SerializedName("Type")
    int Type;

    public String getAcceptUri() {
        return AcceptUri;
    }

    public int getForceAcceptType() {
        return ForceAcceptType;
    }

    public Privacy getPrivacy() {
        return Privacy;
    }

    public TermOfService getTermOfService() {
        return TermOfService;
    }

    public int getType() {
        return Type;
    }

    public void setAcceptUri(String acceptUri) {
        AcceptUri = acceptUri;
    }

    public void setForceAcceptType(int forceAcceptType) {
        ForceAcceptType = forceAcceptType;
    }

    public void setPrivacy(Privacy privacy) {
        Privacy = privacy;
    }

    public void setTermOfService(TermOfService termOfService) {
        TermOfService = termOfService;
    }

    public void setType(int type) {
        Type = type;
    }
}
