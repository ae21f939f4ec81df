package vn.com.cyretro.qlnh.eventsourcing.aggregate;

/**
 * One entity of an event's aggregate data: its name and its rows as a JSON string.
 */
public class AggregateItem {
    private String EntityName;
    private String JsonValue;

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String EntityName) {
        this.EntityName = EntityName;
    }

    public String getJsonValue() {
        return JsonValue;
    }

    public void setJsonValue(String JsonValue) {
        this.JsonValue = JsonValue;
    }
}
