/*
 * Inflates a fixed receipt layout, binds its views through ButterKnife, and offers setters that a
 * BaseReceiptRenderer caller uses to fill in the restaurant name, address, footers and logo and to
 * show or hide sections. The whole view is then captured as a bitmap by getLogo. The constructor
 * has to finish first. It fills the inherited printInfo, context, inflater, logo and rootView
 * fields, binds the views and builds the item list adapter, and every later setter works on those
 * bound views. Each setter wraps its work in try/catch and logs failures through
 * CommonUtils.logException, so callers never see an exception from them.
 */
package vn.com.cyretro.qlnh.lanprint.temp1k80;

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

public class Temp1K80Print extends BaseReceiptRenderer {

    /**
     * The views below are assigned by Temp1K80Print_ViewBinding when ButterKnife.bind runs in the
     * constructor. They stay null before that and again after unbind.
     */
    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;
    @BindView(R.id.containerPhoneNumberToPrint)
    LinearLayout containerPhoneNumberToPrint;
    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;
    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;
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
    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    @BindView(R.id.containerCardToPrint)
    LinearLayout containerCardToPrint;
    @BindView(R.id.containerCustomerNameToPrint)
    LinearLayout containerCustomerNameToPrint;
    @BindView(R.id.containerEmployeeToPrint)
    LinearLayout containerEmployeeToPrint;
    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;
    /**
     * Despite its container-style name, this id is bound and cast as a TextView. Any layout change
     * to it must keep the field type and the binding in step.
     */
    @BindView(R.id.containerTimeToPrint)
    TextView containerTimeToPrint;
    /**
     * This field is not bound by ButterKnife. initContent creates it, and setFoodIndexVisible
     * later toggles numbering on the same instance.
     */
    PrinterBillAdapter contentAdapter;


    public Temp1K80Print(Context context, PrintInfo printInfo, Bitmap logo) {
        try {
            this.printInfo = printInfo;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logo = logo;
            // Inflating with a null parent gives a standalone tree that this class never attaches
            // to a window. The root's layout_ attributes are therefore not applied.
            rootView = inflater.inflate(getLayoutId(), null);
            // Binding must follow inflation and come before initContent, which uses
            // lvContentToPrint.
            ButterKnife.bind(this, rootView);
            initContent();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean visible) {
        try {
            if (visible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean visible) {
        try {
            if (visible) {
                containerBranchToPrint.setVisibility(View.VISIBLE);
            } else {
                containerBranchToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setCusInfoVisible(boolean visible) {
        // One flag drives the customer name, card and phone rows together.
        try {
            if (visible) {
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
    public void setServiceVisible(boolean visible) {
        try {
            if (visible) {
                containerEmployeeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerEmployeeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean visible) {
        // Numbering is a row-level setting held by the adapter, so notifyDataSetChanged is needed
        // to redraw the rows with it. This relies on initContent having created contentAdapter.
        try {
            if (visible) {
                contentAdapter.setNumbered(true);
            } else {
                contentAdapter.setNumbered(false);
            }
            contentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean visible) {
        try {
            if (visible) {
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setThankYouVisible(boolean visible) {
        try {
            if (visible) {
                tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderDateVisible(boolean visible) {
        try {
            if (visible) {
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
            // As in every text setter here, the text passes through
            // CommonUtils.removeVietnameseAccents before it is shown. requestLayout makes the view
            // remeasure, because new text can change its size.
            tvBillFooterToPrint.setText(CommonUtils.removeVietnameseAccents(orderFooter));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current family and swaps only the style, so passing NORMAL
            // on a bold face clears the bold. The three style setters below follow the same
            // pattern.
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
            // Both this style and the text from setPayFooter go to tvTempCardToPrint, the same
            // view that setThankYouVisible shows or hides.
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
            // A null bitmap keeps whatever image the four views already hold, so a later call can
            // change just the position.
            if (logo != null) {
                setLogoBitmap(logo);
            }
            // setLogoBitmap always fills all four views together, so a drawable on the bottom view
            // stands for all of them. If no image was ever set, visibility and text alignment are
            // left untouched.
            if (imgLogoBottomToPrint.getDrawable() != null) {
                // All four views are hidden first so that at most one is shown afterwards. A null
                // position leaves all four hidden.
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                if (logoPosition != null) {
                    // Name and address alignment follows the logo: TOP and BOTTOM centre both
                    // texts, while RIGHT and LEFT push them to that side. For example,
                    // setLogo(null, LEFT) after an earlier bitmap shows only imgLogoLeftToPrint
                    // and left-aligns both texts.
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
                    }
                }
            }

        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setPayFooter(String resFooter) {
        try {
            tvTempCardToPrint.setText(CommonUtils.removeVietnameseAccents(resFooter));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The constructor calls this before binding, so the returned layout must hold every id the
     * binding looks up. A missing id throws, and the constructor only logs it.
     */
    public int getLayoutId() {
        return R.layout.temp1_k80_print;
    }


    /**
     * The same bitmap goes on all four positions, so setLogo only has to switch visibility.
     */
    public void setLogoBitmap(Bitmap bitmap) {
        try {
            imgLogoTopToPrint.setImageBitmap(bitmap);
            imgLogoTopToPrint.requestLayout();

            imgLogoRightToPrint.setImageBitmap(bitmap);
            imgLogoRightToPrint.requestLayout();

            imgLogoLeftToPrint.setImageBitmap(bitmap);
            imgLogoLeftToPrint.requestLayout();

            imgLogoBottomToPrint.setImageBitmap(bitmap);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The adapter's numbering starts from printInfo.isDisplayFoodIndex(). setDivider(null) removes
     * the separator lines between rows, and bindData runs only once the adapter is attached.
     */
    public void initContent() {
        try {
            this.contentAdapter = new PrinterBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(contentAdapter);
            lvContentToPrint.setDivider(null);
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
