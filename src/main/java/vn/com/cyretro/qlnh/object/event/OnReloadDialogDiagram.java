package vn.com.cyretro.qlnh.object.event;

/**
 * tải lại sơ đồ ngoài dialog
 */
public class OnReloadDialogDiagram {
}
