package libraries.sqlite.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored procedure read from the assets: its name, its parameters in call order, and a body of
 * SQL statements separated by semicolons that name the parameters as "@Name".
 */
public class Procedure {
    private String name;
    private List<Parameter> parameters = new ArrayList<>();
    private String body;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
