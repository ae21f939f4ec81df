/*
 * Holds static state shared across screens: the selected map's name and a per-name map of
 * MapObject lists.
 */
package vn.com.cyretro.qlnh.controller;

import java.util.HashMap;
import java.util.List;

import vn.com.cyretro.qlnh.object.MapObject;

public class MapObjectCache {
    public static String selectedMapName;
    private static HashMap<String,List<MapObject>> mapObjectsByName = new HashMap<>();
}
