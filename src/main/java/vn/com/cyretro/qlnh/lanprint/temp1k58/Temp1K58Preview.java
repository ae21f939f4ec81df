/*
 * Fills and styles an on-screen preview of a 58-size receipt layout, with one setter for each
 * piece of text, bold style, section visibility and logo placement. Every setter writes straight
 * into views that ButterKnife binds into the fields below, and each one catches and logs any
 * exception. A setter called before binding, or before initViews has built the list adapter,
 * therefore logs an error and changes nothing, instead of throwing. The logo bitmap goes into four
 * image views, one for each LogoPosition, and setLogoLocation then shows at most one of them.
 * release and clearResources only scroll the preview to its bottom or its top.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k58;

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

import app.billprint.KitchenBillAdapter;
import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.lanprint.BaseReceiptTemplate;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * Base fields used here but declared in BaseReceiptTemplate are context, printInfo, logo and
 * logoLocation.
 */
public class Temp1K58Preview extends BaseReceiptTemplate {

    /**
     * The four logo views always hold the same bitmap, set by setLogoBitmap, and setLogoLocation
     * decides which one, if any, is visible.
     */
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;

    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;

    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;

    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;

    /**
     * List of bill rows, filled through contentAdapter once initViews has attached it.
     */
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;

    @BindView(R.id.rootView)
    LinearLayout rootView;


    @BindView(R.id.tvBranchName)
    TextView tvBranchName;


    /**
     * The day and time rows are always shown or hidden together by setOrderDateVisible.
     */
    @BindView(R.id.containerDay)
    LinearLayout containerDay;

    @BindView(R.id.containerTime)
    LinearLayout containerTime;

    @BindView(R.id.containerEmployee)
    LinearLayout containerEmployee;

    /**
     * Customer name, card and phone rows are always toggled as one group by setCusInfoVisible.
     */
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

    /**
     * Written by setPayFooter and styled by setPayFooterStyle; setPayFooterVisible shows or hides
     * it.
     */
    @BindView(R.id.tvTempCard)
    TextView tvTempCard;

    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;

    /**
     * Scroll view that wraps the preview; release and clearResources move it to one end.
     */
    @BindView(R.id.container)
    ScrollView container;

    /**
     * Null until initViews runs, so setFoodIndexVisible depends on initViews having been called
     * first.
     */
    KitchenBillAdapter contentAdapter;


    public Temp1K58Preview(Context context, PrintInfo printInfo, boolean isReprint) {
        // All set-up is left to the base class; no view is touched here.
        super(context, printInfo, isReprint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.temp1_k58_preview;
    }


    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            // The footer is passed through CommonUtils.removeVietnameseAccents before it is shown,
            // as every text setter in this class does.
            tvBillFooter.setText(CommonUtils.removeVietnameseAccents(orderFooter));
            // requestLayout asks for a re-measure, because the new text can change the height of
            // the view.
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current font family and changes only the style. For
            // example, an already bold view with isBold false becomes the same family in NORMAL
            // style.
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInfor.setText(CommonUtils.removeVietnameseAccents(resAddress));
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
    public void setLogoBitmap(Bitmap logoBitmap) {
        // A null bitmap is ignored, so any image already in the four views stays in place.
        if (logoBitmap != null) {
            try {
                imgLogoTop.setImageBitmap(logoBitmap);
                imgLogoTop.requestLayout();

                imgLogoRight.setImageBitmap(logoBitmap);
                imgLogoRight.requestLayout();

                imgLogoLeft.setImageBitmap(logoBitmap);
                imgLogoLeft.requestLayout();

                imgLogoBottom.setImageBitmap(logoBitmap);
                imgLogoBottom.requestLayout();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    @Override
    public void setPayFooter(String payFooter) {
        try {
            tvTempCard.setText(CommonUtils.removeVietnameseAccents(payFooter));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogoLocation(LogoPosition logoPosition) {
        try {
            // The position is stored even when no logo is loaded, so it stays on the object for
            // later use.
            this.logoLocation = logoPosition;
            // All four views receive the same bitmap, so the bottom view's drawable stands in for
            // all of them. With no logo loaded, visibility and gravity are left as they are.
            if (imgLogoBottom.getDrawable() != null) {
                // All four are hidden first so that the switch below shows exactly one. A null
                // position leaves all four hidden.
                imgLogoTop.setVisibility(View.GONE);
                imgLogoRight.setVisibility(View.GONE);
                imgLogoLeft.setVisibility(View.GONE);
                imgLogoBottom.setVisibility(View.GONE);

                // chuen bi hien thi lai
                if (logoLocation != null) {
                    // The branch text is aligned to the logo's side. For example, RIGHT
                    // right-aligns the name and address and shows only imgLogoRight. TOP and
                    // BOTTOM both centre the text.
                    switch (logoLocation) {
                        case TOP:
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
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
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
                            imgLogoBottom.setVisibility(View.VISIBLE);
                            break;
                        // Any other enum value leaves all four logo views hidden and the text
                        // gravity unchanged.
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setThankYouVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the footer from the layout, so the rows below move up, instead of
                // leaving an empty gap.
                tvBillFooter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // containerBranch wraps the branch block, so hiding it hides the branch name
                // together with whatever else that container holds in the layout.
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

    /**
     * Numbering is a flag on the adapter, not a view, so it takes effect only when the list is
     * redrawn.
     */
    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                contentAdapter.setNumbered(true);
            } else {
                contentAdapter.setNumbered(false);
            }
            // notifyDataSetChanged makes the list rebuild its rows so the new numbering shows.
            contentAdapter.notifyDataSetChanged();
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
                tvTax.setVisibility(View.GONE);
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
                tvTempCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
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

    @Override
    public Bitmap getLogo() {
        Bitmap logo = null;
        // A bitmap is returned only when the base-class logo field is set and the bottom view
        // holds a drawable; otherwise the result is null.
        if (this.logo != null && imgLogoBottom.getDrawable() != null) {
            // The cast holds because ImageView.setImageBitmap wraps the bitmap in a
            // BitmapDrawable.
            logo = ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
        }
        return logo;
    }

    @Override
    public void hideLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);

            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initViews() {
        // The adapter's starting numbering comes from printInfo.isDisplayFoodIndex();
        // setFoodIndexVisible can change it later.
        contentAdapter = new KitchenBillAdapter(context, false, printInfo.isDisplayFoodIndex());
        lvContent.setAdapter(contentAdapter);
        // A null divider removes the separator lines between bill rows.
        lvContent.setDivider(null);
    }

    @Override
    public void updateViews() {
        try {
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void release() {
        try {
            // FOCUS_DOWN scrolls the preview to its very bottom.
            container.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clearResources() {
        try {
            // FOCUS_UP scrolls the preview back to its top.
            container.fullScroll(View.FOCUS_UP);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
