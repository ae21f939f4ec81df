/*
 * Shows a total revenue amount with a collapsible list of per-card revenue rows under it. init
 * inflates the layout and adds it as this view's child with the list hidden. Clicks on the total
 * and on the label go to onClick, which toggles the list and swaps the arrow icon. setCardRevenue
 * supplies the data and builds a new adapter on each call. When the list is null or empty, it
 * turns the header into a plain black, non-clickable label.
 */
package vn.com.cyretro.qlnh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DetailCardIncomeAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;

/**
 * Layout list danh sách card
 */
public class ListCardRevenueView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView totalRevenueText;
    private TextView cardLabelText;
    private ImageView cardLabelIcon;
    private LinearLayout cardLabelLayout;
    private RecyclerView cardRecyclerView;
    /**
     * Starts false, matching the list being hidden in init; only onClick changes it.
     */
    private boolean expanded;
    private DetailCardIncomeAdapter cardAdapter;

    /**
     * Khởi tạo view
     */
    public ListCardRevenueView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ListCardRevenueView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    /**
     * Khởi tạo view
     */
    private void init() {
        try {
            expanded = false;
            // inflate view
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.view_list_card_revenue, null, false);
            // ánh xạ
            totalRevenueText = view.findViewById(R.id.tvTotalRevenue);
            cardLabelText = view.findViewById(R.id.tvRevenueCardLabel);
            cardLabelIcon = view.findViewById(R.id.ivRevenueCardLabel);
            cardLabelLayout = view.findViewById(R.id.llRevenueCardLabel);
            cardRecyclerView = view.findViewById(R.id.rcvRevenueCard);
            // The RecyclerView needs a layout manager to lay out any rows at all.
            cardRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            cardRecyclerView.setVisibility(GONE);
            // The total and the label both toggle the list. setCardRevenue turns their clickability
            // off when there are no cards.
            totalRevenueText.setOnClickListener(this);
            cardLabelLayout.setOnClickListener(this);
            // The inflated tree was created without a parent, so it joins this view with
            // LinearLayout's default layout parameters rather than any set on the layout's root.
            addView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setCardRevenue(double totalRevenue, List<DetailCardRevenue> list) {
        try {
            // A fresh adapter on every call replaces the previous rows outright instead of
            // updating them.
            cardAdapter = new DetailCardIncomeAdapter(context, list);
            cardRecyclerView.setAdapter(cardAdapter);
            // The total is written before the check, so it is shown even when there are no cards.
            totalRevenueText.setText(CommonUtils.formatAmountFixed(totalRevenue));
            // With no cards the header is not clickable and the arrow is hidden. expanded and the
            // list's visibility are not reset here.
            if (list == null || list.size() == 0) {
                totalRevenueText.setClickable(false);
                cardLabelLayout.setClickable(false);
                cardLabelIcon.setVisibility(GONE);
                totalRevenueText.setTextColor(Color.BLACK);
                cardLabelText.setTextColor(Color.BLACK);
            } else {
                totalRevenueText.setClickable(true);
                cardLabelLayout.setClickable(true);
                cardLabelIcon.setVisibility(VISIBLE);
                // The primary colour marks the header as a toggle when there are cards to show.
                totalRevenueText.setTextColor(context.getResources().getColor(R.color.color_primary));
                cardLabelText.setTextColor(context.getResources().getColor(R.color.color_primary));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids share one toggle. From the initial state, a first click sets expanded to true,
        // shows the list and sets ic_collapse; a second click restores GONE and ic_expand.
        switch (view.getId()) {
            case R.id.llRevenueCardLabel:
            case R.id.tvTotalRevenue:
                if (expanded) {
                    expanded = false;
                    cardRecyclerView.setVisibility(GONE);
                    cardLabelIcon.setImageResource(R.drawable.ic_expand);
                } else {
                    expanded = true;
                    cardRecyclerView.setVisibility(VISIBLE);
                    cardLabelIcon.setImageResource(R.drawable.ic_collapse);
                }
                break;
        }
    }
}
