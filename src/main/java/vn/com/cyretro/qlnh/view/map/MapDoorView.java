/*
 * Shows one door of a restaurant map as a scaled door bitmap inside a RelativeLayout, placed by
 * margins that convert between a 960 by 480 logical map and the parent's pixel size. While
 * MapSettingActivity.isEditMode is set, a tap opens a popup of turn-left, turn-right and remove
 * actions that go to an IMapDoorItemClick listener. A drag moves the view, clamps it inside the
 * parent, writes the logical position back into the MapObject and marks it edited. The image
 * follows the MapObject's door type, so the host calls refreshDoorImage after changing that type.
 */
package vn.com.cyretro.qlnh.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import popup.MapActionPopup;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.map.MapAction;

public class MapDoorView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Pixel size of the parent map, used both to convert positions and to clamp dragging.
     */
    private int parentWidth;
    private int parentHeight;
    private MapObject mapObject;
    /**
     * Bitmap scale factor supplied by the host and applied by createDoorBitmap.
     */
    private float scale;
    private IMapDoorItemClick itemClickListener;
    private TextView doorView;
    private GestureDetector gestureDetector;
    private String mapObjectJson;

    /**
     * Distance from the raw touch point to the view's margins at ACTION_DOWN, so the view keeps
     * its grab point while following the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Becomes true 500 ms after ACTION_DOWN or once the finger moves more than 10 pixels; until
     * then moves are ignored and a tap opens the menu.
     */
    private boolean dragEnabled;
    /**
     * Raw screen position of ACTION_DOWN, the origin for the 10-pixel movement threshold.
     */
    private int touchDownX;
    private int touchDownY;

    public MapDoorView(Context context, MapObject mapObject, int parentWidth, int parentHeight, float scale) {
        super(context);
        this.mapObject = mapObject;
        if (mapObject != null) {
            this.mapObjectJson = GsonHelper.getDefaultGson().toJson(mapObject);
        }

        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.scale = scale;
        initView();
    }

    private void initView() {
        try {
            setOnTouchListener(this);
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the finishing
                    // ACTION_UP of a tap, which onTouch treats as a click.
                    return true;
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Logical coordinates scale linearly to pixels; a left position of 480 in a 1920-pixel
            // parent gives a 960-pixel margin.
            params.leftMargin = (int) (mapObject.getLeftPosition() * parentWidth / 960d);
            params.topMargin = (int) (mapObject.getTopPosition() * parentHeight / 480d);

            doorView = new TextView(getContext());
            loadDoorImage();
            addView(doorView);
            setLayoutParams(params);

            // The MapObject ID tag is what MapRestaurantView.removeMapObject matches to find and
            // remove this view.
            setTag(mapObject.getMapObjectID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showActionMenu() {
        try {
            List<MapAction> actions = new ArrayList<>();
            MapAction action = new MapAction(getContext().getString(R.string.map_door_view_turn_left),
                    R.drawable.ic_map_turn_left);
            actions.add(action);

            action = new MapAction(getContext().getString(R.string.map_door_view_turn_right),
                    R.drawable.ic_map_turn_right);
            actions.add(action);
            action = new MapAction(getContext().getString(R.string.map_door_view_cancel_door),
                    R.drawable.ic_map_delete_table);
            actions.add(action);
            final MapActionPopup popup = new MapActionPopup(getContext(), actions);
            popup.setListener(new PopupMapAdapter.IMapActionItemClick() {
                @Override
                public void onMapActionItemClick(MapAction action) {
                    try {
                        // The chosen action is identified by its icon resource, so each case must
                        // use the same drawable given when the action was built; the remove entry
                        // uses ic_map_delete_table.
                        switch (action.getResource()) {
                            case R.drawable.ic_map_delete_table:
                                if (itemClickListener != null) {
                                    itemClickListener.onRemoveDoor();
                                }
                                break;
                            case R.drawable.ic_map_turn_left:
                                if (itemClickListener != null) {
                                    itemClickListener.onTurnLeft();
                                }
                                break;
                            case R.drawable.ic_map_turn_right:
                                if (itemClickListener != null) {
                                    itemClickListener.onTurnRight();
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onDismiss() {
                    popup.dismiss();
                }
            });
            popup.showAsDropDown(MapDoorView.this, 0, 0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Create door bitmap by resource
     */
    public Bitmap createDoorBitmap(int resource) {
        try {
            Bitmap orgBitmap = BitmapFactory.decodeResource(getResources(), resource);
            int width = orgBitmap.getWidth(), height = orgBitmap.getHeight();

            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the Bitmap
            float newScale = CommonUtils.roundFloat(scale, 2);
            // Uniform scale in both axes; a 100 by 50 source at newScale 0.5 becomes 50 by 25,
            // with filtering enabled for smoother edges.
            matrix.postScale(newScale, newScale);

            // recreate the new Bitmap
            Bitmap doorBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);

            return doorBitmap;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Any failure, such as a resource that cannot be decoded, is logged and yields null.
        return null;
    }

    /**
     * Refresh door image
     */
    public void refreshDoorImage() {
        try {
            loadDoorImage();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Outside edit mode every touch is consumed without moving the door or opening the menu.
        if (!MapSettingActivity.isEditMode) {
            // Khong cho dich chuyen neu chua vao che do sua
            return true;
        }
        // Raw screen coordinates stay stable while the view itself moves; coordinates relative to
        // the view would shift under the finger as the margins change.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Neu su kien xay ra Click
        if (gestureDetector.onTouchEvent(ev)) {
            // If the hold has already enabled dragging, the tap does not open the menu and only
            // resets the flag for the next gesture.
            if (!dragEnabled) {
                // Hien bang thao tac
                showActionMenu();
            } else {
                dragEnabled = false;
            }
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LayoutParams laParam = (LayoutParams) v.getLayoutParams();
                // Example: a raw x of 500 with a left margin of 420 gives an offset of 80, so a
                // later raw x of 600 puts the margin at 520.
                touchOffsetX = x - laParam.leftMargin;
                touchOffsetY = y - laParam.topMargin;

                // Dat mac dinh cho dragEnabled la False de khong cho dick
                // chuyen ngay sau khi tao phan tu
                dragEnabled = false;
                // A press held for 500 ms enables dragging even without movement.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dragEnabled = true;
                    }
                }, 500);
                touchDownX = x;
                touchDownY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Euclidean distance from the down point: a move of 6 and 8 pixels is exactly 10
                // and does not enable dragging, while 8 and 8 (about 11.3) does.
                double distance = Math.sqrt((x - touchDownX) * (x - touchDownX) + (y - touchDownY) * (y - touchDownY));
                if (distance > 10.0) {
                    // Neu khoang dich chuyen vuot qua 10 pixel moi cho phep dich chuyen
                    dragEnabled = true;
                }
                if (dragEnabled) {
                    LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    // Clamps the margin to the range 0 to parentWidth minus the view width; in a
                    // 1000-pixel parent a 100-pixel door asking for 950 is held at 900.
                    layoutParams.leftMargin = (x - touchOffsetX) < 0 ? 0
                            : ((x - touchOffsetX) > (parentWidth - getMeasuredWidth())
                            ? (parentWidth - getMeasuredWidth()) : (x - touchOffsetX));
                    layoutParams.topMargin = (y - touchOffsetY) < 0 ? 0
                            : ((y - touchOffsetY) > (parentHeight - getMeasuredHeight())
                            ? (parentHeight - getMeasuredHeight()) : (y - touchOffsetY));
                    // Inverse of the conversion in initView; a 900-pixel margin in a 1000-pixel
                    // parent stores 864.
                    mapObject.setLeftPosition(960f * layoutParams.leftMargin / parentWidth);
                    mapObject.setTopPosition(480f * layoutParams.topMargin / parentHeight);

                    // Only an unmodified object switches to EDIT and gets stamped; objects already
                    // in ADD or EDIT keep their mode, so newly added ones are not relabelled.
                    if (mapObject.getEEditMode() == EditMode.NONE) {
                        // Neu chua co hieu chinh ban ghi thi dat da sua
                        mapObject.setEEditMode(EditMode.EDIT);
                        mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }

                    setLayoutParams(layoutParams);
                }
                break;
        }
        // Returning true keeps the gesture's later events coming to this listener.
        return true;
    }

    public IMapDoorItemClick getMapDoorItemClick() {
        return itemClickListener;
    }

    /**
     * Load hinh
     */
    public void loadDoorImage() {
        // Posting runs the decode and background change later on the UI thread through the door
        // view's message queue rather than inside the caller.
        doorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap doorBitmap = null;
                    switch (mapObject.getEDoorType()) {
                        case BOTTOM:
                            doorBitmap = createDoorBitmap(R.drawable.ic_door_bottom);
                            break;
                        case LEFT:
                            doorBitmap = createDoorBitmap(R.drawable.ic_door_left);
                            break;
                        case RIGHT:
                            doorBitmap = createDoorBitmap(R.drawable.ic_door_right);
                            break;
                        case TOP:
                            doorBitmap = createDoorBitmap(R.drawable.ic_door_top);
                            break;
                        // Unrecognised door types fall back to the top image.
                        default:
                            doorBitmap = createDoorBitmap(R.drawable.ic_door_top);
                    }
                    BitmapDrawable ob = new BitmapDrawable(getResources(), doorBitmap);
                    doorView.setBackground(ob);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Because the self-registered touch listener returns true, the events it handles do not reach
     * this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sự kiện khi click vào các control trên cửa
     */
    public void setOnMapDoorItemClick(IMapDoorItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Whatever listener is passed, the view registers itself, so onTouch is always the touch
        // handler.
        super.setOnTouchListener(this);
    }

    /**
     * Receives the action-menu choices; the door view itself neither rotates nor removes anything,
     * leaving that to the listener.
     */
    public interface IMapDoorItemClick {

        /**
         * Rẽ trái cửa
         */
        void onTurnLeft();

        /**
         * Rẽ phải cửa
         */
        void onTurnRight();

        /**
         * Xoá cửa
         */
        void onRemoveDoor();
    }
}
