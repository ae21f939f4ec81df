/*
 * Holds a signing session's id, certificate id, user id and ValidFrom/ValidTo bounds as strings.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

public class UserSigningSession {
    String CertificateId;
    String Id;
    String UserId;
    String ValidFrom;
    String ValidTo;
}
