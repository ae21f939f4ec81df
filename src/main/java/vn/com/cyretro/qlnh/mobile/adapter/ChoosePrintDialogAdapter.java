/*
 * Shows a list of printers in a RecyclerView and tracks which one the user picked. The selection
 * lives in each PrintInfo's selected flag. A row tap clears the flag on the first selected item,
 * marks the tapped item and redraws the whole list. selectedPrintInfo holds the item chosen last
 * or bound last as selected, and callers read it through getSelectedPrintInfo.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class ChoosePrintDialogAdapter extends RecyclerView.Adapter<ChoosePrintDialogAdapter.ChoosePrintDialogHolder> {
    /**
     * The caller's list is stored as given, so the selected flags set here change the caller's
     * PrintInfo objects.
     */
    private List<PrintInfo> printInfos;
    private Context context;
    /**
     * Null until a row is tapped or a row whose item is flagged selected is bound.
     */
    private PrintInfo selectedPrintInfo;

    public ChoosePrintDialogAdapter(Context context, List<PrintInfo> arrPrintInfo) {
        this.context = context;
        this.printInfos = arrPrintInfo;
    }

    /**
     * Unflags only the first selected item it finds; if at most one item starts out selected, taps
     * keep it that way.
     */
    private void clearSelection() {
        for (int i = 0; i < printInfos.size(); i++) {
            if (printInfos.get(i).isSelected()) {
                printInfos.get(i).setSelected(false);
                return;
            }
        }
    }

    @Override
    public ChoosePrintDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_print_dialog_item, parent, false);
        return new ChoosePrintDialogHolder(view);
    }

    /**
     * Returns null if no row has been tapped and no bound item was flagged selected.
     */
    public PrintInfo getSelectedPrintInfo() {

        return selectedPrintInfo;
    }

    @Override
    public void onBindViewHolder(ChoosePrintDialogHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no row is ever bound.
        if (printInfos != null) {
            return printInfos.size();
        }
        return 0;
    }

    class ChoosePrintDialogHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear_print_infor)
        LinearLayout linearPrintInfor;

        @BindView(R.id.img_active)
        ImageView imgActive;

        @BindView(R.id.img_connect)
        ImageView imgConnect;

        @BindView(R.id.txt_name)
        TextView txtName;

        @BindView(R.id.txt_ip)
        TextView txtIP;

        ChoosePrintDialogHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            PrintInfo printInfo = printInfos.get(position);
            if (printInfo.isSelected()) {
                imgActive.setVisibility(View.VISIBLE);
                // Binding a selected item also records it, so a preselected printer is returned by
                // getSelectedPrintInfo once its row has been shown.
                selectedPrintInfo = printInfo;
            } else {
                imgActive.setVisibility(View.INVISIBLE);
            }

            txtName.setText(printInfo.getPrinterName());
            txtIP.setText(printInfo.getIpMac());
            // The listener captures this row's PrintInfo, not the position, so a tap acts on the
            // item that was bound when the listener was set.
            linearPrintInfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    selectedPrintInfo = printInfo;
                    printInfo.setSelected(true);
                    // Redrawing every row hides the check mark on the old selection and shows it
                    // on the new one.
                    notifyDataSetChanged();
                }
            });

            if (printInfo.isSelected()) {
                imgActive.setVisibility(View.VISIBLE);
            } else {
                imgActive.setVisibility(View.INVISIBLE);
            }

            // Set on every bind because holders are reused, so a recycled row never keeps another
            // printer's connect icon.
            if (printInfo.isConnected()) {
                imgConnect.setImageResource(R.drawable.ic_tick_connect);
            } else {
                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            }
        }
    }
}
