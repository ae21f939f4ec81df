/*
 * Builds a notification record from a JSON text by reading the Title, NotificationID, Content and
 * Status keys into fields, which callers then read or overwrite through plain getters and setters.
 */
package app.notification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData {
    public NotificationData(String data) {
        try {
            // Malformed JSON or any of the four keys being absent makes org.json throw, and that
            // is rethrown unchecked, so no half-filled object is ever returned.
            JSONObject jsonObject = new JSONObject(data);
            setTitle(jsonObject.getString("Title"));
            setId(jsonObject.getString("NotificationID"));
            setContent(jsonObject.getString("Content"));
            setStatus(jsonObject.getInt("Status"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private int status;
    private String title;
    private String content;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        content = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }
}
