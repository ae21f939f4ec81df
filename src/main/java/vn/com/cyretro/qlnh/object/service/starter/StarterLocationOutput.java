/*
 * Result holding a list of Location objects, reachable only through getData; it may be null.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.ArrayList;
import vn.com.cyretro.qlnh.object.Location;

public class StarterLocationOutput {
    private ArrayList<Location> Data;

    public ArrayList<Location> getData() {
        return Data;
    }
}
