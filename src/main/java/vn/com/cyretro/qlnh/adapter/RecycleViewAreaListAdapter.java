/*
 * Shows areas in a RecyclerView as two kinds of row: areas with a null or blank parent ID become
 * header rows, and all others become child rows indented by grade. The adapter keeps the current
 * selection and redraws rows when it changes; each bind picks a row's background by comparing area
 * IDs with the selection. A row click selects the area and reports it to the IAreaItem listener,
 * unless MapSettingActivity.hasUnsavedChanges is set. In that case the selection is handed as a
 * continuation to the save-question listener, which runs it later through onContinue. Each row's
 * more-action button opens a popup of area actions whose choice goes to the
 * IAreaActionMenuListener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.MapSettingLeftFragment;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.map.MapAction;
import popup.MapActionPopup;

public class RecycleViewAreaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on
     * these two values, so they must stay distinct.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_CHILD = 1;

    /**
     * Rows are read from this list by position. setDataList stores the caller's list by reference,
     * so the caller's later edits show up once the adapter is notified.
     */
    private List<Area> areas;
    /**
     * Holds the same reference as areas after setDataList.
     */
    private List<Area> originalAreas;

    /**
     * Current selection, which decides the highlighted background in both holder types;
     * previousSelectedArea keeps the selection it replaced so that row can be redrawn.
     */
    private Area selectedArea;
    private Area previousSelectedArea;

    private Context context;

    private IAreaActionMenuListener areaActionMenuListener;
    IAreaItem areaItemListener;
    MapSettingLeftFragment.IAreaSaveQuestionOnLeave areaSaveQuestionOnLeave;

    public RecycleViewAreaListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new list of four actions each time the menu opens, in the order add, duplicate,
     * edit, delete. The listener receives the chosen MapAction object, not an index.
     */
    private List<MapAction> createAreaActions() {
        List<MapAction> acList = new ArrayList<>();
        acList.add(new MapAction(context.getString(R.string.map_setting_item_action_area_add), R.drawable.ic_map_add_area));
        acList.add(new MapAction(context.getString(R.string.map_setting_item_action_area_duplicate), R.drawable.ic_item_copy));
        acList.add(new MapAction(context.getString(R.string.map_setting_item_action_area_edit), R.drawable.ic_item_edit));
        acList.add(new MapAction(context.getString(R.string.map_setting_item_action_area_delete), R.drawable.ic_item_delete));
        return acList;
    }

    /**
     * A null or blank parent ID marks a top-level area. For example, parentID "" gives
     * VIEW_TYPE_HEADER (0) and "A1" gives VIEW_TYPE_CHILD (1).
     */
    @Override
    public int getItemViewType(int position) {
        Area area = getAreaAt(position);
        if (CommonUtils.isNullOrBlank(area.getParentID()))
            return VIEW_TYPE_HEADER;
        else return VIEW_TYPE_CHILD;
    }

    /**
     * Stores the old selection and the new one, then redraws both rows so the highlight moves.
     * Passing null clears the selection and only the old row is redrawn. Rows are found by ID in
     * areas, and an ID that is not in the current list redraws nothing.
     */
    public void setSelectedArea(Area area) {
        this.previousSelectedArea = selectedArea;
        this.selectedArea = area;

        if (previousSelectedArea != null) {
            int indexArea = indexOfArea(previousSelectedArea.getAreaID());
            if (indexArea != -1) {
                notifyItemChanged(indexArea);
            }
        }

        if (selectedArea != null) {
            int indexArea = indexOfArea(selectedArea.getAreaID());
            if (indexArea != -1) {
                notifyItemChanged(indexArea);
            }
        }
    }

    /**
     * Linear scan that returns the first row whose ID matches and -1 when none does.
     * TextUtils.equals treats two nulls as equal and compares case-sensitively, while the bind
     * methods compare IDs ignoring case.
     */
    private int indexOfArea(String areaID) {
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(areas.get(i).getAreaID(), areaID))
                return i;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was fixed by onCreateViewHolder for this position's type, so each
        // cast matches the holder that was built.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_HEADER: {
                ((HeaderViewHolder) holder).bind(getAreaAt(position));
                break;
            }
            case VIEW_TYPE_CHILD: {
                ((ChildViewHolder) holder).bind(getAreaAt(position));
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Rows are inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                view = layoutInflater.inflate(R.layout.view_header_section_area, parent, false);
                return new HeaderViewHolder(view);
            }
            case VIEW_TYPE_CHILD: {
                view = layoutInflater.inflate(R.layout.view_child_section_area, parent, false);
                return new ChildViewHolder(view);
            }
            default:
                return null;
        }
    }

    /**
     * Does not notify the RecyclerView, so the caller must trigger a refresh. If a listener is
     * set, it is told whether the list is empty: null or size 0 gives true.
     */
    public void setDataList(List<Area> areas) {
        this.areas = areas;
        this.originalAreas = areas;

        if (areaItemListener != null) {
            if (areas == null || areas.size() == 0) {
                areaItemListener.onAreaListSize(true);
            } else {
                areaItemListener.onAreaListSize(false);
            }
        }
    }

    public List<Area> getDataList() {
        return areas;
    }

    @Override
    public int getItemCount() {
        // Reads areas directly, so setDataList must supply a non-null list before the RecyclerView
        // asks for the count.
        return areas.size();
    }

    public Area getAreaAt(int position) {
        return areas.get(position);
    }

    public void setAreaActionMenuListener(IAreaActionMenuListener areaActionMenuListener) {
        this.areaActionMenuListener = areaActionMenuListener;
    }

    public void setAreaSaveQuestionOnLeave(MapSettingLeftFragment.IAreaSaveQuestionOnLeave areaSaveQuestionOnLeave) {
        this.areaSaveQuestionOnLeave = areaSaveQuestionOnLeave;
    }

    /**
     * Opens the popup below the anchor, aligned to its right edge with no offset. A chosen action
     * is forwarded together with the area captured when the menu opened; onDismiss closes the
     * popup.
     */
    private void showActionMenu(final View actionAnchor, final Area area, final int position) {
        final MapActionPopup popup = new MapActionPopup(context, createAreaActions());
        popup.setListener(new PopupMapAdapter.IMapActionItemClick() {
            @Override
            public void onMapActionItemClick(MapAction mapAction) {
                areaActionMenuListener.onAreaItemActionClick(mapAction, area);
            }

            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
        popup.showAsDropDown(actionAnchor, 0, 0, Gravity.RIGHT);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tvAreaName;
        private ImageView moreActionButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            tvAreaName = itemView.findViewById(R.id.tvAreaNameHeader);
            moreActionButton = itemView.findViewById(R.id.ibtMoreAction);
        }

        /**
         * Listeners are rebuilt on every bind so a recycled holder always acts on the area it
         * currently shows.
         */
        void bind(final Area area) {
            if (area != null) {
                tvAreaName.setText(area.getDescription());

                if (selectedArea != null) {
                    if (selectedArea.getAreaID().equalsIgnoreCase(area.getAreaID())) {
                        rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                    } else {
                        rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    }
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                }

                moreActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ViewClickThrottle.disableViewBriefly(view);

                            // Anchoring to the name label places the menu beside the area name;
                            // the clicked button is the fallback anchor.
                            if (tvAreaName != null) {
                                outerAdapter().showActionMenu(tvAreaName, area, getAdapterPosition());
                            } else {
                                outerAdapter().showActionMenu(view, area, getAdapterPosition());
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                rootView.setOnClickListener(new ParentItemClickListener(this, area));
            }
        }

        /**
         * Gives the anonymous listeners the enclosing adapter, since inside them "this" is the
         * listener.
         */
        final RecycleViewAreaListAdapter outerAdapter() {
            return RecycleViewAreaListAdapter.this;
        }

        /**
         * Binds one header row's area to its click and guards selection changes behind the
         * unsaved-changes prompt.
         */
        class ParentItemClickListener implements View.OnClickListener {

            final HeaderViewHolder holder;
            final Area area;

            @Override
            public void onClick(View v) {

                // While the static unsaved flag is set, the click only asks the question. If no
                // question listener is registered, the click does nothing.
                if (MapSettingActivity.hasUnsavedChanges) {
                    if (areaSaveQuestionOnLeave != null) {
                        areaSaveQuestionOnLeave.onAreaSaveQuestionOnLeave(new ParentChangeDialogListener(ParentItemClickListener.this));
                    }
                } else {
                    setSelectedArea(area);
                    // Position is read from the holder at click time, so it reflects moves since
                    // binding; RecyclerView returns NO_POSITION (-1) for a holder that is being
                    // removed.
                    areaItemListener.onAreaParentItemClick(area, holder.getAdapterPosition());
                }
            }

            ParentItemClickListener(HeaderViewHolder holder, Area area) {
                super();
                this.holder = holder;
                this.area = area;
            }

            /**
             * Continuation passed to the save question; onContinue repeats the same selection and
             * callback as a click made with no unsaved changes.
             */
            class ParentChangeDialogListener implements MapSettingActivity.IOnChangeDialogListener {
                final ParentItemClickListener clickListener;

                ParentChangeDialogListener(ParentItemClickListener clickListener) {
                    super();
                    this.clickListener = clickListener;
                }

                @Override
                public void onContinue() {
                    setSelectedArea(clickListener.area);
                    areaItemListener.onAreaParentItemClick(clickListener.area, clickListener.holder.getAdapterPosition());
                }
            }
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tvAreaName;
        private ImageView moreActionButton;

        public ChildViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            tvAreaName = itemView.findViewById(R.id.tvAreaNameChild);
            moreActionButton = itemView.findViewById(R.id.ibtMoreAction);
        }

        void bind(final Area area) {
            if (area != null) {
                if (selectedArea != null) {
                    if (selectedArea.getAreaID().equalsIgnoreCase(area.getAreaID())) {
                        rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                    } else {
                        rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    }
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                }

                // Left padding grows by 30 dp per level below grade 1. For example, grade 1 gives
                // 0 dp and grade 3 gives (3 - 1) * 30 = 60 dp, converted to pixels.
                tvAreaName.setPadding(((int) CommonUtils.dpToPixels((area.getGrade() - 1) * 30)), 0, 0, 0);
                tvAreaName.setText(area.getDescription());

                moreActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ViewClickThrottle.disableViewBriefly(view);

                            if (tvAreaName != null) {
                                outerAdapter().showActionMenu(tvAreaName, area, getAdapterPosition());
                            } else {
                                outerAdapter().showActionMenu(view, area, getAdapterPosition());
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                rootView.setOnClickListener(new ChildItemClickListener(this, area));
            }
        }

        final RecycleViewAreaListAdapter outerAdapter() {
            return RecycleViewAreaListAdapter.this;
        }

        /**
         * Same flow as the header's click listener, but it reports through onAreaChildItemClick.
         */
        class ChildItemClickListener implements View.OnClickListener {

            final ChildViewHolder holder;
            final Area area;

            @Override
            public void onClick(View v) {
                if (MapSettingActivity.hasUnsavedChanges) {
                    if (areaSaveQuestionOnLeave != null) {
                        areaSaveQuestionOnLeave.onAreaSaveQuestionOnLeave(new ChildChangeDialogListener(ChildItemClickListener.this));
                    }
                } else {
                    setSelectedArea(area);
                    areaItemListener.onAreaChildItemClick(area, holder.getAdapterPosition());
                }
            }

            ChildItemClickListener(ChildViewHolder holder, Area area) {
                super();
                this.holder = holder;
                this.area = area;
            }


            class ChildChangeDialogListener implements MapSettingActivity.IOnChangeDialogListener {
                final ChildItemClickListener clickListener;

                ChildChangeDialogListener(ChildItemClickListener clickListener) {
                    super();
                    this.clickListener = clickListener;
                }

                @Override
                public void onContinue() {
                    setSelectedArea(clickListener.area);
                    areaItemListener.onAreaChildItemClick(clickListener.area, clickListener.holder.getAdapterPosition());
                }
            }
        }
    }

    /**
     * Callbacks for row selection and for whether the data list is empty.
     */
    public interface IAreaItem {
        void onAreaParentItemClick(Area area, int position);

        void onAreaChildItemClick(Area area, int position);

        void onAreaListSize(boolean isEmpty);
    }

    /**
     * Receives the action picked from a row's popup menu and the area that row showed.
     */
    public interface IAreaActionMenuListener {
        void onAreaItemActionClick(MapAction mapAction, Area area);
    }

    public void setAreaItemListener(IAreaItem areaItemListener) {
        this.areaItemListener = areaItemListener;
    }
}
