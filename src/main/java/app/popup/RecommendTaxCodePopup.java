/*
 * A PopupWindow whose content is a ListView over a private copy of the companies; the adapter and
 * the click handler both read that one list, and setItems refills it in place so both see the new
 * entries.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;

/**
 * Drop-down of the companies whose tax code matches what is typed: each row shows the tax code
 * and the company name; a tap hands the company to the listener and closes the list.
 */
public class RecommendTaxCodePopup extends PopupWindow {

    public interface OnTaxCodeSelected {
        void onSelected(TaxCodeBase taxCode);
    }

    private final List<TaxCodeBase> items = new ArrayList<>();
    private final ArrayAdapter<TaxCodeBase> adapter;

    public RecommendTaxCodePopup(Context context, List<TaxCodeBase> taxCodes, OnTaxCodeSelected listener) {
        super(context);
        // The constructor's list must not be null, unlike setItems, which treats null as empty.
        items.addAll(taxCodes);
        adapter = new ArrayAdapter<TaxCodeBase>(context, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // The base call fills text1 with the item's toString, which the next line
                // overwrites with the tax code.
                View view = super.getView(position, convertView, parent);
                TaxCodeBase item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTaxCode());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getCompanyName());
                return view;
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the listener runs, and the listener must not be null or a
            // tap throws.
            dismiss();
            listener.onSelected(items.get(position));
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the background set above, a touch outside the popup closes it.
        setOutsideTouchable(true);
    }

    /** Shows these companies in place of the ones before. */
    public void setItems(List<TaxCodeBase> taxCodes) {
        // Clearing and refilling keeps the list object the adapter was built on, so its rows
        // follow the new entries.
        items.clear();
        if (taxCodes != null) {
            items.addAll(taxCodes);
        }
        adapter.notifyDataSetChanged();
    }
}
