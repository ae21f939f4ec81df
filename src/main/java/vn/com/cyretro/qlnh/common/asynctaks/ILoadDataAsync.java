package vn.com.cyretro.qlnh.common.asynctaks;

/**
 * A load in two steps: loadData runs off the main thread, fillData then shows the result on it.
 */
public interface ILoadDataAsync {

    void loadData();

    void fillData();
}
