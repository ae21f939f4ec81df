/*
 * Reply for a short link request: a numeric Code, a Message and a nested Data holding host name,
 * path, title and URL.
 */
package vn.com.cyretro.qlnh.object.service;

/**
 * The outer fields have no setters, so they get values only through deserialization.
 */
public class GetShortLinkResponse {

    private int Code;
    private String Message;
    /**
     * The field shares its name with the nested type Data. Java resolves the name to the field in
     * expressions and to the type in declarations.
     */
    private Data Data;

    public int getCode() {
        return Code;
    }

    public Data getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public static class Data {
        private String Hostname;
        private String Pathname;
        private String Title;
        private String URL;

        public String getHostname() {
            return Hostname;
        }

        public String getPathname() {
            return Pathname;
        }

        public String getTitle() {
            return Title;
        }

        public String getURL() {
            return URL;
        }

        public void setHostname(String hostname) {
            Hostname = hostname;
        }

        public void setPathname(String pathname) {
            Pathname = pathname;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }
    }
}
