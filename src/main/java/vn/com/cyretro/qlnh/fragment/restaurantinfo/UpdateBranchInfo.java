package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;

/**
 * Pairs one Branch with whatever CommonParamStarter carries. The branch is set only at
 * construction.
 */
public class UpdateBranchInfo extends CommonParamStarter {
    private Branch branch;

    public UpdateBranchInfo(Branch branch) {
        this.branch = branch;
    }
}
