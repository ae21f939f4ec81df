/*
 * Confirm-style dialog that lists areas and reports the one tapped. The constructor stores the
 * data and title, then bindListeners fills the list through SelectAreaAdapter and wires the close
 * button and item taps. bindListeners reads views that only initView assigns, and the only call
 * before it is super(context), so initView must have run by then. A tap passes the area at that
 * position to the listener from setSelectListener, if any, and then closes the dialog in every
 * case.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import adapter.SelectAreaAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Area;

import base.ConfirmDialogBase;

public class MobileSelectAreaDialog extends ConfirmDialogBase {

    private ListView listView;
    private TextView titleText;
    private List<Area> areas;
    private ISelectAreaListener selectListener;
    private String title;
    private View closeButton;

    public MobileSelectAreaDialog(Context context, List<Area> data, String title) {
        super(context);
        this.areas = data;
        this.title = title;
        bindListeners();
    }

    private void bindListeners() {
        this.titleText.setText(this.title);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        ArrayAdapter<Area> adapter = new SelectAreaAdapter(context, 0);
        adapter.addAll(this.areas);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if(selectListener != null){
                        // Position i indexes the same list given to the adapter, so it is the
                        // tapped row; a null entry is skipped, but the dialog still closes.
                        Area area = areas.get(i);
                        if(area!= null){
                            selectListener.onSelected(area);
                        }
                    }
                    closeDialog();
                }catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_dialog_select_area;
    }

    @Override
    public void initView(View view) {
        this.listView = view.findViewById(R.id.lvArea);
        this.titleText = view.findViewById(R.id.tv_dialog_title);
        this.closeButton = view.findViewById(R.id.btn_title_dialog_close);
    }

    public void setSelectListener(ISelectAreaListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface ISelectAreaListener{
        void onSelected(Area area);
    }

}
