/*
 * Hosts the print fragment while an order's kitchen ticket prints. The holder and listener are set
 * on the dialog before it is shown; onViewCreated then adds PrintOrderParentFragment, passes it
 * the listener, and posts the print call for the held order. initView stays empty because all the
 * work happens in onViewCreated.
 */
package printdialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;

/**
 * Shows while the kitchen ticket of an order is printed: it hosts the print fragment, hands it
 * the order to print and the listener that hears when printing ends.
 */
public class PrintOrderDialog extends BaseDialogFragment {
    /**
     * Read only in onViewCreated, so it must be set before the dialog's view is created; if it is
     * null, nothing is printed.
     */
    private PrintNoteHolder printNoteHolder;
    private IPrintOrderCompleted printCompletedListener;

    public static PrintOrderDialog newInstance() {
        return new PrintOrderDialog();
    }

    public void setPrintNoteHolder(PrintNoteHolder printNoteHolder) {
        this.printNoteHolder = printNoteHolder;
    }

    public void setPrintOrderCompletedListener(IPrintOrderCompleted listener) {
        this.printCompletedListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            PrintOrderParentFragment printFragment = new PrintOrderParentFragment();
            // commitNow attaches the fragment at once, so it exists before the listener is set on
            // it and before the print call is posted.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.containerPrintOrder, printFragment, PrintOrderParentFragment.class.getSimpleName())
                    .commitNow();
            // The listener is passed on as it is, so it may be null if
            // setPrintOrderCompletedListener was never called.
            printFragment.setPrintCompletedListener(printCompletedListener);
            if (printNoteHolder != null) {
                // the print fragment makes its view only after this dialog's view is created
                view.post(() -> printFragment.printReturnOrder(printNoteHolder));
            }
        } catch (Exception e) {
            // Any failure while adding the fragment is only logged, and the dialog stays open with
            // an empty container.
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_order;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getTAG() {
        return PrintOrderDialog.class.getSimpleName();
    }

    /**
     * Clicks are ignored; printing ends through the listener, not a button here.
     */
    @Override
    public void onClick(View v) {
    }
}
