/*
 * The outcome of saving dining-table references: a success flag and several lists of
 * DinningTableReferenceBase rows. The constructor sets the flag and two of the lists. Two other
 * lists can be read through getters.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;

public class SaveDinningTableReferenceResult {
    private boolean Result;
    private List<DinningTableReferenceBase> LstDinningTableReferenceBase;
    private List<DinningTableReferenceBase> ListDinningTableHardDelete;
    private List<DinningTableReferenceBase> DinningTableReferenceDeletedList;
    private List<DinningTableReferenceBase> DinningTableReferenceList;

    public SaveDinningTableReferenceResult() {
    }

    /**
     * Stores the lists by reference without copying. A null argument leaves that field null.
     */
    public SaveDinningTableReferenceResult(boolean result, List<DinningTableReferenceBase> lstDinningTableReferenceBase, List<DinningTableReferenceBase> listDinningTableHardDelete) {
        this.Result = result;
        this.LstDinningTableReferenceBase = lstDinningTableReferenceBase;
        this.ListDinningTableHardDelete = listDinningTableHardDelete;
    }

    /**
     * Returns the stored list object itself, so edits the caller makes to it change this result's
     * contents.
     */
    public List<DinningTableReferenceBase> getDinningTableReferenceDeletedList() {
        return DinningTableReferenceDeletedList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceList() {
        return DinningTableReferenceList;
    }
}
