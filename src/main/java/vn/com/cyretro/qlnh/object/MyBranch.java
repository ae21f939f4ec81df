/*
 * Pairs a Branch with a selection flag so that each branch in a list can carry its own selected
 * state. The constructor sets both values, and the setters can change them later.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.sync.entites.Branch;

public class MyBranch {
    private Branch branch;

    private boolean isSelected;

    public MyBranch(Branch branch, boolean isSelected) {
        this.branch = branch;
        this.isSelected = isSelected;
    }

    public Branch getBranch() {
        return branch;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
