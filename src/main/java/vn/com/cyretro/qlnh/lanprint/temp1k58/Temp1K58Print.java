/*
 * Builds the off-screen view of the same receipt layout that is used for printing, and returns the
 * whole rendered receipt as a bitmap through getLogo. The constructor fills the base-class fields,
 * inflates the print layout without a parent, binds the views with ButterKnife and then fills the
 * bill list through bindContentList and bindData. After that, callers apply text, style,
 * visibility and logo settings through the overridden setters, each of which catches and logs its
 * own errors. Several of the hide setters use INVISIBLE rather than GONE, so the hidden view still
 * takes up its space in the captured image.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k58;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billprint.PrinterBillAdapter;
import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.lanprint.BaseReceiptRenderer;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.NonScrollListView;

/**
 * Base fields set here but declared in BaseReceiptRenderer are printInfo, context, inflater, logo
 * and rootView.
 */
public class Temp1K58Print extends BaseReceiptRenderer {


    /**
     * All four logo views get the same bitmap in showLogo, and setLogo makes at most one of them
     * visible.
     */
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;

    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;

    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;

    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;


    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;

    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;

    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;

    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;


    /**
     * Only a time container is bound here, so setOrderDateVisible has one view to toggle.
     */
    @BindView(R.id.containerTimeToPrint)
    LinearLayout containerTimeToPrint;

    @BindView(R.id.containerEmployeeToPrint)
    LinearLayout containerEmployeeToPrint;

    @BindView(R.id.containerCustomerNameToPrint)
    LinearLayout containerCustomerNameToPrint;

    @BindView(R.id.containerCardToPrint)
    LinearLayout containerCardToPrint;

    @BindView(R.id.containerPhoneNumberToPrint)
    LinearLayout containerPhoneNumberToPrint;

    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;

    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;

    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;

    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;
    /**
     * Set in bindContentList during construction; it stays null if construction failed before that
     * point.
     */
    PrinterBillAdapter contentAdapter;


    public Temp1K58Print(Context context, PrintInfo printInfo, Bitmap logo) {
        // The whole constructor is in one try block, so a failure at any step is logged and leaves
        // the object partly set up rather than throwing to the caller.
        try {
            this.printInfo = printInfo;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.logo = logo;
            // Passing a null parent inflates the layout on its own, without attaching it to any
            // window.
            rootView = inflater.inflate(getLayoutId(), null);
            // Binding has to come after inflation and before bindContentList, which uses
            // lvContentToPrint.
            ButterKnife.bind(this, rootView);

            bindContentList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public int getLayoutId() {
        return R.layout.temp1_k58_print;
    }


    /**
     * Shows or hides tvBillFooterToPrint, the view that setOrderFooter fills. Hiding it with
     * INVISIBLE keeps its space in the layout.
     */
    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view's height, so the printed receipt keeps the same length
                // whether or not the footer is shown.
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //branch name
    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerBranchToPrint.setVisibility(View.VISIBLE);
            } else {
                containerBranchToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setCusInfoVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerCustomerNameToPrint.setVisibility(View.VISIBLE);
                containerCardToPrint.setVisibility(View.VISIBLE);
                containerPhoneNumberToPrint.setVisibility(View.VISIBLE);
            } else {
                containerCustomerNameToPrint.setVisibility(View.GONE);
                containerCardToPrint.setVisibility(View.GONE);
                containerPhoneNumberToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerEmployeeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerEmployeeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // Numbering is an adapter flag and appears only after the list is redrawn.
                contentAdapter.setNumbered(true);
            } else {
                contentAdapter.setNumbered(false);
            }
            // notifyDataSetChanged makes the list rebuild its rows with the new numbering before
            // the view is captured.
            contentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                // As with the footer, INVISIBLE keeps the tax line's space in the image.
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Shows or hides tvTempCardToPrint, the view that setPayFooter fills; hiding it keeps its
     * space.
     */
    @Override
    public void setThankYouVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerTimeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerTimeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            // The text goes through CommonUtils.removeVietnameseAccents, as in every text setter
            // of this class.
            tvBillFooterToPrint.setText(CommonUtils.removeVietnameseAccents(orderFooter));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current family and switches only between BOLD and NORMAL.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInforToPrint.setText(CommonUtils.removeVietnameseAccents(resAddress));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setResName(String resName) {
        try {
            tvBranchNameToPrint.setText(CommonUtils.removeVietnameseAccents(resName));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogo(Bitmap logo, LogoPosition logoPosition) {
        try {
            if (logo != null) {
                showLogo(logo);
            }
            // The bottom view's drawable stands in for all four views, since showLogo fills them
            // together. With no image loaded, nothing is hidden or moved.
            if (imgLogoBottomToPrint.getDrawable() != null) {
                // Hiding all four first means that exactly one is visible after the switch, or
                // none when logoPosition is null.
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);

                // chuen bi hien thi lai
                if (logoPosition != null) {
                    // The branch text follows the logo. For example, LEFT left-aligns the name and
                    // address and shows only the left image, while TOP and BOTTOM centre them.
                    switch (logoPosition) {
                        case TOP:
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoTopToPrint.setVisibility(View.VISIBLE);
                            break;
                        case RIGHT:
                            tvBranchNameToPrint.setGravity(Gravity.RIGHT);
                            tvBranchInforToPrint.setGravity(Gravity.RIGHT);
                            imgLogoRightToPrint.setVisibility(View.VISIBLE);
                            break;
                        case LEFT:
                            tvBranchNameToPrint.setGravity(Gravity.LEFT);
                            tvBranchInforToPrint.setGravity(Gravity.LEFT);
                            imgLogoLeftToPrint.setVisibility(View.VISIBLE);
                            break;
                        case BOTTOM:
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoBottomToPrint.setVisibility(View.VISIBLE);
                            break;
                        // Any other position leaves all four logo views hidden.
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
    public void setPayFooter(String payFooter) {
        try {
            tvTempCardToPrint.setText(CommonUtils.removeVietnameseAccents(payFooter));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Puts the same bitmap into all four logo views without changing their visibility; setLogo
     * chooses which one to show.
     */
    public void showLogo(Bitmap logoLink) {
        try {
            imgLogoTopToPrint.setImageBitmap(logoLink);
            imgLogoTopToPrint.requestLayout();

            imgLogoRightToPrint.setImageBitmap(logoLink);
            imgLogoRightToPrint.requestLayout();

            imgLogoLeftToPrint.setImageBitmap(logoLink);
            imgLogoLeftToPrint.requestLayout();

            imgLogoBottomToPrint.setImageBitmap(logoLink);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Creates the bill adapter, attaches it to the list and then fills it. This runs inside the
     * constructor, right after binding.
     */
    public void bindContentList() {
        try {
            // The adapter's starting numbering comes from printInfo.isDisplayFoodIndex();
            // setFoodIndexVisible can change it later.
            contentAdapter = new PrinterBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(contentAdapter);
            // A null divider keeps separator lines out of the printed rows.
            lvContentToPrint.setDivider(null);

            // bindData runs only after the adapter is attached, so the data it loads has a list to
            // go into.
            bindData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Bitmap getLogo() {
        return ImagePrintUtils.captureView(rootViewToPrint);
    }

}
