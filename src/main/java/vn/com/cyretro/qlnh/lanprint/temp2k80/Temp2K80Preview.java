/*
 * Builds an on-screen preview of a receipt from the temp2_k80_preview layout and lets the base
 * template change its header, logo, item list and footer through setter calls. Each setter changes
 * the text, typeface or visibility of one or a few bound views inside a try/catch that logs any
 * exception, so a call made before the views are bound is logged instead of thrown. One logo
 * bitmap is loaded into four image views, and setLogoLocation shows only the one that matches the
 * chosen position. The bottom image view's drawable serves as the test for whether a logo has been
 * loaded. Item rows come from a KitchenBillAdapter created in initViews, which must run before
 * setFoodIndexVisible can work.
 */
package vn.com.cyretro.qlnh.lanprint.temp2k80;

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

public class Temp2K80Preview extends BaseReceiptTemplate {
    /**
     * The four logo views all hold the same bitmap; at most one of them is visible at a time,
     * chosen by setLogoLocation.
     */
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvBranchName)
    TextView tvBranchName;
    /**
     * Bound as a TextView despite its container-style name, so the layout's view with this id must
     * be a TextView or binding fails.
     */
    @BindView(R.id.containerTime)
    TextView containerTime;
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
    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;
    @BindView(R.id.container)
    ScrollView container;

    /**
     * Stays null until initViews runs; setFoodIndexVisible throws and only logs if it is called
     * earlier.
     */
    KitchenBillAdapter contentAdapter;

    public Temp2K80Preview(Context mContext, PrintInfo printInfo, boolean isCustomLogoAllowed) {
        super(mContext, printInfo, isCustomLogoAllowed);
    }


    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            tvBillFooter.setText(orderFooter);
            // Asks for a new measure pass so that a longer or shorter footer reflows the preview.
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create with the current typeface keeps the font family and changes only the
            // style, so a false flag returns the same family in NORMAL weight instead of a default
            // font.
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setResAddress(String address) {
        try {
            tvBranchInfor.setText(address);
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            tvBranchName.setText(resName);
            tvBranchName.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogoBitmap(Bitmap logo) {
        // A null bitmap is ignored, so the image shown before the call stays in place.
        if (logo != null) {
            try {
                // The bitmap goes into every position, so a later setLogoLocation can switch
                // placement without reloading the image.
                imgLogoTop.setImageBitmap(logo);
                imgLogoTop.requestLayout();
                imgLogoRight.setImageBitmap(logo);
                imgLogoRight.requestLayout();
                imgLogoLeft.setImageBitmap(logo);
                imgLogoLeft.requestLayout();
                imgLogoBottom.setImageBitmap(logo);
                imgLogoBottom.requestLayout();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    @Override
    public void setPayFooter(String footer) {
        try {
            tvTempCard.setText(footer);
            tvTempCard.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setLogoLocation(LogoPosition key) {
        try {
            // The position is stored before the drawable check, so it is kept even when no logo
            // has been loaded yet.
            logoLocation = key;
            // The bottom view stands in for all four, because setLogoBitmap fills them together;
            // with no drawable the visibility and gravity are left as they were.
            if (imgLogoBottom.getDrawable() != null) {
                // All four are hidden first so that exactly one is shown afterwards; a null key
                // leaves all four hidden and the text gravity unchanged.
                imgLogoTop.setVisibility(View.GONE);
                imgLogoRight.setVisibility(View.GONE);
                imgLogoLeft.setVisibility(View.GONE);
                imgLogoBottom.setVisibility(View.GONE);
                if (key != null) {
                    switch (key) {
                        case BOTTOM:
                            // Top and bottom placements centre the branch name and address above
                            // or below the logo.
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
                            imgLogoBottom.setVisibility(View.VISIBLE);
                            break;
                        case TOP:
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
                            imgLogoTop.setVisibility(View.VISIBLE);
                            break;
                        case LEFT:
                            // For LEFT, the name and address are left-aligned and only imgLogoLeft
                            // is shown, for example; RIGHT mirrors this with right alignment.
                            tvBranchName.setGravity(Gravity.LEFT);
                            tvBranchInfor.setGravity(Gravity.LEFT);
                            imgLogoLeft.setVisibility(View.VISIBLE);
                            break;
                        case RIGHT:
                            tvBranchName.setGravity(Gravity.RIGHT);
                            tvBranchInfor.setGravity(Gravity.RIGHT);
                            imgLogoRight.setVisibility(View.VISIBLE);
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
                // INVISIBLE keeps the footer's space in the layout, so hiding it does not move the
                // views below it up.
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
                // GONE removes the branch block's space entirely, unlike the INVISIBLE used for
                // the footer lines.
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
                // The customer name, card and phone rows always switch together under one flag.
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

    // thứ tự món
    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // The adapter only records the numbering flag, and notifyDataSetChanged then
                // rebinds the visible rows so the change shows at once.
                contentAdapter.setNumbered(true);
            } else {
                contentAdapter.setNumbered(false);
            }
            contentAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // không thuế
    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTax.setVisibility(View.VISIBLE);
            } else {
                // The tax line keeps its space when hidden because INVISIBLE is used instead of
                // GONE.
                tvTax.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // thanh toán thẻ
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
                // containerTime collapses when hidden, so the rows after it move up.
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
        // The logo field comes from the base template; when it is null, no bitmap is returned even
        // if an image view still holds one.
        if (logo == null) return null;
        if (imgLogoBottom.getDrawable() == null) {
            return null;
        } else {
            // setImageBitmap wraps the bitmap in a BitmapDrawable, so this cast holds for any
            // image loaded through setLogoBitmap.
            return ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
        }
    }

    @Override
    public void hideLogo() {
        try {
            // Only visibility changes here; the drawables stay loaded, so getLogo still returns
            // the bitmap and setLogoLocation can show it again.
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
        try {
            // The adapter's numbering starts from the print settings; setFoodIndexVisible can
            // change it afterwards.
            this.contentAdapter = new KitchenBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(contentAdapter);
            // A null divider removes the separator lines between item rows.
            lvContent.setDivider(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateViews() {
        try {
            // Resets the header text to centred, the same alignment used when no logo is visible.
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void release() {
        try {
            // Scrolls the preview's ScrollView to its bottom edge.
            container.fullScroll(ScrollView.FOCUS_DOWN);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clearResources() {
        try {
            // Scrolls the preview back to its top edge.
            container.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        // The base template uses this resource id to know which layout the bound fields must be
        // found in.
        return R.layout.temp2_k80_preview;
    }

}
