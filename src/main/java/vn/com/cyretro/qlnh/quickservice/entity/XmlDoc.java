/*
 * Describes one document to sign; the constructor sets only DocumentId and FileToSign, leaving
 * Digest, Document, Sh and SignatureId null.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

public class XmlDoc {
    String Digest;
    String Document;
    String DocumentId;
    String FileToSign;
    String Sh;
    String SignatureId;

    public XmlDoc(String DocumentId, String FileToSign) {
        this.DocumentId = DocumentId;
        this.FileToSign = FileToSign;
    }
}
