package vn.com.cyretro.qlnh.lanprint.temp2k58;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import app.billprint.KitchenBillAdapter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.lanprint.BaseReceiptTemplate;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * template xem trước hóa đơn khổ K58
 */
public class Temp2K58Preview extends BaseReceiptTemplate {

    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvBranchName)
    TextView tvBranchName;
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.tvBillFooter)
    TextView tvBillFooter;
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;
    @BindView(R.id.containerDay)
    LinearLayout containerDay;
    @BindView(R.id.containerTime)
    LinearLayout containerTime;
    @BindView(R.id.containerEmployee)
    LinearLayout containerEmployee;
    @BindView(R.id.containerCustomerName)
    LinearLayout containerCustomerName;
    @BindView(R.id.containerCard)
    LinearLayout containerCard;
    @BindView(R.id.containerPhoneNumber)
    LinearLayout containerPhoneNumber;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.tvTax)
    TextView tvTax;
    @BindView(R.id.tvBranchInfor)
    TextView tvBranchInfor;
    @BindView(R.id.tvTempCard)
    TextView tvTempCard;
    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;
    @BindView(R.id.container)
    ScrollView container;
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;

    KitchenBillAdapter adapter;

    /**
     * constructure
     *
     * @param context context
     */
    public Temp2K58Preview(Context context, PrintInfo printInfo, boolean forPrint) {
        super(context, printInfo, forPrint);
    }

    /**
     * lấy layout template
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.temp2_k58_preview;
    }

    /**
     * khởi tạo view. view ban đầu của màn hình
     */
    @Override
    public void initViews() {
        try {
            //cập nhật hiển thị đánh số thứ tự cho món
            adapter = new KitchenBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(adapter);
            //xóa divide của listview
            lvContent.setDivider(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateViews() {
        try {
            //căn giữa tên và thông tin nhà hàng
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cuộn xuống cuối template
     */
    @Override
    public void release() {
        try {
            // Scrolls only the container view; containerPrint is never scrolled here.
            container.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cuộn lên đầu template
     */
    @Override
    public void clearResources() {
        try {
            // Scrolls only the container view back to the top; nothing is freed.
            container.fullScroll(View.FOCUS_UP);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set ảnh logo
     *
     * @param path
     */
    @Override
    public void setLogoBitmap(Bitmap path) {
        // A null bitmap is ignored, so whatever logo is already shown stays in place.
        if (path == null) {
            return;
        }
        try {
            //logo trong preview
            imgLogoTop.setImageBitmap(path);
            imgLogoTop.requestLayout();
            imgLogoRight.setImageBitmap(path);
            imgLogoRight.requestLayout();
            imgLogoLeft.setImageBitmap(path);
            imgLogoLeft.requestLayout();
            imgLogoBottom.setImageBitmap(path);
            imgLogoBottom.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lấy logo
     *
     * @return
     */
    @Override
    public Bitmap getLogo() {
        // Both the inherited logo field and the bottom view must be set; if either is missing,
        // null is returned instead of a bitmap.
        if (logo == null) {
            return null;
        }
        // The bottom logo view doubles as the store for the current logo, since setLogoBitmap
        // writes the same bitmap into all four views; null here means no logo has been set yet.
        if (imgLogoBottom.getDrawable() == null) {
            return null;
        }
        // The cast assumes the drawable came from setImageBitmap; a drawable of another type would
        // throw ClassCastException, which this method does not catch.
        return ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
    }

    /**
     * ẩn logo
     */
    @Override
    public void hideLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            // With no logo beside the text, the name and address are centred again, which undoes
            // any LEFT or RIGHT alignment.
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set tên nhà hàng
     *
     * @param resName
     */
    @Override
    public void setResName(String resName) {
        try {
            tvBranchName.setText(resName);
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set địa chỉ nhà hàng
     *
     * @param resAddress
     */
    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInfor.setText(resAddress);
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set footer cho đơn hàng
     *
     * @param orderFooter
     */
    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            tvBillFooter.setText(orderFooter);
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set style cho địa chỉ nhà hàng
     *
     * @param isBold
     */
    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            //set style
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set style cho footer đơn hàng
     *
     * @param isBold
     */
    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            //set style
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set style cho tên nhà hàng
     *
     * @param isBold
     */
    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            //stype font bold tên nhà hàng
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set style cho footer thanh toán
     *
     * @param isBold
     */
    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            //set style
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set footer thanh toán
     *
     * @param payFooter
     */
    @Override
    public void setPayFooter(String payFooter) {
        try {
            tvTempCard.setText(payFooter);
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cập nhật vị trí logo
     *
     * @param logoLocation
     */
    @Override
    public void setLogoLocation(LogoPosition logoLocation) {
        try {
            this.logoLocation = logoLocation;
            //ẩn hiện
            if (imgLogoBottom.getDrawable() == null) {
                return;
            }
            // All four logo views are hidden first so that at most one is visible after the
            // switch; a null position leaves all of them hidden.
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            if (logoLocation == null) {
                return;
            }
            switch (logoLocation) {
                case TOP: {
                    tvBranchName.setGravity(Gravity.CENTER);
                    tvBranchInfor.setGravity(Gravity.CENTER);
                    imgLogoTop.setVisibility(View.VISIBLE);
                    break;
                }
                case RIGHT: {
                    // Name and address are right-aligned when the logo is on the right, and
                    // left-aligned when it is on the left, so the text always sits next to the
                    // logo.
                    tvBranchName.setGravity(Gravity.RIGHT);
                    tvBranchInfor.setGravity(Gravity.RIGHT);
                    imgLogoRight.setVisibility(View.VISIBLE);
                    break;
                }
                case LEFT: {
                    tvBranchName.setGravity(Gravity.LEFT);
                    tvBranchInfor.setGravity(Gravity.LEFT);
                    imgLogoLeft.setVisibility(View.VISIBLE);
                    break;
                }
                case BOTTOM: {
                    tvBranchName.setGravity(Gravity.CENTER);
                    tvBranchInfor.setGravity(Gravity.CENTER);
                    imgLogoBottom.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị lời cảm ơn không
     *
     * @param isVisible
     */
    @Override
    public void setThankYouVisible(boolean isVisible) {
        try {
            //ẩn thông tin có hiển thị lời cảm ơn không
            if (isVisible) {
                tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                tvBillFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị tên chi nhánh không
     *
     * @param isVisible
     */
    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            //ẩn thông hiển thị tên chi nhánh
            if (isVisible) {
                // Hides the whole branch container, not only tvBranchName.
                containerBranch.setVisibility(View.VISIBLE);
            } else {
                containerBranch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị thông tin khách hàng không
     *
     * @param isVisible
     */
    @Override
    public void setCusInfoVisible(boolean isVisible) {
        try {
            // Customer name, card and phone are always shown or hidden together.
            if (isVisible) {
                containerCustomerName.setVisibility(View.VISIBLE);
                containerCard.setVisibility(View.VISIBLE);
                containerPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                containerCustomerName.setVisibility(View.GONE);
                containerCard.setVisibility(View.GONE);
                containerPhoneNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiện thị thông tin nhân viên không
     *
     * @param isVisible
     */
    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            //ẩn hiển thị nhân viên order
            if (isVisible) {
                containerEmployee.setVisibility(View.VISIBLE);
            } else {
                containerEmployee.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị số thứ tự món ăn không
     *
     * @param visible
     */
    @Override
    public void setFoodIndexVisible(boolean visible) {
        // Fails quietly through the catch if initViews has not created the adapter yet, because
        // the NullPointerException is only logged.
        try {
            //hiển thị số thứ tự món ăn
            if (visible) {
                // Changing the flag does not redraw the list by itself; notifyDataSetChanged below
                // is what refreshes the rows.
                adapter.setNumbered(true);
            } else {
                adapter.setNumbered(false);
            }
            //cập nhật danh sách món
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị không có thuế không
     *
     * @param visible
     */
    @Override
    public void setNoTaxVisible(boolean visible) {
        try {
            //ẩn hiển thị có hiển thị không có thuế không
            if (visible) {
                tvTax.setVisibility(View.VISIBLE);
            } else {
                tvTax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin có hiển thị footer hóa đơn không
     *
     * @param isVisible
     */
    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            //ẩn hiển thị footer hóa đơn
            if (isVisible) {
                tvTempCard.setVisibility(View.VISIBLE);
            } else {
                tvTempCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * set thông tin hiển thị ngày order không
     *
     * @param isVisible
     */
    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            //ẩn hiển thị ngày order
            if (isVisible) {
                // The date row and the time row are toggled together here.
                containerDay.setVisibility(View.VISIBLE);
                containerTime.setVisibility(View.VISIBLE);
            } else {
                containerDay.setVisibility(View.GONE);
                containerTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
