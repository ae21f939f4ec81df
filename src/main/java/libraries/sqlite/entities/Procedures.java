package libraries.sqlite.entities;

import java.util.List;

/**
 * The content of one procedure file (assets/proc/NAME.proc, JSON): {"procedures": [...]}.
 */
public class Procedures {
    private List<Procedure> procedures;

    public List<Procedure> getProcedures() {
        return procedures;
    }

    public void setProcedures(List<Procedure> procedures) {
        this.procedures = procedures;
    }
}
