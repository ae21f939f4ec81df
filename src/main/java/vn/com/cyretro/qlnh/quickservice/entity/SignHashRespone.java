/*
 * Holds a signing reply's fields: certificate name, request code, transaction id, user name, an
 * int signing timeout, a session-signing flag, a nested UserSigningSession and a list of XmlDoc
 * entries. All of them are read through getters, and nothing in this class assigns them.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

import java.util.List;

public class SignHashRespone {

    String CertificateName;
    String RequestCode;
    boolean SessionSigningEnabled;
    int SigningAuthorizeTimeout;
    String TransactionId;
    String UserName;
    UserSigningSession UserSigningSession;
    List<XmlDoc> XmlDocs;

    public String getCertificateName() {
        return CertificateName;
    }

    public String getRequestCode() {
        return RequestCode;
    }

    public int getSigningAuthorizeTimeout() {
        return SigningAuthorizeTimeout;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public String getUserName() {
        return UserName;
    }

    public vn.com.cyretro.qlnh.quickservice.entity.UserSigningSession getUserSigningSession() {
        return UserSigningSession;
    }

    public List<XmlDoc> getXmlDocs() {
        return XmlDocs;
    }

    public boolean isSessionSigningEnabled() {
        return SessionSigningEnabled;
    }
}
