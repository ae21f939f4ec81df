package vn.com.cyretro.qlnh.printer.printorderview.v2;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.common.CommonUtils;

class PrintOrderViewHolder extends RecyclerView.ViewHolder {
    public PrintOrderViewHolder(View itemView) {
        super(itemView);
        // Binding runs in the base constructor, before subclass constructor bodies, so subclass
        // fields are ready when super returns.
        ButterKnife.bind(this, itemView);
    }


    /**
     * Description : thay đổi fonts nét đậm cho item View
     */
    protected void toggleBoldRecursive(View view) {
        // The walk is depth-first. Each recursive call has its own try, so an error on one child
        // is logged and its siblings are still processed.
        try {
            if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    toggleBoldRecursive(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {

                final TextView tv = (TextView) view;

                Typeface typeface = tv.getTypeface();
                int style = typeface.getStyle();
                int bold = Typeface.BOLD;
                // A plain-italic view becomes bold italic. Every other style, including normal and
                // already bold, is set to plain BOLD.
                if (style == Typeface.ITALIC) {
                    bold = Typeface.BOLD_ITALIC;
                }
                tv.setTypeface(tv.getTypeface(), bold);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
