/*
 * Location-lookup request with only a parent id added to the inherited common parameters. The id
 * stays null when it is built without arguments.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;

public class GetLocationInputNoKind extends CommonParamStarter {
    public GetLocationInputNoKind(String parentId) {
        this.parentId = parentId;
    }
    private String parentId;
    public GetLocationInputNoKind() {
    }
}
