/*
 * Shows a restaurant's areas in a list next to a table diagram for the selected area, where the
 * user picks tables, enters a guest count and, in some modes, a short note. Area and table data
 * load through AsyncLoader, each load tracked by its own CompositeDisposable so a newer load
 * clears the pending one. The first element of the loaded area list holds the totals for the whole
 * restaurant and is left out of the list, so list position p matches area index p + 1.
 * MapObjectCache.selectedMapName holds the chosen area ID and decides which area a reload reopens.
 * EventBus events and later resumes trigger reloads, and onCreate must run before initView and
 * onViewCreated, which build the views that the loads fill.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AreaListAdapter;
import vn.com.cyretro.qlnh.adapter.ListviewSearchTableAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MapObjectCache;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.enums.MapObjectType;
import vn.com.cyretro.qlnh.enums.TableStatus2;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.event.OnReloadDialogDiagram;
import vn.com.cyretro.qlnh.object.event.OnReloadMapOnDialog;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MyViewGroup;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DiagramFragment2 extends BaseFragment {
	private ImageView backgroundImage;
	private RecyclerView recycleView;
	private TextView txtNumberChairAllRestaurant;

	private TextView txtNumberChairByArea;
	private LinearLayout layout_loading_grid;
	private LinearLayout layoutTableState;
	private RelativeLayout layoutTop;
	private AutoCompleteTextView actTableName;
	private TextView txtTableSelected;
	private CompositeDisposable loadTableTask;
	private ImageView ivSearchAction;
	private MISAEditText edt_note_table;
	/**
	 * Lets onResume skip its reload the first time, because onViewCreated has already started one.
	 */
	private boolean isFirstResume = true;

	public MyViewGroup getMapViewGroup() {
		return mapViewGroup;
	}

	/**
	 * Hien thi dialog
	 */
	private static String SHOW_IN_DIALOG_KEY = "IS_SHOW_IN_DIALOG";
	/**
	 * Man hinh goi previous fragment la man hinh chinh sua SA_Invoice
	 */
	private static String IS_FOR_EDIT_SA_INVOICE_KEY = "IS_FOR_EDIT_SA_INVOICE";
	/**
	 * danh sach cac ban hien thi
	 */
	private static String LIST_MAP_OBJECT_KEY = "LIST_MAP_OBJECT";

	/**
	 * Bundle key for the note text; onCreate reads it into initialNote.
	 */
	private static String TABLE_NOTE_KEY = "TABLE_NOTE";
	/**
	 * Set by newInstance; picks the time-range queries for areas and tables and keeps the
	 * preselected tables on the diagram.
	 */
	private boolean tabletMode = false;
	private Calendar calendar;
	private List<Area> areas;
	/**
	 * Danh sach ban cua khu vuc hien tai
	 */
	private List<MapObject> mapObjects;
	/**
	 * Tables offered by the search box. iLoadData.loadData fills it, and resetTableStatuses also
	 * clears statuses here in invoice-edit mode.
	 */
	private List<MapObject> listMapObjectsSearch;
	private AreaListAdapter areaAdapter;
	private Handler handler = new Handler();
	/**
	 * Each run only schedules the next run after the time_reload resource value, in milliseconds,
	 * with no other work.
	 */
	private Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
		}
	};
	/**
	 * Sum computed by calculateAreaCapacity; the total label uses it only in invoice-edit mode.
	 */
	private int totalCapacity = 0;
	/**
	 * startTime and endTime are formatted "yyyy-MM-dd HH:mm:ss" in the default time zone by
	 * newInstance and go with orderFilter into the time-range queries.
	 */
	private String startTime;
	private String endTime;
	private String orderFilter;

	/***
	 * Danh sach ban duoc chon
	 */
	private List<MapObject> listSelectedMapObject;

	private MainActivity mainActivity;

	/**
	 * Co phai hien thi trong dialog hay khong
	 */
	private boolean showInDialog;

	/**
	 * Co phai la man hinh chinh sua SAINVOICE hay khong
	 */
	private boolean isForEditSaInvoice = false;

	private TextView txtCustomerQuantity;
	private ImageView imgCustomerQuantity;
	/**
	 * Capped at 9999 when the number dialog is accepted.
	 */
	private int customerQuantity;
	private MyViewGroup mapViewGroup;
	private View viewCustomerQuantity;
	/**
	 * Cho phep gop ban
	 */
	private boolean isMergeTableAllowed = false;
	/**
	 * Text ghi chu ban
	 */
	private String initialNote = null;

	/**
	 * Table source for the search box: loadData queries the tables, then fillData puts them in a
	 * new adapter on the search field.
	 */
	private ILoadDataAsync iLoadData = new ILoadDataAsync() {
		@Override
		public void loadData() {
			try {
				if (tabletMode) {
					listMapObjectsSearch = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
				} else {
					// Joins the IDs of the selected tables, each followed by "_". For example, IDs
					// A and B give "A_B_". If the selection is null, the loop throws, the catch
					// logs it, and the previous search list stays.
					StringBuilder tableIDList = new StringBuilder();
					for (int i = 0; i < listSelectedMapObject.size(); i++) {
						tableIDList.append(listSelectedMapObject.get(i).getMapObjectID()).append("_");
					}
					listMapObjectsSearch = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(MainActivity.getTableSearchParam(), tableIDList.toString());
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		@Override
		public void fillData() {
			try {
				ListviewSearchTableAdapter searchTableAdapter = new ListviewSearchTableAdapter(getActivity(), 0, 0, listMapObjectsSearch);
				searchTableAdapter.setItemClickListener(tableClickListener);
				// A threshold of 1 lets suggestions appear after the first typed character.
				actTableName.setThreshold(1);// Cho phep hien thi
				actTableName.setAdapter(searchTableAdapter);
				searchTableAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Handles picking a table from the search box. It clears the search text, finds the area list
	 * position whose area ID matches the table's, switches to that area only if it is not already
	 * selected, and then marks the table. If no area matches, no table is marked, but the labels
	 * are still refreshed.
	 */
	private ListviewSearchTableAdapter.ITableClick tableClickListener = new ListviewSearchTableAdapter.ITableClick() {
		@Override
		public void onItemClick(MapObject item) {
			try {
				CommonUtils.hideKeyboard(actTableName, getContext());
				actTableName.dismissDropDown();
				actTableName.setText("");
				int itemSelectedPosition = 0;
				for (int i = 0; i < areaAdapter.getItemCount(); i++) {
					if (TextUtils.equals(areaAdapter.getItem(i).getAreaID(), item.getAreaID())) {
						itemSelectedPosition = i;
						// selectArea rebuilds the diagram for the new area, so the table must be
						// marked after that, or the rebuild would replace the mark.
						if (itemSelectedPosition != areaAdapter.getSelectedPosition()) {
							selectArea(itemSelectedPosition);
							selectMapObject(item);
						} else {
							selectMapObject(item);
						}
						break;
					}
				}
				updateSelectedTableText();
				// Cho phep hien thi ghi chu hoac khong
				updateNoteVisibility();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		


	};

	/**
	 * The note field appears only when exactly one table is selected and the merge-table option is
	 * on. Zero or several selected tables hide it.
	 */
	private void updateNoteVisibility() {
		if (mapViewGroup.getListSelecteds().size() == 1 && isMergeTableAllowed) {
			edt_note_table.setVisibility(View.VISIBLE);
		} else {
			edt_note_table.setVisibility(View.GONE);
		}
	}

	/**
	 * Xu ly su kien khi click vao 1 ban
	 *
	 */
	private MyViewGroup.OnClickMapObject clickMapObjectListener = new MyViewGroup.OnClickMapObject() {
		@Override
		public void onClick(MapObject item, View view, boolean isSelected) {
			try {
				// The diagram has already changed its selection by the time this runs, so only the
				// keyboard and the labels that depend on the selection are updated here.
				CommonUtils.hideKeyboard(view, getContext());
				updateSelectedTableText();
				// Cho phep hien thi ghi chu hoac khong
				updateNoteVisibility();

			} catch (Exception e) {
				CommonUtils.logException(e);
			}

		}
	};

	/**
	 * Xu ly su kien khi click vao 1 khu vuc
	 *
	 */
	private OnClickItemListener clickItemAreaListener = new OnClickItemListener() {
		@Override
		public void onClickItem(int position) {
			// Tapping an area hides the keyboard first so it does not cover the diagram being
			// rebuilt.
			try {
				CommonUtils.hideKeyboardFromActivity(getActivity());
				selectArea(position);

			} catch (Exception e) {
				CommonUtils.logException(e);
			}

		}
	};

	/**
	 * Switches the diagram to the area at a list position. It marks the position, loads that
	 * area's tables on the calling thread, rebuilds the diagram, updates the area label and stores
	 * the area ID as the shared selection. A bad position is caught and logged, with the steps
	 * before it already applied.
	 */
	private void selectArea(int selectedPosition) {
		// Cap nhat gia tri vua chon
		try {
			areaAdapter.setSelectedPosition(selectedPosition);
			recycleView.scrollToPosition(selectedPosition);
			areaAdapter.notifyDataSetChanged();
			// Lay id vung
			Area areaSelected = areaAdapter.getItem(selectedPosition);

			// Loads the tables before binding, because bindArea hands the current mapObjects to
			// the diagram.
			loadMapObjectsByArea(areaSelected.getAreaID());
			bindAreaSelection(areaSelected);

			// The area label reuses the capacity from the last calculateAreaCapacity run. The
			// stored area ID makes the next reloadAreas reopen this area.
			updateChairByAreaText(areaSelected);

			//Dong bo khu vuc duoc chon
			MapObjectCache.selectedMapName = areaSelected.getAreaID();


		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Keeps its settings in fields rather than in the arguments bundle. The bundle stays empty, so
	 * onCreate finds no keys: showInDialog and isForEditSaInvoice become false, and initialNote
	 * keeps the value set here.
	 */
	public static DiagramFragment2 newInstance(List<MapObject> listSelectedMapObject, boolean tabletMode, Calendar calendar, String orderFilter, String initialNote) {
		Bundle args = new Bundle();
		DiagramFragment2 fragment = new DiagramFragment2();
		fragment.setCalendar(calendar);
		fragment.setTabletMode(tabletMode);
		fragment.setSelectedMapObjects(listSelectedMapObject);
		String startTime = DateUtils2.formatWithZone(calendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
		Calendar calendarTemp = CommonUtils.getCalendar(TimeZone.getDefault());
		calendarTemp.setTime(calendar.getTime());
		// Adds the customer time option, in hours, as whole minutes. For example, 1.5 becomes 90
		// minutes, and the int cast drops any fraction, so 0.01 hours adds 0.
		calendarTemp.add(Calendar.MINUTE, (int) BigDecimalUtils.multiply(60.0, CommonUtils.dbOptionValues.getTimeCustomer()));
		String endTime = DateUtils2.formatWithZone(calendarTemp.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
		fragment.setStartTime(startTime);
		fragment.setEndTime(endTime);
		fragment.setTableNote(orderFilter);
		fragment.initialNote = initialNote;
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passes everything through the arguments bundle, which onCreate reads back. The table list
	 * travels as Gson JSON.
	 */
	public static DiagramFragment2 newDialogInstance(boolean showInDialog, List<MapObject> listMapObject, boolean isForEditSaInvoice, String tableNote) {
		DiagramFragment2 fragment = new DiagramFragment2();
		Bundle args = new Bundle();
		args.putBoolean(SHOW_IN_DIALOG_KEY, showInDialog);
		args.putBoolean(IS_FOR_EDIT_SA_INVOICE_KEY, isForEditSaInvoice);
		args.putString(TABLE_NOTE_KEY, tableNote);
		// A null list leaves the key out, so onCreate keeps listSelectedMapObject unchanged.
		if(listMapObject!=null)
			args.putString(LIST_MAP_OBJECT_KEY, GsonHelper.getDefaultGson().toJson(listMapObject));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_diagram_add_order;
	}

	@Override
	protected void initView(View view) {

		try {
			// init màn mới
			FrameLayout myAreaView = (FrameLayout) view.findViewById(R.id.frag_diagram_my_area_view);
			backgroundImage = (ImageView) view.findViewById(R.id.imvBackground);
			recycleView = (RecyclerView) view.findViewById(R.id.frag_diagram_recycleview);
			txtNumberChairAllRestaurant = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
			txtNumberChairByArea = (TextView) view.findViewById(R.id.frag_diagram_txtNumberChairByArea);
			txtNumberChairByArea.setSelected(true);
			layout_loading_grid = (LinearLayout) view.findViewById(R.id.frag_diagram_layout_loading_grid);
			layoutTableState = (LinearLayout) view.findViewById(R.id.frag_diagram_layoutTableState);
			layoutTop = (RelativeLayout) view.findViewById(R.id.frag_diagram_top);
			recycleView.setItemAnimator(new DefaultItemAnimator());
			mapViewGroup = new MyViewGroup(getContext());
			// Dialog and tablet modes both put the diagram in dialog mode.
			mapViewGroup.setDialog(showInDialog||tabletMode);
			mapViewGroup.setShowInMoveTable(false);

			// In these modes the preselected tables show as chosen. The first table's area becomes
			// the shared selection, so the first reload opens that area.
			if(tabletMode||showInDialog){
				if(listSelectedMapObject!=null&&listSelectedMapObject.size()>0){
					MapObjectCache.selectedMapName=listSelectedMapObject.get(0).getAreaID();

				}
				mapViewGroup.setListSelecteds(listSelectedMapObject);
			}else{
				// In any other mode the diagram starts with no tables selected.
				mapViewGroup.setListSelecteds(null);
			}

			myAreaView.addView(mapViewGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			actTableName = (AutoCompleteTextView) view.findViewById(R.id.actTableName);
			txtTableSelected = (TextView) view.findViewById(R.id.tvTableSelected);
			//custom hint for table view
			edt_note_table = (MISAEditText) view.findViewById(R.id.edt_note_table);
			edt_note_table.setHint(getResources().getString(R.string.input_table_note));
			// The note takes at most 3 characters, typed in capitals.
			edt_note_table.setMaxLength(3);
			edt_note_table.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			edt_note_table.getEtSearch().setImeOptions(EditorInfo.IME_ACTION_DONE);
			// dong ban phim khi ấn done
			edt_note_table.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						CommonUtils.hideKeyboardFromActivity(getActivity());
					}
					// Returning false leaves the default handling of the done action in place
					// after the keyboard is hidden.
					return false;
				}
			});
			ivSearchAction = (ImageView) view.findViewById(R.id.ivSearchAction);
			// Fills the selected-table label and sets note visibility from the preselected list
			// before any data load finishes.
			updateSelectedTableText();
			updateNoteVisibility();
			// A non-empty starting note, from newInstance or the bundle, fills the field.
			if(this.initialNote!=null&&!this.initialNote.isEmpty()){
				edt_note_table.setText(initialNote);
			}
			// khoi tao view so luong khach
			viewCustomerQuantity = view.findViewById(R.id.viewCustomerQuantity);
			View viewBtnCustomer = view.findViewById(R.id.viewBtnCustomer);
			txtCustomerQuantity = (TextView) view.findViewById(R.id.tvCustomerQuantity);

			imgCustomerQuantity = (ImageView) view.findViewById(R.id.imgCustomerQuantity);
			viewBtnCustomer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						clickCustomerQuantity(v);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});

			// Shows the guest count as it stands, 0 unless setCustomerQuantity ran earlier.
			PhoneFormatter.bindPaxCountWithIcon(viewCustomerQuantity, imgCustomerQuantity, txtCustomerQuantity, customerQuantity);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mainActivity stays null when the host is any other activity.
		if (activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Registration must be matched by the unregister in onDestroy.
			EventBus.getDefault().register(this);
			// Read once here; it governs note visibility and getTableNote for the fragment's whole
			// life.
			isMergeTableAllowed = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
			List<Area> areaList = new ArrayList<>();
			mapObjects = new ArrayList<>();
			areaAdapter = new AreaListAdapter(getActivity());
			// The adapter exists before any view so that the null guard in reloadAreas passes and
			// onViewCreated can attach it.
			areaAdapter.setData(areaList);

			// Lay data showInDialog
			Bundle bundle = getArguments();
			// The bundle is non-null for both factories. The one from newInstance holds no keys,
			// so each read below falls back to a default.
			if (bundle != null) {

				/***
				 * Cap nhat gia tri hien thi
				 */
				showInDialog = bundle.getBoolean(SHOW_IN_DIALOG_KEY);
				isForEditSaInvoice = bundle.getBoolean(IS_FOR_EDIT_SA_INVOICE_KEY);
				// The default argument keeps a note set directly by newInstance when the bundle
				// has none.
				initialNote = bundle.getString(TABLE_NOTE_KEY, initialNote);
				// Totals in the area list appear only while editing an invoice.
				areaAdapter.setShowTotal(isForEditSaInvoice);

				/***
				 * Cap nhat danh sach ban duoc hien thi
				 */
				Type listMapObject = new TypeToken<List<MapObject>>() { }.getType();
				Gson gson = GsonHelper.getDefaultGson();
				String listMapObjectString = bundle.getString(LIST_MAP_OBJECT_KEY);
				// A missing or empty JSON string keeps any list set by newInstance.
				if (!TextUtils.isEmpty(listMapObjectString)) {
					listSelectedMapObject = gson.fromJson(listMapObjectString, listMapObject);
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Clearing both disposable groups stops pending area and table loads after the
			// fragment is destroyed.
			EventBus.getDefault().unregister(this);
			if (loadAreaTask != null)
				loadAreaTask.clear();
			if(loadTableTask!=null){
				loadTableTask.clear();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		super.onDestroy();
	}

	/**
	 * Danh sach ban phong
	 *
	 * @param onReloadMapOnDialog
	 */
	@Subscribe
	public void onEvent(OnReloadMapOnDialog onReloadMapOnDialog) {
		// Rebuilds the diagram from scratch and refreshes the search list.
		try {
			reloadArea();
			loadTableSearchData();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Later resumes reload so that changes made elsewhere show on return.
			if (!isFirstResume)
				reloadArea();
			isFirstResume = false;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}


	}

	@Override
	public void onStop() {
		//hide keyboard
		CommonUtils.hideKeyboardFromActivity(getActivity());
		// Hides the keyboard three ways, so that it is gone whichever view held focus.
		SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
		CommonUtils.hideKeyboard(actTableName, getContext());
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// The area adapter is attached before the first load fills it.
		recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycleView.setAdapter(areaAdapter);

		//Load search table autocomplete data
		loadTableSearchData();

		reloadArea();

		setupListeners();
			showTopLayout();
			// The table-state legend shows only outside dialog and tablet modes.
			if (showInDialog||tabletMode) {
				hideTableStateLayout();
			} else
				showTableStateLayout();


		ivSearchAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The icon works as search while the box is empty and as clear once it holds
					// text.
					if (TextUtils.equals(actTableName.getText(), "")) {
						actTableName.requestFocus();
						CommonUtils.showKeyboard(actTableName, getContext());
					} else {
						actTableName.setText("");
						ivSearchAction.setImageResource(R.drawable.ic_search);
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

		actTableName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Keeps the icon in step with the text: search when empty, cancel otherwise.
					if (TextUtils.equals(actTableName.getText(), "")) {
						ivSearchAction.setImageResource(R.drawable.ic_search);
					} else {
						ivSearchAction.setImageResource(R.drawable.ic_action_cancel);
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

	}

	@Subscribe
	public void onEvent(OnReloadDialogDiagram onReloadDialogDiagram) {
		try {
			// Passing false updates the existing table views in place instead of rebuilding them.
			reloadAreas(false);
			loadTableSearchData();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Chon ban tren so do cua khu vuc hien tai
	 */
	private void selectMapObject(MapObject mapObject) {
		// Only marks a table and never unmarks it. The loop stops early if the table with the same
		// ID is already selected or is not in the diagram's list.
		try {
			if (mapObjects == null)
				return;
			for (int i = 0; i < mapViewGroup.getListMapObjects().size(); i++) {
				MapObject item = mapViewGroup.getListMapObjects().get(i);
				if (TextUtils.equals(item.getMapObjectID(), mapObject.getMapObjectID())) {
					// An already selected table is left alone, so updateSelection is not called
					// twice for it.
					if (item.isIsSelected()) {
						break;
					}
					item.setIsSelected(true);
					mapViewGroup.updateSelection(item);
					for (int k = 0; k < mapViewGroup.getChildCount(); k++) {
						View v = mapViewGroup.getChildAt(k);
						// Finds the drawn view whose mapobject_id tag matches. A child without
						// that tag throws, and the catch logs it.
						if (TextUtils.equals(v.getTag(R.id.view_key_mapobject_id).toString(), item.getMapObjectID())) {
							// The second child of each table view holds the checkbox image.
							ImageView imv = (ImageView) ((RelativeLayout) v).getChildAt(1);
							if (item.isIsSelected()) {
								imv.setBackgroundResource(R.drawable.ic_checkbox_selected);

							} else {
								imv.setBackgroundResource(0);
							}
							break;
						}
					}
					break;
				}

			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Rebuilds every time, as needed when the area changes.
	 */
	private void bindAreaSelection(Area areaSelected) {
		//need rebuild
		bindArea(areaSelected,true);
	}

	/**
	 * Shows an area on the diagram in a fixed order: background image, status reset, table list,
	 * then a rebuild or an in-place update, then a redraw. The reset must come before
	 * setListMapObjects so that the diagram receives the cleared statuses.
	 */
	private void bindArea(Area areaSelected,boolean isNeedRebuild) {
		ImagePrintUtils.loadAreaImage(backgroundImage, areaSelected);
		// reset trang thai ban khi chinh sua hoa don
		resetTableStatuses();
		// Rebuilding creates fresh table views. The update path reuses the views already drawn.
		mapViewGroup.setListMapObjects(mapObjects);
		try {
			if (isNeedRebuild) {
				mapViewGroup.rebuildTables();
			} else {
				mapViewGroup.updateTableViews(mapObjects);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		mapViewGroup.invalidate();
	}

	/**
	 * Reset trang thai ban khi chinh sua hoa don
	 */
	private void resetTableStatuses() {
		// In invoice-edit mode, every table in both the search list and the current area gets the
		// EMPTY status and status code 0. Objects of other types keep their status.
		try {
			if (isForEditSaInvoice) {
				if (listMapObjectsSearch != null && !listMapObjectsSearch.isEmpty()) {
					for (MapObject mapObjectToReset : listMapObjectsSearch) {
						if (mapObjectToReset.getEMapObjectType() == MapObjectType.TABLE) {
							mapObjectToReset.setEStatus(TableStatus2.EMPTY);
							mapObjectToReset.setStatus(0);
						}
					}
				}
				if (mapObjects != null && !mapObjects.isEmpty()) {
					for (MapObject mapObjectToReset : mapObjects) {
						if (mapObjectToReset.getEMapObjectType() == MapObjectType.TABLE) {
							mapObjectToReset.setEStatus(TableStatus2.EMPTY);
							mapObjectToReset.setStatus(0);
						}
					}
				}
			}
		}catch (Exception e){
			CommonUtils.logException(e);
		}
	}

	private void clickCustomerQuantity(View view) {
		try {
			// The short disable stops a double tap from opening two dialogs.
			CommonUtils.disableViewBriefly(view);
			KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(customerQuantity), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
				@Override
				public void onClickAccept(Double result) {
					try {
						// Values above 9999 become 9999, and intValue then drops any fraction. For
						// example, 12.7 gives 12. Cancel changes nothing.
						if (result > 9999)
							result = 9999d;

						customerQuantity = result.intValue();
						PhoneFormatter.bindPaxCountWithIcon(viewCustomerQuantity, imgCustomerQuantity, txtCustomerQuantity, customerQuantity);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onClickCancel(Double result) {
				}
			});
			dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}










	/**
	 * Replaces mapObjects with the tables of one area. Tablet mode filters by startTime, endTime
	 * and orderFilter; the other mode uses the plain per-area query. If a query throws, the
	 * previous list stays.
	 */
	void loadMapObjectsByArea(String idKhuVuc) {
		Log.i("Test", "loadMapObjectByAreaId");
		try {
			if (!tabletMode)
				mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(idKhuVuc);
			else {
				mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(idKhuVuc, startTime, endTime, orderFilter);
			}

		} catch (Exception e) {
			CommonUtils.logException(e);
		}

	}

	/**
	 * Full reload that rebuilds the diagram.
	 */
	public void reloadArea() {
		try {
			reloadAreas(true);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Cleared before every area load, so only the most recent load reaches fillData.
	 */
	private CompositeDisposable loadAreaTask;
	/**
	 * Loads the areas, picks the area to show and binds it. Both callbacks share the areas field:
	 * loadData fills it and chooses the position, and fillData builds the list and labels from it.
	 */
	public void reloadAreas(boolean isNeedRebuild) {
		try {
			Log.i("Test", "reloadDataArea");
			if (areaAdapter == null)
				return;
			//Load async
			if(loadAreaTask==null){
				loadAreaTask = new CompositeDisposable();
			}
			// Drops any area load still pending before starting the new one.
			loadAreaTask.clear();
			ILoadDataAsync iLoadDataAsync = new ILoadDataAsync() {

				/**
				 * Hien thi danh sach khu vuc sau khi nap
				 */
				@Override
				public void fillData() {
					try {
						// A null or empty result leaves the previous list items in place.
						if (areas != null && !areas.isEmpty()) {
							areaAdapter.clear();
							// Skips the whole-restaurant entry at index 0. For example, 4 loaded
							// areas give 3 list items.
							areaAdapter.addAll(areas.subList(1, areas.size()));
							areaAdapter.notifyDataSetChanged();
							recycleView.scrollToPosition(areaAdapter.getSelectedPosition());
						}
						// With items present, the header entry feeds the restaurant totals and the
						// selected area is bound. With none, every label shows zeros.
						if (areaAdapter.getItemCount() > 0) {
							Area areaSelected = areaAdapter.getItem(areaAdapter.getSelectedPosition());

							// calculateAreaCapacity must run before the area label, because the
							// invoice-edit label reads the capacity it stores.
							if (areas.get(0) != null) { // Update lai chuoi header
								calculateAreaCapacity();
								updateTotalChairText(areas.get(0));
							}
							updateChairByAreaText(areaSelected);
							bindArea(areaSelected,isNeedRebuild);

						} else {
							calculateAreaCapacity();
							updateTotalChairText(null);
							updateChairByAreaText(null);
						}
						// More than one area turns menu mode off, and one or none turns it on.
						if (areaAdapter.getItemCount() > 1)
							AppController.setMenuMode(false);
						else
							AppController.setMenuMode(true);
						// With no areas, the diagram's old table views are removed.
						if (areaAdapter != null && areaAdapter.getItemCount() == 0 && mapViewGroup != null) {
							mapViewGroup.removeAllViews();
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				/***
				 * Load danh sach khu vuc
				 */
				@Override
				public void loadData() {
					try {
						if (tabletMode) {
							areas = AreaStatistics.getAreasWithTableStats(tabletMode, startTime, endTime, orderFilter);
						} else {
							areas = AreaStatistics.getAreas();
						}

						// At least two entries are needed: the header plus one real area.
						// Otherwise no tables load.
						if (areas != null && areas.size() > 1) {

							// Resets a position that falls beyond the new list. With 4 entries the
							// positions are 0 to 2, so 3 or more resets to 0.
							if (areaAdapter.getSelectedPosition() > areas.size() - 2) {
								areaAdapter.setSelectedPosition(0);
							}

							// Position p maps to areas index p + 1 because of the header entry.
							String selectedAreaID = areas.get(areaAdapter.getSelectedPosition() + 1).getAreaID();
							// When the shared selection names another area, the loop looks for it
							// from index 2, since index 1 is position 0 and is already the
							// fallback. A match at index i selects position i - 1. No match keeps
							// position 0.
							if (!TextUtils.isEmpty(MapObjectCache.selectedMapName)) {
								if (!TextUtils.equals(selectedAreaID, MapObjectCache.selectedMapName)) {
									areaAdapter.setSelectedPosition(0);
									selectedAreaID = areas.get(1).getAreaID();
									for (int i = 2; i < areas.size(); i++) {
										String areaID = areas.get(i).getAreaID();
										if (TextUtils.equals(areaID, MapObjectCache.selectedMapName)) {
											areaAdapter.setSelectedPosition(i - 1);
											selectedAreaID = areaID;
											break;
										}
									}
								}
							}
							// Loads the tables of the chosen area here, so fillData can bind them
							// right away.
							loadMapObjectsByArea(selectedAreaID);
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			};
			AsyncLoader.execute(loadAreaTask,iLoadDataAsync);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * For each loaded area, including the header entry, it adds up the capacities of table
	 * statuses whose code starts with the area's code. For example, area code K1 with tables K1.01
	 * of 4 seats and K1.02 of 6 seats gets 10. totalCapacity becomes the sum over all the entries.
	 */
	private void calculateAreaCapacity() {
		try {
			int n = 0;
			List<TableStatus> tableStatus = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
			for (Area area : areas) {
				String areaCode = area.getMISACode();
				int totalCapacityWithoutArrangedTable = 0;
				for (TableStatus item : tableStatus) {
					if (item.getMISACode().startsWith(areaCode)) {
						totalCapacityWithoutArrangedTable += item.getCapacity();
					}
				}
				area.setTotalCapacityWithoutArrangedTable(totalCapacityWithoutArrangedTable);
				n += area.getTotalCapacityWithoutArrangedTable();
			}
			// On an exception, totalCapacity keeps its previous value, along with any areas not
			// yet reached.
			totalCapacity = n;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void showTopLayout() {
		if (layoutTop != null) {
			layoutTop.setVisibility(View.VISIBLE);
		}
	}

	private void hideTableStateLayout() {
		if (layoutTableState != null) {
			layoutTableState.setVisibility(View.GONE);
		}
	}

	private void showTableStateLayout() {
		if (layoutTableState != null) {
			layoutTableState.setVisibility(View.VISIBLE);
		}
	}

	private void loadTableSearchData() {
		// Nap danh sach ban cho o tim kiem
		try {
			if(loadTableTask==null){
				loadTableTask = new CompositeDisposable();
			}
			// Cancels any pending search load before starting a new one.
			loadTableTask.clear();
			AsyncLoader.execute(loadTableTask,iLoadData);

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Xu ly su kien khi dang o dang so do ban
	 *
	 */
	private void setupListeners() {
		// Xử lý sự kiện khi người dùng chọn sơ đồ bàn
		mapViewGroup.setOnClickMapObject(clickMapObjectListener);
		// The diagram and the area list share the listeners created as fields above.
		areaAdapter.setOnClickItemListener(clickItemAreaListener);
	}

	/**
	 * Cap nhat hien thi so luong ghe va ban cua tat ca khu vuc
	 *
	 * @param area
	 */
	private void updateTotalChairText(Area area) {
		// Only a missing resource is caught here. Other exceptions reach the caller, and the
		// callers shown catch them.
		try {
			// The invoice-edit text passes the total table count twice, with totalCapacity. The
			// other text passes available tables, total tables and available capacity from the
			// header entry. A null entry or an empty list gives 0, 0, 0.
			if (isForEditSaInvoice) {
				if (area == null || areaAdapter.getItemCount()<=0)
					txtNumberChairAllRestaurant.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
				else {
					txtNumberChairAllRestaurant.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, area.getTotalTableOfArea(), area.getTotalTableOfArea(), totalCapacity)));
				}
			} else {
				if (area == null|| areaAdapter.getItemCount()<=0)
					txtNumberChairAllRestaurant.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
				else {
					txtNumberChairAllRestaurant.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, area.getTotalTableAvailableOfArea(), area.getTotalTableOfArea(), area.getTotalCapacityAvailableOfArea())));
				}
			}
		} catch (Resources.NotFoundException e) {
			CommonUtils.logException(e);
		}
	}

	/***
	 * Cap nhat so luong ban cua khu vuc hien tai
	 *
	 * @param area
	 */
	private void updateChairByAreaText(Area area) {
		// Builds the area label from the area's description, or its name when the description is
		// empty, with ":" after it, followed by the table and seat counts. A null area or an empty
		// list shows 0, 0, 0 without a name.
		try {
			StringBuilder strChiarByArea = new StringBuilder();
			if (area == null || areaAdapter.getItemCount()<=0) {
				strChiarByArea.append(String.format(getString(R.string.diagram_label_number_chair_with_area), "0", "0", "0"));
				txtNumberChairByArea.setText(Html.fromHtml(strChiarByArea.toString()));
			} else {
				String strChiarByAreaParam = "";
				// Outside invoice-edit mode the counts are available tables, total tables and
				// available capacity.
				if (!isForEditSaInvoice) {
					strChiarByAreaParam = String.format(getString(R.string.diagram_label_number_chair_with_area), "" + area.getTotalTableAvailableOfArea(), "" + area.getTotalTableOfArea(), "" + area.getTotalCapacityAvailableOfArea());
					if (!TextUtils.isEmpty(area.getDescription())) {
						strChiarByArea.append(String.format(getString(R.string.diagram_label_area_format), area.getDescription(), ":"));
					} else
						strChiarByArea.append(String.format(getString(R.string.diagram_label_area_format), area.getAreaName(), ":"));
					strChiarByArea.append(strChiarByAreaParam);
				} else {
					// In invoice-edit mode the total table count appears twice, with the capacity
					// set by calculateAreaCapacity.
					strChiarByAreaParam = String.format(getString(R.string.diagram_label_number_chair_with_area), "" + area.getTotalTableOfArea(), "" + area.getTotalTableOfArea(), "" + area.getTotalCapacityWithoutArrangedTable());
					if (!TextUtils.isEmpty(area.getDescription())) {
						strChiarByArea.append(String.format(getString(R.string.diagram_label_area_format), area.getDescription(), ":"));
					} else
						strChiarByArea.append(String.format(getString(R.string.diagram_label_area_format), area.getAreaName(), ":"));
					strChiarByArea.append(strChiarByAreaParam);
				}
				txtNumberChairByArea.setText(Html.fromHtml(strChiarByArea.toString()));
			}
		} catch (Resources.NotFoundException e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Joins the shown names of the selected tables with ", ", for example "T1, T2". A null
	 * selection list is caught, and the label keeps its old text.
	 */
	private void updateSelectedTableText() {
		try {
			StringBuilder text = new StringBuilder();
			// The last name gets no separator after it.
			for (int i = 0; i < mapViewGroup.getListSelecteds().size(); i++) {
				if (i == mapViewGroup.getListSelecteds().size() - 1)
					text.append(mapViewGroup.getListSelecteds().get(i).getTableNameShowed());
				else
					text.append(mapViewGroup.getListSelecteds().get(i).getTableNameShowed()).append(", ");

			}
			txtTableSelected.setText(text.toString());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public String getTableNote() {
		try {
			// Returns an empty string when table merging is off, whatever was typed in the field.
			if (isMergeTableAllowed) {
				return edt_note_table.getText();
			} else {
				return "";
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			return "";
		}
	}

	/**
	 * Holds the last accepted dialog value, or the value from setCustomerQuantity.
	 */
	public int getCustomerQuantity() {
		return customerQuantity;
	}

	/**
	 * @param tabletMode the tabletMode to set
	 */
	public void setTabletMode(boolean tabletMode) {
		this.tabletMode = tabletMode;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param orderFilter the orderFilter to set
	 */
	public void setTableNote(String orderFilter) {
		// Stores the value as orderFilter, which the tablet-mode area and table queries use.
		this.orderFilter = orderFilter;
	}

	/**
	 * @param selectedMapObject the selectedMapObject to set
	 */
	public void setSelectedMapObjects(List<MapObject> selectedMapObject) {
		// Must be set before initView runs for the preselected tables to show on the diagram, and
		// before a non-tablet search load, which reads the IDs.
		this.listSelectedMapObject = selectedMapObject;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * @param customerQuantity the customerQuantity to set
	 */
	public void setCustomerQuantity(int customerQuantity) {
		this.customerQuantity = customerQuantity;
	}
}
