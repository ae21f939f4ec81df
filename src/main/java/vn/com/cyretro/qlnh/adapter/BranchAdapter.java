/*
 * Backs a single-choice branch list. Each row shows the branch name and a check icon that is
 * visible only on the row whose position equals selectedPosition. Tapping a row stores that
 * position and redraws every row, so the mark moves off the previous row. Callers read the choice
 * through getSelectedPosition.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.MyBranch;

/**
 * Adapter for choosing a branch; tapping a row selects it.
 */
public class BranchAdapter extends BaseArrayAdapter<MyBranch> {

    /**
     * Starts at 0, so the first row shows as chosen before any tap. It is a list position, not an
     * id, so it refers to whatever item is at that position after the data changes.
     */
    private int selectedPosition = 0;

    public BranchAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BranchViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_branch, parent, false);
            holder = new BranchViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_branch_tvBranch);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_branch_ivCheck);
            convertView.setTag(holder);
        }else{
            // A recycled view carries the holder stored in its tag when it was first inflated.
            holder = (BranchViewHolder) convertView.getTag();
        }


        final MyBranch item = getItem(position);
        if(selectedPosition == position){
            holder.checkIcon.setBackgroundResource(R.drawable.checkbox_selected);
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so branch names stay aligned
            // whether or not a row is checked.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.checkIcon.setBackgroundResource(R.drawable.checkbox_selected);
        }
        holder.nameText.setText(item.getBranch().getBranchName());

        // A listener is attached on every bind so it captures the position of the row now shown.
        // notifyDataSetChanged rebinds all rows, which hides the icon on the previously selected
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    private static class BranchViewHolder {
        private TextView nameText;
        private ImageView checkIcon;
    }
}
