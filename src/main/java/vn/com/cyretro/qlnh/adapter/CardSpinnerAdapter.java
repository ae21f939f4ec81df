/*
 * Shows card names in a spinner, reading straight from the list passed to the constructor without
 * copying it. The closed view and dropdown rows use different layouts that share the tvCardName
 * text view, each cached in a holder stored as the view tag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Card;

public class CardSpinnerAdapter extends BaseAdapter {
    private List<Card> cards;
    private LayoutInflater inflater;

    public CardSpinnerAdapter(Context context, List<Card> cards) {
        // The caller's list is kept as given, so changes to it show after notifyDataSetChanged is
        // called on this adapter.
        this.cards = cards;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CardSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new CardSpinnerViewHolder();

            convertView = inflater.inflate(R.layout.item_dropdown_card_debt_spinner, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvCardName);

            convertView.setTag(holder);
        } else {
            holder = (CardSpinnerViewHolder) convertView.getTag();
        }
        // The name is set on every call, so a recycled row never keeps another card's name.
        holder.nameView.setText(getItem(position).getCardName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardSpinnerViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CardSpinnerViewHolder();
            view = inflater.inflate(R.layout.item_card_debt_spinner, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.tvCardName);
            view.setTag(holder);
        } else {
            holder = (CardSpinnerViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameView.setText(getItem(position).getCardName());
        return view;
    }

    @Override
    public Card getItem(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a position in that case.
        if (cards != null && !cards.isEmpty())
            return cards.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    private class CardSpinnerViewHolder {
        TextView nameView;
    }
}
