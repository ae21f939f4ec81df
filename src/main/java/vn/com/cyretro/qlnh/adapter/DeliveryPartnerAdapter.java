/*
 * Supplies delivery partner names to a spinner, with one layout for the closed spinner and another
 * for the drop-down rows. The no-padding flag picks the closed view's layout only when a new view
 * is inflated. Its background follows the show-background flag on every call. The partner list is
 * kept as the reference passed in, and a null or empty list counts as zero items.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DeliveryPartner;

public class DeliveryPartnerAdapter extends BaseArrayAdapter<DeliveryPartner> {
    private List<DeliveryPartner> partners;
    private boolean showBackground = true;
    private boolean noPadding = false;
    private final LayoutInflater inflater;

    public DeliveryPartnerAdapter(Context context, List<DeliveryPartner> partners) {
        super(context, R.layout.view_unit_spinner);
        this.partners = partners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View cv, @NonNull ViewGroup parent) {
        SpinnerItemHolder holder;
        // Drop-down rows store their name view in a holder tag, so a recycled row skips the
        // lookup.
        if (cv == null) {
            holder = new SpinnerItemHolder();
            cv = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = cv.findViewById(R.id.sp_item_unit_txtName);
            cv.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) cv.getTag();
        }
        holder.nameText.setText(partners.get(position).getDeliveryPartnerName());
        return cv;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            // A recycled view keeps whichever layout it was first inflated with.
            if (noPadding)
                view = inflater.inflate(R.layout.view_unit_spinner_no_padding, parent, false);
            else
                view = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        if (showBackground)
            view.setBackgroundResource(R.drawable.bg_spinner);
        else
            view.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = view.findViewById(R.id.view_spinner_txtTitle);
        DeliveryPartner deliveryPartner = partners.get(position);
        // A blank name clears the recycled view's previous text.
        if (!CommonUtils.isNullOrBlank(deliveryPartner.getDeliveryPartnerName())) {
            textView.setText(deliveryPartner.getDeliveryPartnerName());
        } else {
            textView.setText("");
        }
        return view;
    }

    @Override
    public int getCount() {
        return partners != null && !partners.isEmpty() ? partners.size() : 0;
    }

    public List<DeliveryPartner> getPartners() {
        return partners;
    }

    @Override
    public DeliveryPartner getItem(int i) {
        return partners.get(i);
    }

    @Override
    public long getItemId(int i) {
        // IDs are simply positions.
        return i;
    }

    /**
     * Hien viec xoa padding
     */
    public void setNoPadding(boolean noPadding) {
        // Affects only closed views inflated after it is set.
        this.noPadding = noPadding;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    private static class SpinnerItemHolder {
        TextView nameText;
    }
}
