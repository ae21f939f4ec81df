package libraries.sqlite.entities;

/**
 * A named procedure parameter ("@Name") and the text value bound to it; "null" stands for SQL
 * NULL.
 */
public class Parameter {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
