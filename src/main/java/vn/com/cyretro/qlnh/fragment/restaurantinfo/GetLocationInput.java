/*
 * Request parameters for a location lookup: a parent id and an int kind, added to the inherited
 * common parameters. Both stay null and 0 when it is built without arguments.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;

public class GetLocationInput extends CommonParamStarter {
    public GetLocationInput(String parentId, int kind) {
        this.parentId = parentId;
        this.kind = kind;
    }
    private String parentId;
    private int kind;
    public GetLocationInput() {
    }
}
