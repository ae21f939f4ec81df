/*
 * Draws one room area on the map editor that can be resized and moved, and keeps its MapObject in
 * step with what the user does on screen. Stored sizes and positions are on a 960 by 480 grid.
 * getScaleWidth and getScaleHeight turn them into pixels for applySize, and turn pixels back into
 * grid units for saveLayoutParams. When MapSettingActivity.isEditMode is set, a tap opens an
 * action menu for rename or delete. A press near the bottom edge, right edge, bottom-right corner
 * or body starts a resize or move that rewrites the layout params on each move event.
 * onSizeChanged rebuilds the corner points from the measured size, so the hit areas follow each
 * new size.
 */
package vn.com.cyretro.qlnh.view.map;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import popup.MapActionPopup;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.EnterAreaNameDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.map.MapAction;

public class MapRoomView extends RelativeLayout {

    //------------------------------------------------------------------------------------------------------------------
    //  Variables
    //------------------------------------------------------------------------------------------------------------------

    private Context context;

    /**
     * The model this view reads its name, size and position from and writes them back to. It is
     * null when the view is built from XML; saveLayoutParams then only applies the params.
     */
    private MapObject mapObject;

    /**
     * The last layout params set or read. They are replaced on each resize, move and size change.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Reports true only for a single tap-up, which onTouchEvent treats as a request for the action
     * menu.
     */
    private GestureDetector gestureDetector;

    private TextView roomNameView;

    /**
     * Corners in the view's own pixels: 0 is top-left, 1 bottom-left, 2 bottom-right and 3
     * top-right. Dragging edits them, and the new width and height are taken from their
     * differences.
     */
    private Point[] cornerPoints = new Point[4];

    /**
     * The pixel size the 960 by 480 grid is stretched over. It is zero when the view is built from
     * XML.
     */
    private int screenWidth, screenHeight;

    /**
     * Which drag the current gesture is. ACTION_DOWN clears all four and then sets at most one of
     * them.
     */
    private boolean rightEdgeDrag, bottomEdgeDrag, cornerDrag, bodyDrag;

    private IMapRoomAction roomActionListener;

    /**
     * The smallest touch x that a right-edge or corner drag accepts. Since corner 0 stays at x 0,
     * a room is never dragged narrower than 120dp; minTouchY keeps the height at 60dp or more in
     * the same way.
     */
    private static final int minTouchX = (int) CommonUtils.dpToPixels(120);
    private static final int minTouchY = (int) CommonUtils.dpToPixels(60);

    /**
     * The gap between the raw touch point and the view's margins at ACTION_DOWN, so a body drag
     * keeps the finger on the same spot of the room.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------


    public MapRoomView(Context context, AttributeSet attrs) {
        // XML path: there is no model and no screen size, so no size is applied here.
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    public MapRoomView(Context context, MapObject mapObject, int screenWidth, int screenHeight) {
        super(context);

        this.mapObject = mapObject;
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        setupViews();

        // applySize scales the stored size and rounds it once to pixels. For example, a width of
        // 100.7 times 2.0 gives 201 pixels.
        applySize((int) mapObject.getWidth(), (int) mapObject.getHeight());
    }

    /**
     * Khởi tạo các UI
     */
    private void setupViews() {
        // Inflates the room layout into this view; the name TextView can only be found after this.
        RelativeLayout.inflate(context, R.layout.content_room, this);

        roomNameView = findViewById(R.id.tvRoomName);
        roomNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tapping the name renames the room only in edit mode; outside it the tap does
                    // nothing. ViewClickThrottle briefly disables the name view before the dialog
                    // opens.
                    if (MapSettingActivity.isEditMode) {
                        ViewClickThrottle.disableViewBriefly(v);
                        showRenameDialog();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // Khởi tạo gestureDetector
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Only a tap-up counts. Down, scroll and fling keep the default false, so those events
            // reach the resize and move code in onTouchEvent.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Turns the model's grid size and position into pixels and applies them. Example: on a 1920 by
     * 960 screen both scales are 2.0, so a room 150 by 100 at position 50, 20 becomes 300 by 200
     * pixels with margins 100 and 40.
     */
    private void applySize(int width, int height) {
        try {
            // The stored float size is scaled and then rounded to whole pixels.
            width = (int) Math.round(mapObject.getWidth() * getScaleWidth());
            height = (int) Math.round(mapObject.getHeight() * getScaleHeight());

            layoutParams = new LayoutParams(width, height);
            // Margins are truncated rather than rounded, so a position of 50.8 at scale 2.0 gives
            // 101, not 102.
            layoutParams.leftMargin = (int) (mapObject.getLeftPosition() * getScaleWidth());
            layoutParams.topMargin = (int) (mapObject.getTopPosition() * getScaleHeight());
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tạo 4 điểm góc
     */
    private void initCornerPoints() {
        // Uses the measured size, so the values are only real after measuring; onSizeChanged calls
        // this on each size change. For a 300 by 200 view the corners are (0,0), (0,200),
        // (300,200) and (300,0).
        cornerPoints[0] = new Point();
        cornerPoints[0].x = 0;
        cornerPoints[0].y = 0;

        cornerPoints[1] = new Point();
        cornerPoints[1].x = 0;
        cornerPoints[1].y = getMeasuredHeight();

        cornerPoints[2] = new Point();
        cornerPoints[2].x = getMeasuredWidth();
        cornerPoints[2].y = getMeasuredHeight();

        cornerPoints[3] = new Point();
        cornerPoints[3].x = getMeasuredWidth();
        cornerPoints[3].y = 0;
    }

    /**
     * Hiển thị menu khu vực
     */
    private void showActionMenu() {
        try {
            // Each menu item is identified by its icon resource, and the click handler switches on
            // that ID, so two actions must not share an icon.
            List<MapAction> actions = new ArrayList<>();

            actions.add(new MapAction(context.getString(R.string.map_room_view_item_action_change_room_name), R.drawable.ic_map_change_table_template));
            actions.add(new MapAction(context.getString(R.string.map_room_view_item_action_remove_room), R.drawable.ic_map_delete_table));

            MapActionPopup actionPopup = new MapActionPopup(getContext(), actions);
            actionPopup.setListener(new PopupMapAdapter.IMapActionItemClick() {
                @Override
                public void onMapActionItemClick(MapAction action) {
                    try {
                        switch (action.getResource()) {
                            case R.drawable.ic_map_change_table_template: //Change room name
                                try {
                                    showRenameDialog();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                break;

                            case R.drawable.ic_map_delete_table: //Delete room
                                if (roomActionListener != null) {
                                    // Deleting is left to the listener; with no listener set, the
                                    // item does nothing.
                                    roomActionListener.onDeleteRoom();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onDismiss() {
                    actionPopup.dismiss();
                }
            });
            // Drops the menu below this view with no offset.
            actionPopup.showAsDropDown(this, 0, 0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị popup đổi tên khu vực
     */
    private void showRenameDialog() {
        try {
            EnterAreaNameDialog dialog = new EnterAreaNameDialog();
            // Prefills the dialog with the name shown on screen.
            dialog.setAreaName(getRoomName());
            dialog.setListener(new EnterAreaNameDialog.IEnterNewAreaDialog() {
                @Override
                public void onOK(String name) {
                    try {
                        // TextUtils.equals treats two nulls as equal, so confirming an unchanged
                        // name leaves the model and its edit mode untouched.
                        if (!TextUtils.equals(mapObject.getMapObjectName(), name)) {
                            roomNameView.setText(name);
                            mapObject.setMapObjectName(name);

                            // Only an object still in NONE is marked EDIT with the current date
                            // and user; any other edit mode is kept as it is.
                            if (mapObject.getEEditMode() == EditMode.NONE) {
                                mapObject.setEEditMode(EditMode.EDIT);
                                mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                                mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // The context must be an AppCompatActivity to reach its fragment manager; otherwise
            // the cast throws and the exception is only logged.
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), MapRoomView.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Converts pixel params back to grid units, stores them in the model, and then applies them.
     * Example: at scale 2.0, a width of 301 pixels is stored as 150.5 and a left margin of 100 as
     * 50. The params are applied even when there is no model.
     */
    private void saveLayoutParams(LayoutParams layoutParams) {
        if (mapObject != null) {
            mapObject.setWidth(layoutParams.width * 1f / getScaleWidth());
            mapObject.setHeight(layoutParams.height * 1f / getScaleHeight());
            mapObject.setLeftPosition(layoutParams.leftMargin * 1f / getScaleWidth());
            mapObject.setTopPosition(layoutParams.topMargin * 1f / getScaleHeight());

            if (mapObject.getEEditMode() == EditMode.NONE) {
                mapObject.setEEditMode(EditMode.EDIT);
                mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
            }
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the params and corner points matched to the size the view actually got. This also
        // resets any corner moved during a drag to the new measured size.
        layoutParams = (LayoutParams) getLayoutParams();
        initCornerPoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode every touch is consumed and ignored.
        if (!MapSettingActivity.isEditMode) {
            return true;
        }

        // Chạm vào gọi menu khu vực
        if (gestureDetector.onTouchEvent(event)) {
            showActionMenu();
            return true;
        }

        // Thay đổi kích thước khu vực
        final int eventaction = event.getAction();
        // Local coordinates, relative to this view's top-left, used to hit-test the corners and
        // edges.
        int X = (int) event.getX();
        int Y = (int) event.getY();
        float left, top;
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                rightEdgeDrag = false;
                bottomEdgeDrag = false;
                bodyDrag = false;
                cornerDrag = false;

                // left1 and box_x2 are corner 1's x and y (bottom-left); left2 and box_y2 are
                // corner 3's x and y (top-right).
                int left1 = cornerPoints[1].x;
                int box_x2 = cornerPoints[1].y;

                int left2 = cornerPoints[3].x;
                int box_y2 = cornerPoints[3].y;

                int width = 35;
                // The edge hit band reaches 35dp on each side of an edge.
                int delta1 = (int) CommonUtils.dpToPixels(width);

                int w = cornerPoints[2].x - cornerPoints[0].x;
                int h = cornerPoints[2].y - cornerPoints[0].y;

                // Half the side of the square around the bottom-right corner that counts as a
                // corner hit. It is tested first, and the break skips the edge tests, so a corner
                // touch is never taken as an edge.
                float size = CommonUtils.dpToPixels(50);

                // Góc cạnh
                if (cornerPoints[2].x - size <= X && X <= cornerPoints[2].x + size) {
                    if (X <= cornerPoints[2].x + size && cornerPoints[2].y - size <= Y && Y <= cornerPoints[2].y + size) {
                        cornerDrag = true;
                        Log.d("onTouch", "Vào Góc");
                        break;
                    }
                }

                // Cạnh dưới
                if (box_x2 - delta1 <= Y && Y <= box_x2 + delta1 && left1 <= X && X <= left1 + w) {
                    rightEdgeDrag = false;
                    bottomEdgeDrag = true;
                    Log.d("onTouch", "Vào cạnh dưới");
                    // Cạnh phải
                } else if (left2 - delta1 <= X && X <= left2 + delta1 && box_y2 <= Y && Y <= box_y2 + h) {
                    rightEdgeDrag = true;
                    bottomEdgeDrag = false;
                    Log.d("onTouch", "Vào cạnh phải");
                } else if (X >= cornerPoints[0].x - delta1 && X <= cornerPoints[2].x - delta1 && Y >= cornerPoints[0].y - delta1 && Y <= cornerPoints[2].y - delta1) {
                    bodyDrag = true;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    dragOffsetX = event.getRawX() - params.leftMargin;
                    dragOffsetY = event.getRawY() - params.topMargin;
                    Log.d("onTouch", "Vào chính nó");
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Bottom-edge drag moves both bottom corners to the finger and recomputes the
                // height. Moves above minTouchY are ignored, so the height stays at least 60dp.
                if (!rightEdgeDrag && bottomEdgeDrag && Y >= minTouchY) {
                    cornerPoints[1].y = Y;
                    cornerPoints[2].y = Y;
                    layoutParams = (LayoutParams) this.getLayoutParams();
                    layoutParams.width = cornerPoints[3].x - cornerPoints[0].x;
                    layoutParams.height = cornerPoints[2].y - cornerPoints[0].y;
                    saveLayoutParams(layoutParams);
                    Log.d("onTouch", "bottom - left");
                } else if (rightEdgeDrag && !bottomEdgeDrag && X >= minTouchX) {
                    cornerPoints[2].x = X;
                    cornerPoints[3].x = X;
                    layoutParams = (LayoutParams) this.getLayoutParams();
                    layoutParams.width = cornerPoints[3].x - cornerPoints[0].x;
                    layoutParams.height = cornerPoints[2].y - cornerPoints[0].y;
                    saveLayoutParams(layoutParams);
                    Log.d("onTouch", "top - right");
                } else if (cornerDrag) {
                    if (X >= minTouchX) {
                        cornerPoints[2].x = X;
                        cornerPoints[1].x = cornerPoints[0].x;
                        cornerPoints[3].x = cornerPoints[2].x;
                    }

                    if (Y >= minTouchY) {
                        cornerPoints[2].y = Y;
                        cornerPoints[1].y = cornerPoints[2].y;
                        cornerPoints[3].y = cornerPoints[0].y;
                    }

                    layoutParams = (LayoutParams) this.getLayoutParams();
                    layoutParams.width = cornerPoints[2].x - cornerPoints[0].x;
                    layoutParams.height = cornerPoints[2].y - cornerPoints[0].y;
                    saveLayoutParams(layoutParams);
                    Log.d("onTouch", "radius");
                } else if (bodyDrag) {
                    // Example: raw X 500 at a left margin of 300 gives an offset of 200, so moving
                    // to raw X 560 puts the left margin at 360.
                    left = event.getRawX() - dragOffsetX;
                    top = event.getRawY() - dragOffsetY;
                    if (left < 0) {
                        left = 0;
                    }

                    // Neu keo object qua bien ben phai
                    if (left >= ((View) getParent()).getWidth() - getWidth()) {
                        left = ((View) getParent()).getWidth() - getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                    }

                    // Neu keo object qua bien ben duoi
                    if (top >= ((View) getParent()).getHeight() - getHeight()) {
                        top = ((View) getParent()).getHeight() - getHeight();
                    }

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams = lp;
                    lp.leftMargin = (int) left;
                    lp.topMargin = (int) top;
                    saveLayoutParams(lp);
                    Log.d("MapRoom", String.format("leftMargin %s; topMargin %s", left, top));
                }
                break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Inner classes
    //------------------------------------------------------------------------------------------------------------------

    public void setRoomActionListener(IMapRoomAction roomActionListener) {
        // Only one listener is kept; a new call replaces the old one.
        this.roomActionListener = roomActionListener;
    }

    /**
     * Lets the owner remove the room when the delete action is chosen; this view does not remove
     * itself.
     */
    public interface IMapRoomAction {
        void onDeleteRoom();
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    private float getScaleWidth() {
        // Pixels per grid unit across a grid 960 units wide. Example: a 1440 pixel wide screen
        // gives 1.5.
        return screenWidth * 1f / 960.0F;
    }

    private float getScaleHeight() {
        // Pixels per grid unit down, against a grid 480 units high.
        return screenHeight * 1f / 480.0F;
    }

    public String getRoomName() {
        return roomNameView.getText().toString();
    }

    public void setRoomName(String name) {
        roomNameView.setText(name);
    }
}
