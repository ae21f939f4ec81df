/*
 * Holds a file-resource ID and an extension as strings; with no explicit constructor, both start
 * null until their setters run.
 */
package vn.com.cyretro.qlnh.object;

public class SuggestImage {
    private String Extension;

    public String getExtension() {
        return Extension;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    private String FileResourceID;
}
