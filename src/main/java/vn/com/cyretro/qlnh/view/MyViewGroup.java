/*
 * Draws a floor map on a RelativeLayout. Tables become child views placed by grid coordinates,
 * while rooms and doors are painted in onDraw. The host sets the flags and lists through the
 * setters, and each size change then loads the door bitmaps, turns on drawing and rebuilds the
 * table views. In dialog mode, tapping a table flips its isIsSelected flag and its checkbox, and
 * updateSelection keeps selecteds in step, while selectedOriginal (a JSON copy of the first
 * selection) decides which serving tables may be picked. updateTableViews replaces only the tables
 * whose status changed, and every tap is passed on to the OnClickMapObject listener.
 */
package vn.com.cyretro.qlnh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.TableDrawableFactory;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.MSRxAsyncTask;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ViewIdGenerator;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.object.MapObject;

public class MyViewGroup extends RelativeLayout {
    /**
     * Created in loadDoorBitmaps and replaced by a fresh Paint in onDraw whenever a room is drawn;
     * doors and later rooms use whichever instance is current.
     */
    private Paint paint;
    private Context context;
    /**
     * The four door bitmaps are rebuilt by loadScaledBitmap on every initLayout; each is null if
     * its decoding threw.
     */
    private Bitmap leftDoorBitmap;
    private Bitmap topDoorBitmap;
    private Bitmap rightDoorBitmap;
    private Bitmap bottomDoorBitmap;
    /**
     * The caller's list itself, not a copy, so selection flags set here change the caller's
     * objects.
     */
    private List<MapObject> mapObjects;
    private OnClickMapObject clickListener;
    /**
     * When true, setListSelecteds empties the passed selection, and selectMapObjects uses
     * showInFirst to choose between clearing and restoring marks.
     */
    private boolean showInMoveTable;
    /**
     * In dialog mode tables show a checkbox and taps change the selection; outside it, taps only
     * reach clickListener.
     */
    private boolean dialog;
    /**
     * The current selection; it shares the caller's list and updateSelection grows and shrinks it.
     */
    private List<MapObject> selecteds;
    /**
     * Elements come from a Gson round trip, so they are separate objects: matching against them
     * relies on MapObject.equals, because identity never matches, and the click handler flips
     * their flags next to the shown table's flag.
     */
    private List<MapObject> selectedOriginal = new ArrayList<>();
    /**
     * Stays true until setShowInfirst(false); while it is true, setListMapObjects clears every
     * selection flag.
     */
    private boolean showInFirst = true;
    /**
     * Built on the first table background with the scale of that moment and then kept, so later
     * size changes reuse that scale for table drawables.
     */
    TableDrawableFactory drawableFactory;

    public MyViewGroup(Context context) {
        super(context);
        this.context = context;
    }

    // Map positions are given on a 960x480 grid; the scale never exceeds 1.
    private float getScale() {
        float scaleX = ((float) getMeasuredWidth() / 960);
        float scaleY = ((float) getMeasuredHeight() / 480);
        // A 1200x480 view gives scaleX 1.25 and scaleY 1, so the result is 1; a 480x480 view gives
        // 0.5 and 1, so the result is 0.5.
        float scale = scaleX <= scaleY ? scaleX : scaleY;
        return scale <= 1f ? scale : 1f;
    }

    /**
     * Builds one table as a wrapper RelativeLayout that holds a name TextView and, in dialog mode,
     * a checkbox. The wrapper's margins place it, and its tags carry the id and status that
     * updateTableViews matches on. An exception is logged, and the wrapper may already have been
     * added by then.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addTableView(final MapObject mapObject) {
        try {
            LayoutParams tableLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts grid x to pixels: left 480 on a 1200-wide view gives 480*1200/960 = 600. It
            // uses the measured size, so the position is only right once the view has been
            // measured.
            tableLayoutParams.leftMargin = (int) (mapObject.getLeftPosition() * this.getMeasuredWidth() / 960.0);
            tableLayoutParams.topMargin = (int) (mapObject.getTopPosition() * this.getMeasuredHeight() / 480.0);
            final RelativeLayout tableViewWrapper = new RelativeLayout(context);
            tableViewWrapper.setId(ViewIdGenerator.generateViewId());
            tableViewWrapper.setLayoutParams(tableLayoutParams);
            tableViewWrapper.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            addView(tableViewWrapper);

            LayoutParams linesLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tableView = new TextView(context);
            // The length filter also applies to setText, so names longer than 6 characters are cut
            // to 6.
            tableView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            tableView.setMaxLines(2);
            tableView.setId(ViewIdGenerator.generateViewId());
            tableView.setText(String.format("%s%s", mapObject.getMapObjectName(), ""));
            tableView.setGravity(Gravity.CENTER);
            tableView.setTextColor(ContextCompat.getColor(context, R.color.white));
            tableView.setTypeface(null, Typeface.BOLD);
            tableView.setTextSize(getResources().getInteger(R.integer.size_table_name));
            // The background is built in a Runnable queued on the view, so it runs after this
            // method returns; its exceptions escape the outer try and are caught here.
            tableView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (drawableFactory == null) {
                            drawableFactory= new TableDrawableFactory(getScale());
                        }
                        StateListDrawable stateListDrawable = drawableFactory.getTableDrawable(mapObject);
                        tableView.setBackground(stateListDrawable);
                    }
                    catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            if (mapObject.getTemplateID() == 2) {
                TouchFeedback.applyFadeOnTouch(tableViewWrapper);
            }

            tableViewWrapper.addView(tableView, linesLayoutParams);

            RelativeLayout.LayoutParams checkboxParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final ImageView checkbox = new ImageView(context);
            // Only in dialog mode is the checkbox added, pinned to the name's top right corner;
            // otherwise it is never attached.
            if (dialog) {
                checkboxParams.addRule(RelativeLayout.ALIGN_TOP, tableView.getId());
                checkboxParams.addRule(RelativeLayout.ALIGN_RIGHT, tableView.getId());
                if (mapObject.isIsSelected()) {
                    checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected);
                } else {
                    checkbox.setBackgroundResource(0);
                }
                checkbox.setLayoutParams(checkboxParams);
                checkbox.setClickable(false);
                tableViewWrapper.addView(checkbox);
            } else {
                checkbox.setVisibility(View.GONE);
            }
            // updateTableViews reads these tags back to find this wrapper and tell whether its
            // status changed.
            tableViewWrapper.setTag(R.id.view_key_mapobject_id, mapObject.getMapObjectID());
            tableViewWrapper.setTag(R.id.view_key_status, mapObject.getEStatus().getValue());
            tableViewWrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog) {
                        // A table that is not serving can be toggled freely, and so can any table
                        // when merging is allowed; otherwise a serving table can only be picked if
                        // it was in the original selection.
                        if (mapObject.getEStatus() != TableStatus2.SERVING || MainActivity.isMergeTableAllowed()) {
                            // index reaches the size of selectedOriginal only when no element
                            // matched, which marks the table as not originally selected.
                            int index = 0;
                            for (MapObject accept : selectedOriginal) {
                                if (mapObject.equals(accept)) {
                                    if (!mapObject.isIsSelected()) {
                                        // When sale policy applies per area, picking a table
                                        // outside the area of the current selection is refused
                                        // with a message, and nothing changes.
                                        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameAreaAs(selecteds, mapObject)) {
                                            new MessageDialog2(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                                        } else {
                                            mapObject.setIsSelected(!mapObject.isIsSelected());
                                            checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                            // The matching snapshot copy is flipped as well, so
                                            // its flag follows the shown table's flag.
                                            accept.setIsSelected(!accept.isIsSelected());
                                            updateSelection(mapObject);
                                        }
                                    } else {
                                        mapObject.setIsSelected(!mapObject.isIsSelected());
                                        checkbox.setBackgroundResource(0);
                                        accept.setIsSelected(!accept.isIsSelected());
                                        updateSelection(mapObject);
                                    }
                                    break;
                                }
                                index++;
                            }
                            // The table was not in the original selection: it gets the same
                            // toggle, followed by a redraw.
                            if (index == selectedOriginal.size()) {
                                if (!mapObject.isIsSelected()) {
                                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameAreaAs(selecteds, mapObject)) {
                                        new MessageDialog2(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                                    } else {
                                        mapObject.setIsSelected(!mapObject.isIsSelected());
                                        checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                        invalidate();
                                        updateSelection(mapObject);
                                    }
                                } else {
                                    mapObject.setIsSelected(!mapObject.isIsSelected());
                                    checkbox.setBackgroundResource(0);
                                    invalidate();
                                    updateSelection(mapObject);
                                }
                            }
                        } else {
                            // A serving table while merging is not allowed.
                            if (selectedOriginal != null) {
                                int index = 0;
                                for (MapObject accept : selectedOriginal) {
                                    if (mapObject.equals(accept)) {
                                        if (!mapObject.isIsSelected()) {
                                            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isSameAreaAs(selecteds, mapObject)) {
                                                new MessageDialog2(getContext(), getContext().getString(R.string.notice_not_select_table_different_area)).show();
                                            } else {
                                                mapObject.setIsSelected(!mapObject.isIsSelected());
                                                checkbox.setBackgroundResource(R.drawable.ic_checkbox_selected);
                                                updateSelection(mapObject);
                                            }
                                        } else {
                                            mapObject.setIsSelected(!mapObject.isIsSelected());
                                            checkbox.setBackgroundResource(0);
                                            updateSelection(mapObject);
                                        }
                                        break;
                                    }
                                    index++;
                                }
                                // Such a table can still be unchecked if it is set, but checking
                                // it only shows the message that the table is in use.
                                if (index == selectedOriginal.size()) {
                                    if (mapObject.isIsSelected()) {
                                        mapObject.setIsSelected(false);
                                        checkbox.setBackgroundResource(0);
                                        updateSelection(mapObject);
                                    } else {
                                        new MessageDialog2(context, String.format(context.getString(R.string.create_order_msg_table_is_used), mapObject.getMapObjectName())).show();
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every tap, in and out of dialog mode, even when the selection
                    // change was refused.
                    if (clickListener != null) {
                        clickListener.onClick(mapObject, tableView, dialog);
                    }
                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Rebuilds the paint and the door bitmaps at the current size.
     */
    private void loadDoorBitmaps() {
        paint = new Paint();
        leftDoorBitmap = loadScaledBitmap(R.drawable.ic_door_left);
        topDoorBitmap = loadScaledBitmap(R.drawable.ic_door_top);
        bottomDoorBitmap = loadScaledBitmap(R.drawable.ic_door_bottom);
        rightDoorBitmap = loadScaledBitmap(R.drawable.ic_door_right);
    }

    /**
     * Order matters: bitmaps and paint come first, drawing is enabled next so onDraw finds them,
     * and then the table views are rebuilt.
     */
    private void initLayout(Object o) {
        try {
            loadDoorBitmaps();
            allowDrawing();
            rebuildTables();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets flags in mapObjects before the views read them. In move-table mode the first show
     * clears every flag, and later shows mark each table equal to an entry of selecteds. Outside
     * move-table mode only marking happens, and only when both lists exist; the marking paths
     * never clear a flag.
     */
    private void selectMapObjects(Object o) {
        try {
            if (showInMoveTable) {
                if (!showInFirst) {
                    for (MapObject selected : selecteds) {
                        for (MapObject map : mapObjects) {
                            if (selected.equals(map)) {
                                map.setIsSelected(true);
                                break;
                            }
                        }
                    }
                } else {
                    if (mapObjects != null) {
                        for (MapObject mapObject : mapObjects) {
                            mapObject.setIsSelected(false);
                        }
                    }
                }
            } else if ((selecteds != null) && (mapObjects != null)) {
                for (MapObject selected : selecteds) {
                    for (MapObject map : mapObjects) {
                        if (selected.equals(map)) {
                            map.setIsSelected(true);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @SuppressLint("CheckResult")
    private void postSelectionUpdate() {
        try {
            MSRxAsyncTask.create().execute(null, o -> selectMapObjects(o));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clears every child and adds one wrapper per TABLE entry, in list order. Rooms and doors get
     * no views, because onDraw paints them. initLayout calls this after each size change.
     */
    public void rebuildTables() {
        try {
            removeAllViews();
            if (dialog) {
                // The selection marks are set before addTableView reads isIsSelected.
                postSelectionUpdate();
            }
            if (mapObjects != null) {
                for (int i = 0; i < mapObjects.size(); i++) {
                    final MapObject mapObject = mapObjects.get(i);
                    if (mapObject.getEMapObjectType() == MapObjectType.TABLE) {
                        if (showInMoveTable) {
                            addTableView(mapObject);
                        } else {
                            addTableView(mapObject);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the resource scaled by the map scale on both axes, with filtering; for example, a
     * 100x60 icon at scale 0.5 becomes 50x30. It returns null if anything throws, including a
     * resource that fails to decode.
     */
    public Bitmap loadScaledBitmap(final int resourceId) {
        try {
            final Bitmap source = BitmapFactory.decodeResource(getResources(), resourceId);
            final int w = source.getWidth();
            final int h = source.getHeight();
            // getScale already caps the scale at 1; this second cap guards the value after
            // CommonUtils.roundFloat.
            float scale = CommonUtils.roundFloat(getScale(), 2);
            if (scale > 1) {
                scale = 1;
            }
            final Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Paints rooms and doors from mapObjects and skips tables, which are child views.
     * setWillNotDraw(false) in initLayout is what lets this run at all.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        final float displayRatio = getResources().getDisplayMetrics().density;
        if (mapObjects != null) {
            for (int i = 0; i < mapObjects.size(); i++) {
                final MapObject mapObject = mapObjects.get(i);
                switch (mapObject.getEMapObjectType()) {
                    case ROOM:
                        // Rooms map grid coordinates by the full view size, not by getScale, so
                        // they stretch with the view's shape: left 96 and width 192 on a 1200-wide
                        // view span 120 to 360 pixels.
                        double roomW = w;
                        double roomH = h;
                        paint.setColor(ContextCompat.getColor(context, R.color.room_color));
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(
                                new Rect((int) (mapObject.getLeftPosition() * roomW / 960.0),
                                        (int) (mapObject.getTopPosition() * roomH / 480.0),
                                        (int) ((mapObject.getLeftPosition() + mapObject.getWidth()) * roomW / 960.0),
                                        (int) ((mapObject.getTopPosition() + mapObject.getHeight()) * roomH / 480.0)
                                ), paint);

                        // The field is replaced here, so the label's font, size and alignment stay
                        // on it for the doors and for later passes.
                        paint = new Paint();
                        paint.setColor(ContextCompat.getColor(context, R.color.room_color));
                        paint.setStyle(Paint.Style.STROKE);
                        String title = "";
                        if (!CommonUtils.isNullOrBlank(mapObject.getMapObjectName())) {
                            title += mapObject.getMapObjectName();
                        }
                        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/roboto_regular.ttf"));
                        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_room_name));
                        // Turns the text width back into grid units: 120 px on a 1200-wide view is
                        // 96 units.
                        float textWidth = (float) (paint.measureText(title) * 960.0 / roomW);
                        // The label box sits in the room's top right corner; it is the text width
                        // plus 50 grid units wide and 30 grid units tall.
                        RectF sourceRect = new RectF((int) ((mapObject.getLeftPosition() + mapObject.getWidth() - textWidth - 50.0) * roomW / 960.0),
                                (int) (mapObject.getTopPosition() * roomH / 480.0),
                                (int) ((mapObject.getLeftPosition() + mapObject.getWidth()) * roomW / 960.0),
                                (int) ((mapObject.getTopPosition() + 30.0) * roomH / 480.0)
                        );
                        // Radii of 0 draw a plain rectangle outline.
                        canvas.drawRoundRect(sourceRect, 0 * displayRatio, 0 * displayRatio, paint);
                        paint.setColor(ContextCompat.getColor(context, R.color.color_order_code));
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setAntiAlias(true);

                        // ascent is negative, so subtracting half of descent plus ascent centres
                        // the glyphs on the box's vertical middle.
                        canvas.drawText(title, (int) sourceRect.centerX(), (int) (sourceRect.centerY() - (paint.descent() + paint.ascent()) / 2), paint);
                        break;
                    case DOOR:
                        // The bitmap's top-left corner sits at the mapped point, and
                        // loadScaledBitmap sets its size. Door types other than these four draw
                        // nothing.
                        float left = (float) mapObject.getLeftPosition() * w / 960;
                        float top = (float) mapObject.getTopPosition() * h / 480;
                        switch (mapObject.getEDoorType()) {
                            case LEFT:
                                canvas.drawBitmap(leftDoorBitmap, left, top, paint);
                                break;
                            case TOP:
                                canvas.drawBitmap(topDoorBitmap, left, top, paint);
                                break;
                            case RIGHT:
                                canvas.drawBitmap(rightDoorBitmap, left, top, paint);
                                break;
                            case BOTTOM:
                                canvas.drawBitmap(bottomDoorBitmap, left, top, paint);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Takes the spec sizes whatever their mode, so the map fills what its parent offers even under
     * wrap_content. super runs first so the children are still measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // Layout runs again after every size change, since table margins and bitmap
            // scale depend on the new size.
            MSRxAsyncTask.create().execute(null, o -> initLayout(o));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * For each TABLE update, finds the wrapper with the same id tag and a different status tag,
     * removes it and appends a new one. A wrapper whose status is unchanged keeps its view and the
     * MapObject its listener captured. Updates with no matching wrapper are ignored.
     */
    public void updateTableViews(final List<MapObject> mapObjectUpdates) {
        try {

            // In dialog mode the selection marks are refreshed first, as in rebuildTables.
            if (dialog) {
                postSelectionUpdate();
            }
            if (mapObjectUpdates != null) {
                for (int i = 0; i < mapObjectUpdates.size(); i++) {
                    final MapObject mapObjectUpdate = mapObjectUpdates.get(i);
                    if (mapObjectUpdate.getEMapObjectType() == MapObjectType.TABLE) {
                        for (int k = 0; k < getChildCount(); k++) {
                            final View tableLayout = getChildAt(k);
                            if (TextUtils.equals(tableLayout.getTag(R.id.view_key_mapobject_id).toString(), mapObjectUpdate.getMapObjectID())
                                    && ((int) tableLayout.getTag(R.id.view_key_status) != mapObjectUpdate.getEStatus().getValue())) {
                                // removeViewAt shifts later indexes; the break ends the scan, so
                                // each update replaces at most one wrapper.
                                removeViewAt(k);
                                if (showInMoveTable) {
                                    addTableView(mapObjectUpdate);
                                } else {
                                    addTableView(mapObjectUpdate);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps selecteds in step with a table's flag. A cleared flag removes the first entry with the
     * same id, and a set flag appends the object without checking for duplicates. selecteds must
     * be set; if it is not, the NullPointerException is logged.
     */
    public void updateSelection(MapObject mapObject) {
        try {
            if (!mapObject.isIsSelected()) {
                for (int i = 0; i < selecteds.size(); i++) {
                    if (mapObject.getMapObjectID().equals(selecteds.get(i).getMapObjectID())) {
                        selecteds.remove(i);
                        break;
                    }
                }
            } else {
                selecteds.add(mapObject);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * A ViewGroup without a background skips onDraw unless this flag is cleared, and then no rooms
     * or doors would appear.
     */
    private void allowDrawing() {
        setWillNotDraw(false);
    }

    /**
     * Keeps the given list itself. While showInFirst is true, every flag is cleared first, so
     * setShowInfirst must be called before this.
     */
    public void setListMapObjects(List<MapObject> mapObjects) {
        try {
            if (showInFirst) {
                if (mapObjects != null) {
                    for (MapObject mapObject : mapObjects) {
                        mapObject.setIsSelected(false);
                    }
                }
            }
            this.mapObjects = mapObjects;
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps the caller's list as selecteds and a deep copy as selectedOriginal; a null list leaves
     * the earlier snapshot in place. In move-table mode the caller's list is then emptied, so
     * setShowInMoveTable must come first.
     */
    public void setListSelecteds(List<MapObject> selecteds) {
        try {
            this.selecteds = selecteds;
            if (selecteds != null) {
                Gson gson = GsonHelper.getDefaultGson();
                Type type = new TypeToken<ArrayList<MapObject>>() {
                }.getType();
                // The JSON round trip yields new MapObject instances with the same field values.
                String json = gson.toJson(this.selecteds);
                selectedOriginal = gson.fromJson(json, type);
            }
            if (showInMoveTable) {
                this.selecteds.clear();
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public List<MapObject> getListMapObjects() {
        return mapObjects;
    }

    public List<MapObject> getListSelectedOriginal() {
        return selectedOriginal;
    }

    public List<MapObject> getListSelecteds() {
        return selecteds;
    }

    public void setDialog(boolean isDiaLog) {
        this.dialog = isDiaLog;
    }

    public void setOnClickMapObject(OnClickMapObject clickListener) {
        this.clickListener = clickListener;
    }

    public void setShowInMoveTable(boolean showInMoveTable) {
        this.showInMoveTable = showInMoveTable;
    }

    public void setShowInfirst(boolean bool) {
        showInFirst = bool;
    }

    /**
     * Called on every table tap with the table's MapObject, its name TextView and the dialog flag.
     */
    public interface OnClickMapObject {
        void onClick(MapObject mapObject, View v, boolean isDiaLog);
    }
}
