/*
 * Shows a modal dropdown list of BookingButtonType entries anchored to a view, sized to fit its
 * widest row. setItems hands the list to an OrderButtonPopupAdapter and attaches it. show then
 * measures every row, sets the content width to the widest row plus 25 pixels and a wrap-content
 * height, and opens the window. Call setItems before show so the measurement sees the rows.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import java.util.List;

import vn.com.cyretro.qlnh.adapter.OrderButtonPopupAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.BookingButtonType;

/**
 * @Description <p> Đối tượng ListPopupWindow để hiển thị danh sách các nút lựa chọn.
 * Độ rộng popup được đo theo nội dung các item hiển thị
 */
public class BookingButtonPopup extends ListPopupWindow
{

    private OrderButtonPopupAdapter adapter;

    public interface MenuReversetionListener
    {

        /**
         * @Description <p> Chọn - Order.
         *
         */
        void onOrder();


        /**
         * @Description <p> Chọn - Phiếu thu
         */
        void onCollect();


        /**
         * @Description <p> Chọn - in phiếu tạm tính
         */
        void onPrint();

        void onEdit();

        void onCancel();
    }

    public BookingButtonPopup(Context context, View anchorView)
    {
        super(context);
        adapter = new OrderButtonPopupAdapter(context);
        this.setAnchorView(anchorView);
        this.setModal(true);
    }
    /**
     * @Description <p> Đo kích thước nội dung các item trong popup
     */
    private int[] measureContentSize()
    {
        // Keeps one cached row view per view type and passes it back as convertView, so the
        // adapter can reuse it instead of inflating a view for every row.
        View[] childViews = new View[adapter.getViewTypeCount()];

        // UNSPECIFIED specs let each row report its natural size, unconstrained by any parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;

        int[] contentDimens = new int[2];

        for (int i = 0; i < adapter.getCount(); i++)
        {
            int viewType = adapter.getItemViewType(i);
            childViews[viewType] = adapter.getView(i, childViews[viewType], null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childViews[viewType].setLayoutParams(layoutParams);
            childViews[viewType].measure(widthMeasureSpec, heightMeasureSpec);

            maxWidth = Math.max(maxWidth, childViews[viewType].getMeasuredWidth());
        }

        contentDimens[0] = maxWidth;
        // Height assumes a fixed 50dp per row rather than using measured heights; for example, 4
        // rows give 200dp converted to pixels. show only reads the width.
        contentDimens[1] = (int) (adapter.getCount() * CommonUtils.dpToPixels(50));

        return contentDimens;
    }

    public void setItems(List<BookingButtonType> itemList)
    {
        adapter.setItems(itemList);
        setAdapter(adapter);
    }

    @Override
    public void show()
    {
        try
        {
            // getListView can be null while the popup is not showing, so the full-width layout is
            // applied only when a list already exists.
            if(getListView() != null)
            {
                /*
                  * Set lại layout cho listView: rộng full, cao theo nội dung
                  */
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(layoutParams);
            }
            // With rows measuring 120, 180 and 150 pixels, the content width becomes 205; an empty
            // adapter gives 25.
            this.setContentWidth(measureContentSize()[0] + 25);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        catch (Exception e)
        {
           // A sizing failure is only logged, so the popup still opens with whatever size was set
           // before.
           CommonUtils.logException(e);
        }

        super.show();
    }

    @Override
    public void setContentWidth(int width) {
        super.setContentWidth(width);
    }

    @Override
    public void setWidth(int width)
    {
       super.setWidth(width);
    }
}
