/*
 * Shows one table on the map as a bold name TextView inside a RelativeLayout. It is placed by
 * margins converted from a 960 by 480 grid, and while MapSettingActivity.isEditMode is set the
 * user can drag it or open its menu. onTouch drives both: a tap shows a menu of setting, template
 * change and removal, each passed to an IMapTableItemClick listener. Holding for 500 ms or moving
 * more than 10 pixels turns the press into a drag. Each drag step clamps the table to the given
 * screen size, writes the new grid position into the MapObject, and marks the object EDIT the
 * first time.
 */
package vn.com.cyretro.qlnh.view.map;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import popup.MapActionPopup;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnh.business.TableDrawableHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ViewIdGenerator;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.map.MapAction;

public class MapTableView extends RelativeLayout implements View.OnTouchListener {

    //------------------------------------------------------------------------------------------------------------------
    //  Variables
    //------------------------------------------------------------------------------------------------------------------

    private final MapObject mapObject;

    /**
     * A JSON snapshot of the model taken when the view is built; later changes to mapObject are
     * not reflected in it.
     */
    private String mapObjectJson;

    private TextView nameView;

    private IMapTableItemClick itemClickListener;

    private int screenWidth, screenHeight;

    private GestureDetector gestureDetector;

    /**
     * Set once the current press counts as a drag, either after 500 ms or after the finger moves
     * past 10 pixels. A tap while it is set does not open the menu.
     */
    private boolean longPressed;

    /**
     * dragOffset is the gap between the raw touch and the margins at ACTION_DOWN; touchDown is the
     * raw point of that press, used to measure how far the finger has moved.
     */
    private int dragOffsetX, dragOffsetY, touchDownX, touchDownY;

    /**
     * Scale handed to TableDrawableHelper when the background is built.
     */
    private final float tableScale;

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    public MapTableView(Context context, MapObject mapObject, int screenWidth, int screenHeight, float tableScale) {
        super(context);
        this.mapObject = mapObject;
        if (this.mapObject != null) {
            mapObjectJson = GsonHelper.getDefaultGson().toJson(mapObject);
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.tableScale = tableScale;

        initView();
    }

    private void initView() {
        try {
            // Goes through the overridden setOnTouchListener, which always registers this view.
            setOnTouchListener(this);

            // Khởi tạo gestureDetector
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            // Vị trí theo tỉ lệ màn hình
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (mapObject.getLeftPosition() * screenWidth / 960.0);
            layoutParams.topMargin = (int) (mapObject.getTopPosition() * screenHeight / 480.0);

            nameView = new TextView(getContext());
            nameView.setId(ViewIdGenerator.generateViewId());
            nameView.setText(mapObject.getMapObjectName());
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setTextSize(getResources().getInteger(R.integer.size_table_name));

            // Runs before nameView is added; the post only queues the work, so the background is
            // set later, not here.
            updateBackground();

            addView(nameView);
            setLayoutParams(layoutParams);
            // Tags the view with the object's ID.
            setTag(mapObject.getMapObjectID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị popup menu
     */
    private void showActionMenu() {
        try {
            List<MapAction> actions = new ArrayList<>();

            // In the click handler, items are matched by icon resource, so each action needs its
            // own icon.
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_table_setting), R.drawable.ic_map_edit_table));
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_change), R.drawable.ic_map_change_table_template));
            actions.add(new MapAction(getContext().getString(R.string.table_template_map_cancel_table), R.drawable.ic_map_delete_table));

            MapActionPopup actionPopup = new MapActionPopup(getContext(), actions);
            actionPopup.setListener(new PopupMapAdapter.IMapActionItemClick() {
                @Override
                public void onMapActionItemClick(MapAction action) {
                    try {
                        switch (action.getResource()) {
                            case R.drawable.ic_map_change_table_template:
                                if (itemClickListener != null) {
                                    itemClickListener.onChangeTableTemplate();
                                }
                                break;
                            case R.drawable.ic_map_edit_table:
                                if (itemClickListener != null) {
                                    itemClickListener.onSettingTable();
                                }
                                break;
                            case R.drawable.ic_map_delete_table:
                                if (itemClickListener != null) {
                                    itemClickListener.onRemoveTable();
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
            actionPopup.showAsDropDown(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Re-reads the model after it changes elsewhere: rebuilds the background and shows the current
     * name.
     */
    public void refreshName() {
        try {
            updateBackground();
            nameView.setText(mapObject.getMapObjectName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the margins change while dragging, and local
        // coordinates would move with the view.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Outside edit mode, touches are consumed with no effect.
        if (!MapSettingActivity.isEditMode) {
            return true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            // A tap that ends while the press counts as a drag clears the flag instead of opening
            // the menu.
            if (!longPressed) {
                showActionMenu();
            } else {
                longPressed = false;
            }
            return true;
        }

        // Masking drops the pointer index bits from the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
                dragOffsetX = x - layoutParams.leftMargin;
                dragOffsetY = y - layoutParams.topMargin;
                longPressed = false;
                // After 500 ms the press counts as a drag even without movement; a new runnable is
                // posted on each ACTION_DOWN.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                    }
                }, 500L);

                touchDownX = x;
                touchDownY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving more than 10 pixels from the down point also starts the drag. Example: 6
                // right and 8 down is exactly 10, so it stays a press; 9 and 8 is about 12.04, so
                // it drags.
                if (Math.sqrt((x - touchDownX) * (x - touchDownX) + (y - touchDownY) * (y - touchDownY)) > 10) {
                    longPressed = true;
                }
                if (longPressed) {
                    layoutParams = (LayoutParams) getLayoutParams();

                    // Clamps against the screen size passed in, not against the parent. Example:
                    // with a screen 1080 wide and a table 200 wide, the left margin stops at 880.
                    if (x - dragOffsetX < 0) {
                        layoutParams.leftMargin = 0;

                    } else if (x - dragOffsetX > screenWidth - getMeasuredWidth()) {
                        layoutParams.leftMargin = screenWidth - getMeasuredWidth();
                    } else {
                        layoutParams.leftMargin = x - dragOffsetX;
                    }

                    if (y - dragOffsetY < 0) {
                        layoutParams.topMargin = 0;
                    } else if (y - dragOffsetY > screenHeight - getMeasuredHeight()) {
                        layoutParams.topMargin = screenHeight - getMeasuredHeight();
                    } else {
                        layoutParams.topMargin = y - dragOffsetY;
                    }

                    if (mapObject.getEEditMode() == EditMode.NONE) {
                        mapObject.setEEditMode(EditMode.EDIT);
                        mapObject.setModifiedDate(DateUtils2.getCurrentGmtDate());
                        mapObject.setModifiedBy(CommonUtils.getCachedUserFullName());
                    }
                    // Stores the grid position: the 880 pixel margin on a 1080 screen becomes
                    // about 782.2.
                    mapObject.setLeftPosition(layoutParams.leftMargin * 960.0F / screenWidth);
                    mapObject.setTopPosition(layoutParams.topMargin * 480.0F / screenHeight);
                    setLayoutParams(layoutParams);
                }
                break;
        }
        return true;
    }

    public IMapTableItemClick getMapTableItemClick() {
        return itemClickListener;
    }

    public void updateBackground() {
        // Posted on nameView so it runs on the UI thread from its queue. A failure to build the
        // drawable is only logged.
        nameView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StateListDrawable background = TableDrawableHelper.getTableDrawable(mapObject, tableScale);
                    nameView.setBackground(background);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Inner classes
    //------------------------------------------------------------------------------------------------------------------

    public void setOnMapTableItemClick(IMapTableItemClick listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(this);
    }

    /**
     * Receives the three menu actions; the view itself does not change or remove the table.
     */
    public interface IMapTableItemClick {
        void onRemoveTable();

        void onSettingTable();

        void onChangeTableTemplate();
    }
}
