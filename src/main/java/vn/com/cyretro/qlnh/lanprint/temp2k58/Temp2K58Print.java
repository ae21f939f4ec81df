/*
 * Builds a 58-mm receipt as an Android view tree and turns it into a bitmap for LAN printing. The
 * constructor inflates the layout, binds its views through ButterKnife and builds the item list,
 * so every setter below assumes the views are bound. The show/hide, text and bold setters change
 * those views in place, and setLogo picks which of four logo slots shows. getLogo then captures
 * the finished root layout. Each method catches and logs its own exceptions instead of passing
 * them to the caller.
 */
package vn.com.cyretro.qlnh.lanprint.temp2k58;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.billprint.PrinterBillAdapter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.lanprint.BaseReceiptRenderer;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.NonScrollListView;

public class Temp2K58Print extends BaseReceiptRenderer {
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;
    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;
    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;
    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;
    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;
    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;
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
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;

    /**
     * Item-list adapter, created once in setupContentList; setFoodIndexVisible changes its
     * numbering afterwards, and it stays null if building the list failed.
     */
    PrinterBillAdapter adapter;

    /**
     * Order matters: printInfo and context must be set before setupContentList reads them, and the
     * views must be bound before anything touches them. Any failure is only logged, so the object
     * can come back partly built.
     */
    public Temp2K58Print(Context context, PrintInfo printInfo, Bitmap logo) {
        try {
            this.printInfo = printInfo;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logo = logo;
            // Inflated with no parent, so rootView stands alone and is measured only when it is
            // captured.
            this.rootView = inflater.inflate(getLayoutId(), null);
            // ButterKnife fills the @BindView fields from rootView through
            // Temp2K58Print_ViewBinding; before this line they are all null.
            ButterKnife.bind(this, rootView);
            setupContentList();
        } catch (Exception e) {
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

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                adapter.setNumbered(true);
            } else {
                adapter.setNumbered(false);
            }
            // Without this call the list keeps the rows it already built, and the captured bitmap
            // would not show the change.
            adapter.notifyDataSetChanged();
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
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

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
    public void setOrderFooter(String text) {
        try {
            tvBillFooterToPrint.setText(text);
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current font family and only swaps the style. Choosing
            // NORMAL gives a plain face, which also drops any italic.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(),
                    isBold ? Typeface.BOLD : Typeface.NORMAL));
            // Bold text is wider and can wrap onto more lines, so the view is measured again.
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
    public void setResAddress(String text) {
        try {
            tvBranchInforToPrint.setText(text);
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setResName(String text) {
        try {
            tvBranchNameToPrint.setText(text);
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setLogo(Bitmap logo, LogoPosition position) {
        try {
            if (logo != null) {
                setLogoBitmap(logo);
            }
            // setLogoBitmap fills all four slots together, so an empty bottom slot means no logo
            // was ever set; the method then returns and leaves every visibility as it was.
            if (!(imgLogoBottomToPrint.getDrawable() != null))
                return;

            // All slots are hidden first, so at most one shows afterwards.
            imgLogoTopToPrint.setVisibility(View.GONE);
            imgLogoRightToPrint.setVisibility(View.GONE);
            imgLogoLeftToPrint.setVisibility(View.GONE);
            imgLogoBottomToPrint.setVisibility(View.GONE);

            // A null position leaves the logo hidden and the text gravity unchanged.
            if (position == null)
                return;

            // The shop name and address line up with the logo. For RIGHT, both are set to
            // Gravity.RIGHT and only imgLogoRightToPrint shows; TOP and BOTTOM center the text.
            switch (position) {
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
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooter(String text) {
        try {
            tvTempCardToPrint.setText(text);
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Puts the same bitmap into all four slots so that setLogo only has to change visibility when
     * the position changes.
     */
    public void setLogoBitmap(Bitmap logo) {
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

    public void setupContentList() {
        try {
            // The second argument is fixed at true, and the starting numbering comes from
            // printInfo.
            adapter = new PrinterBillAdapter(context, true,
                    printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(adapter);
            // Rows are drawn with no divider lines between them.
            lvContentToPrint.setDivider(null);
            // bindData, defined outside this class, fills the views and list from printInfo and
            // runs after the adapter is attached.
            bindData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public Bitmap getLogo() {
        return ImagePrintUtils.captureView(rootViewToPrint);

    }

    /**
     * The constructor calls this before any subclass fields are set, so an override must not
     * depend on them.
     */
    public int getLayoutId() {
        return R.layout.temp2_k58_print;
    }
}
