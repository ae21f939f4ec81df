/*
 * Builds an off-screen copy of the receipt from the temp2_k80_print layout, styles it with the
 * same kinds of setters as the preview, and captures it as a bitmap for printing. The constructor
 * inflates and binds the layout itself and then calls initContent, which attaches a
 * PrinterBillAdapter and runs bindData from the base renderer. setLogo loads one bitmap into four
 * image views, shows only the one that matches the position, and aligns the branch name and
 * address to suit it. getLogo passes rootViewToPrint to ImagePrintUtils.captureView. Every method
 * catches any exception and logs it.
 */
package vn.com.cyretro.qlnh.lanprint.temp2k80;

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

public class Temp2K80Print extends BaseReceiptRenderer {
    /**
     * Every field has a ToPrint id, so these are looked up only in the print layout inflated by
     * the constructor.
     */
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;
    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;
    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;
    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    @BindView(R.id.containerTimeToPrint)
    TextView containerTimeToPrint;
    @BindView(R.id.containerEmployeeToPrint)
    LinearLayout containerEmployeeToPrint;
    @BindView(R.id.containerCustomerNameToPrint)
    LinearLayout containerCustomerNameToPrint;
    @BindView(R.id.containerCardToPrint)
    LinearLayout containerCardToPrint;
    @BindView(R.id.containerPhoneNumberToPrint)
    LinearLayout containerPhoneNumberToPrint;
    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;
    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;
    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;
    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;
    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;

    /**
     * Created in initContent; it stays null if binding fails, and setFoodIndexVisible then only
     * logs the error.
     */
    PrinterBillAdapter contentAdapter;

    /**
     * The steps run in a fixed order: the fields inherited from the base renderer are set, the
     * layout is inflated, the views are bound, and only then is the content built, because
     * initContent reads the bound list view.
     */
    public Temp2K80Print(Context mContext, PrintInfo printInfo, Bitmap logo) {
        try {
            this.printInfo = printInfo;
            this.context = mContext;
            this.inflater = LayoutInflater.from(mContext);
            this.logo = logo;
            // The view is inflated with no parent, so it is not attached to any window and is only
            // measured when it is captured.
            rootView = inflater.inflate(getLayoutId(), null);
            // Binding must come before initContent, because every ToPrint field is null until this
            // call.
            ButterKnife.bind(this, rootView);
            initContent();
        } catch (Exception e) {
            // If any step fails, the exception is only logged and the object is left partly built.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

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

    // thứ tự món
    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // The adapter keeps the numbering flag, and notifyDataSetChanged rebuilds the rows
                // with or without item numbers.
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
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tax line's space, so the lines below it do not shift on the
                // printout.
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    // thanh toán thẻ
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
                // GONE removes the time row's space from the printed receipt.
                containerTimeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            tvBillFooterToPrint.setText(orderFooter);
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current family and changes only the weight, so turning
            // bold off gives NORMAL in the same font.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInforToPrint.setText(resAddress);
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            tvBranchNameToPrint.setText(resName);
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogo(Bitmap logo, LogoPosition position) {
        try {
            // A null bitmap skips loading, so the images loaded earlier, if any, are the ones
            // placed.
            if (logo != null) {
                setLogo(logo);
            }
            // The bottom view stands in for all four, since setLogo(Bitmap) fills them together;
            // with no drawable, visibility and gravity are left untouched.
            if (imgLogoBottomToPrint.getDrawable() == null) {
                return;
            } else {
                // All four are hidden first so that at most one is visible; a null position leaves
                // every logo hidden and the text gravity unchanged.
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                if (position != null) {
                    switch (position) {
                        case BOTTOM:
                            // Top and bottom placements centre the header text above or below the
                            // logo.
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoBottomToPrint.setVisibility(View.VISIBLE);
                            break;
                        case TOP:
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoTopToPrint.setVisibility(View.VISIBLE);
                            break;
                        case LEFT:
                            // For example, LEFT left-aligns the name and address and shows only
                            // imgLogoLeftToPrint; RIGHT does the same on the right side.
                            tvBranchNameToPrint.setGravity(Gravity.LEFT);
                            tvBranchInforToPrint.setGravity(Gravity.LEFT);
                            imgLogoLeftToPrint.setVisibility(View.VISIBLE);
                            break;
                        case RIGHT:
                            tvBranchNameToPrint.setGravity(Gravity.RIGHT);
                            tvBranchInforToPrint.setGravity(Gravity.RIGHT);
                            imgLogoRightToPrint.setVisibility(View.VISIBLE);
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
            tvTempCardToPrint.setText(payFooter);
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called by the constructor before binding to choose which layout to inflate.
     */
    public int getLayoutId() {
        return R.layout.temp2_k80_print;
    }

    /**
     * Loads the same bitmap into every position, so setLogo with a position only has to change
     * visibility.
     */
    public void setLogo(Bitmap logo) {
        try {
            imgLogoTopToPrint.setImageBitmap(logo);
            imgLogoTopToPrint.requestLayout();
            imgLogoRightToPrint.setImageBitmap(logo);
            imgLogoRightToPrint.requestLayout();
            imgLogoLeftToPrint.setImageBitmap(logo);
            imgLogoLeftToPrint.requestLayout();
            imgLogoBottomToPrint.setImageBitmap(logo);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void initContent() {
        try {
            // The numbering starts from the print settings; setFoodIndexVisible can change it
            // later.
            this.contentAdapter = new PrinterBillAdapter(this.context, true, printInfo.isDisplayFoodIndex());
            this.lvContentToPrint.setAdapter(this.contentAdapter);
            // A null divider removes the separator lines between item rows on the printout.
            this.lvContentToPrint.setDivider(null);
            // bindData comes from the base renderer and runs only after the adapter is attached.
            bindData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Bitmap getLogo() {
        // Returns whatever ImagePrintUtils.captureView produces from rootViewToPrint, the root of
        // the whole print layout.
        return ImagePrintUtils.captureView(rootViewToPrint);
    }
}
