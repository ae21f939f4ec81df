/*
 * Fills and styles a receipt preview layout on top of BaseReceiptTemplate. It reports its layout
 * id to the base class and receives bound views. Overridden setters then apply text, bold or
 * normal style, visibility and logo placement. Every setter wraps its view work in a try/catch
 * that only logs through CommonUtils, so a failure leaves the preview partly updated instead of
 * crashing. Call order matters in two places. initViews must run before setFoodIndexVisible,
 * because the adapter is created there. setLogoBitmap must run before setLogoLocation, because
 * placement is skipped while the bottom logo has no drawable.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k80;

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

public class Temp1K80Preview extends BaseReceiptTemplate {

    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.tvBranchName)
    TextView tvBranchName;
    @BindView(R.id.containerEmployee)
    LinearLayout containerEmployee;
    @BindView(R.id.containerCustomerName)
    LinearLayout containerCustomerName;
    @BindView(R.id.containerCard)
    LinearLayout containerCard;
    @BindView(R.id.containerPhoneNumber)
    LinearLayout containerPhoneNumber;
    @BindView(R.id.tvBillFooter)
    TextView tvBillFooter;
    @BindView(R.id.tvTax)
    TextView tvTax;
    @BindView(R.id.tvBranchInfor)
    TextView tvBranchInfor;
    @BindView(R.id.tvTempCard)
    TextView tvTempCard;
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    /**
     * Bound as a TextView rather than a layout; setOrderDateVisible shows or removes it as one
     * view.
     */
    @BindView(R.id.containerTime)
    TextView containerTime;
    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;
    /**
     * The outer ScrollView that release scrolls to the bottom and clearResources scrolls to the
     * top.
     */
    @BindView(R.id.container)
    ScrollView container;

    /**
     * Null until initViews creates it. It supplies the list rows and controls whether they are
     * numbered.
     */
    KitchenBillAdapter adapter;

    @Override
    public int getLayoutId() {
        // Layout resource that holds every id bound above.
        return R.layout.temp1_k80_preview;
    }
    public Temp1K80Preview(Context context, PrintInfo printInfo, boolean isHasPrinter) {
        super(context, printInfo, isHasPrinter);
    }

    @Override
    public void setOrderFooter(String text) {
        try {
            // Vietnamese accents are stripped before the text is displayed. Any exception raised
            // by the conversion or the view is logged and the old text stays.
            tvBillFooter.setText(CommonUtils.removeVietnameseAccents(text));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isSelected) {
        try {
            // Typeface.create keeps the current family and switches only the style. So false turns
            // off bold that an earlier true call applied: true gives BOLD and false gives NORMAL.
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(),
                    isSelected ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isSelected) {
        try {
            // Styles the same view that setResAddress writes to.
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(),
                    isSelected ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isSelected) {
        try {
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(),
                    isSelected ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isSelected) {
        try {
            // Styles tvTempCard, the view that setPayFooter fills and setPayFooterVisible toggles.
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(),
                    isSelected ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddress(String address) {
        try {
            tvBranchInfor.setText(CommonUtils.removeVietnameseAccents(address));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            tvBranchName.setText(CommonUtils.removeVietnameseAccents(resName));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogoBitmap(Bitmap bitmap) {
        // A null bitmap returns early, so any logo already set stays in place. Otherwise all four
        // positions get the same bitmap, and setLogoLocation decides which one is shown.
        if (bitmap == null) return;
        try {
            imgLogoTop.setImageBitmap(bitmap);
            imgLogoTop.requestLayout();
            imgLogoRight.setImageBitmap(bitmap);
            imgLogoRight.requestLayout();
            imgLogoLeft.setImageBitmap(bitmap);
            imgLogoLeft.requestLayout();
            imgLogoBottom.setImageBitmap(bitmap);
            imgLogoBottom.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooter(String label) {
        try {
            tvTempCard.setText(CommonUtils.removeVietnameseAccents(label));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogoLocation(LogoPosition logoPosition) {
        try {
            // The position is stored before the early return, so it is kept even when no logo
            // image exists yet.
            this.logoLocation = logoPosition;
            // The bottom image stands in for all four, because setLogoBitmap fills them together.
            // With no drawable, visibility and gravity are left unchanged.
            if (imgLogoBottom.getDrawable() == null) return;
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            // All four logos were just hidden, so at most one becomes visible. A null position
            // leaves all of them hidden and the text gravity unchanged. For example, RIGHT shows
            // only imgLogoRight and right-aligns the name and address.
            if (logoPosition != null)
                switch (logoPosition) {
                    case TOP:
                        tvBranchName.setGravity(Gravity.CENTER_HORIZONTAL |
                                Gravity.CENTER_VERTICAL);
                        tvBranchInfor.setGravity(Gravity.CENTER_HORIZONTAL |
                                Gravity.CENTER_VERTICAL);
                        imgLogoTop.setVisibility(View.VISIBLE);
                        break;
                    case RIGHT:
                        tvBranchName.setGravity(Gravity.RIGHT);
                        tvBranchInfor.setGravity(Gravity.RIGHT);
                        imgLogoRight.setVisibility(View.VISIBLE);
                        break;
                    case LEFT:
                        tvBranchName.setGravity(Gravity.LEFT);
                        tvBranchInfor.setGravity(Gravity.LEFT);
                        imgLogoLeft.setVisibility(View.VISIBLE);
                        break;
                    case BOTTOM:
                        tvBranchName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tvBranchInfor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        imgLogoBottom.setVisibility(View.VISIBLE);
                        break;
                }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setThankYouVisible(boolean isVisible) {
        try {
            // INVISIBLE keeps the footer's space in the layout. The container toggles below use
            // GONE, which collapses it.
            if (isVisible) {
                tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                tvBillFooter.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerBranch.setVisibility(View.VISIBLE);
            } else {
                containerBranch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setCusInfoVisible(boolean isVisible) {
        try {
            // Customer name, card and phone are shown or removed together.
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

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerEmployee.setVisibility(View.VISIBLE);
            } else {
                containerEmployee.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // The numbering flag changes and notifyDataSetChanged then redraws the rows.
                // Before initViews the adapter is null, and the resulting exception is only
                // logged.
                adapter.setNumbered(true);
            } else {
                adapter.setNumbered(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTax.setVisibility(View.VISIBLE);
            } else {
                tvTax.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTempCard.setVisibility(View.VISIBLE);
            } else {
                tvTempCard.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerTime.setVisibility(View.VISIBLE);
            } else {
                containerTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Bitmap getLogo() {
        // Returns null when the base logo field is null or the bottom image has no drawable. The
        // cast holds for images set through setImageBitmap, which stores a BitmapDrawable. This
        // method has no try block, so its exceptions reach the caller.
        if (logo == null || imgLogoBottom.getDrawable() == null) return null;
        return ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
    }

    @Override
    public void hideLogo() {
        try {
            // Hides every logo and re-centers the name and address, as the TOP and BOTTOM cases
            // do. logoLocation is left unchanged.
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            tvBranchName.setGravity(Gravity.CENTER_HORIZONTAL |
                    Gravity.CENTER_VERTICAL);
            tvBranchInfor.setGravity(Gravity.CENTER_HORIZONTAL |
                    Gravity.CENTER_VERTICAL);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initViews() {
        try {
            // The initial numbering comes from printInfo.isDisplayFoodIndex(); setFoodIndexVisible
            // can change it later. A null divider removes the lines between rows.
            adapter = new KitchenBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(adapter);
            lvContent.setDivider(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateViews() {
        try {
            // Re-centers the name and address; any alignment set by an earlier setLogoLocation is
            // lost.
            tvBranchName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvBranchInfor.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void release() {
        try {
            // Scrolls the outer ScrollView to its end; clearResources does the reverse.
            container.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clearResources() {
        try {
            container.fullScroll(View.FOCUS_UP);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
