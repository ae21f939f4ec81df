/*
 * Fills a list of suggested tax codes, with each row showing the code, company name and address,
 * and reports the tapped entry to a listener. getView reuses convertView when it is given one and
 * keeps a TaxCodeViewHolder in the view's tag, so later binds skip the view lookups. It then calls
 * bind with the item and position. Rows alternate background color by position, and a tap passes
 * the bound TaxCodeBase to the listener set with setTaxCodeListener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;

public class RecommendTaxCodeAdapter extends BaseArrayAdapter<TaxCodeBase> {

    public interface IRecommendTaxCode {
        void onTaxCodeSelect(TaxCodeBase entity);
    }

    private IRecommendTaxCode taxCodeListener;



    public RecommendTaxCodeAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TaxCodeViewHolder taxCodeViewHolder;
        if (convertView == null) {
            // Inflated without a parent; the new holder is stored as the view's tag so a recycled
            // row can fetch it back.
            convertView = inflater.inflate(R.layout.item_recommend_tax_code, null, false);
            taxCodeViewHolder = new TaxCodeViewHolder(convertView);
            convertView.setTag(taxCodeViewHolder);
        } else {
            // Rows are created only in the branch above, so a recycled view here carries a
            // TaxCodeViewHolder tag.
            taxCodeViewHolder = (TaxCodeViewHolder) convertView.getTag();
        }
        TaxCodeBase entityBase = getItem(position);
        taxCodeViewHolder.bind(entityBase, position);
        return convertView;
    }

    public class TaxCodeViewHolder {
        private TextView taxCodeText, companyNameText, addressText;

        private View rootView;

        public TaxCodeViewHolder(View view) {
            rootView = view;
            taxCodeText = view.findViewById(R.id.tvTaxCode);
            companyNameText = view.findViewById(R.id.tvCompanyName);
            addressText = view.findViewById(R.id.tvCompanyAddress);

        }

        private void selectItem(TaxCodeBase item, View view) {
            if (taxCodeListener != null) {
                taxCodeListener.onTaxCodeSelect(item);
            }
        }

        public void bind(TaxCodeBase item, final int position) {
            // A null item leaves the recycled row's previous text in place, while a null field
            // becomes an empty string.
            if (item != null) {
                taxCodeText.setText(item.getTaxCode() == null ? "" : item.getTaxCode());
                companyNameText.setText(item.getCompanyName() == null ? "" : item.getCompanyName());
                addressText.setText(item.getAddress() == null ? "" : item.getAddress());
            }

            // Odd positions get the header color and even ones get white; for example, position 3
            // is shaded and 4 is white. Both branches set the background because the view may be
            // reused at another position.
            if (position % 2 != 0) {
                rootView.setBackgroundResource(R.color.bg_header_table);
            } else {
                rootView.setBackgroundResource(R.color.white);
            }

            // The listener is replaced on each bind, so a tap reports the item now shown, not the
            // one the view first held.
            rootView.setOnClickListener(view -> selectItem(item, view));
        }
    }

    public void setTaxCodeListener(IRecommendTaxCode l) {
        taxCodeListener = l;
    }
}
