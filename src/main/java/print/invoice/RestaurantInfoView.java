/*
 * Builds the header block of a printed invoice: a business name, an address and an optional logo
 * shown at one of four positions. The constructor inflates the layout, finds the child views and
 * then fills them once from the print settings. Nothing refreshes them later. For the Thai-market
 * VAT invoice type the text comes from company fields, falling back to stored option values.
 * Otherwise it comes from the restaurant fields. The logo step runs last, so it can override the
 * visibility and alignment that the text step just set.
 */
package print.invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class RestaurantInfoView extends LinearLayout {
    /**
     * Only the logo view chosen by the logo location is changed in applyLogo; the other three are
     * not touched here.
     */
    ImageView logoTop, logoLeft, logoRight, logoBottom;
    TextView restaurantName;
    TextView restaurantAddress;
    private final PrintInfo printInfo;
    private final SendType invoiceType;

    public RestaurantInfoView(Context context, PrintInfo printInfo, SendType invoiceType) {
        super(context);
        this.invoiceType = invoiceType;
        // Inflates the layout into this view itself, so findViews must run after this call or
        // every lookup returns null.
        LinearLayout.inflate(context, R.layout.view_print_invoice_restaurant_info, this);
        findViews();
        // printInfo must be assigned before populate, which reads it throughout.
        this.printInfo = printInfo;
        populate();
    }

    private void findViews() {
        logoTop = findViewById(R.id.imgLogoTop);
        logoLeft = findViewById(R.id.imgLogoLeft);
        logoRight = findViewById(R.id.imgLogoRight);
        logoBottom = findViewById(R.id.imgLogoBottom);
        restaurantName = findViewById(R.id.tvRestaurantNameReceipt);
        restaurantAddress = findViewById(R.id.tvAddressReceipt);
    }

    private void populate() {
        String restaurantNameValue;
        String restaurantAddressValue;
        boolean isBoldName;
        boolean isBoldAddress;
        // For the Thai VAT type the company fields win, and an empty or null company value falls
        // back to the stored option value; TextUtils.isEmpty treats null as empty.
        if (this.invoiceType == SendType.SEND_VAT_INVOICE_THAI_MARKET) {
            if (!TextUtils.isEmpty(this.printInfo.getCompanyInfo())) {
                restaurantAddressValue = this.printInfo.getCompanyInfo();
            } else
                restaurantAddressValue = CommonUtils.dbOptionValues.getPrintRestaurantInfoVAT();

            if (!TextUtils.isEmpty(this.printInfo.getCompanyName())) {
                restaurantNameValue = this.printInfo.getCompanyName();
            } else
                restaurantNameValue = CommonUtils.dbOptionValues.getPrintHeadquarters();
        } else {
            // Other invoice types use the restaurant fields with no fallback, so an empty value
            // hides that line below.
            restaurantNameValue = this.printInfo.getResName();
            restaurantAddressValue = this.printInfo.getResAddress();
        }
        if (this.invoiceType == SendType.SEND_VAT_INVOICE_THAI_MARKET)
            isBoldName = printInfo.isBoldCompanyName();
        else
            isBoldName = printInfo.isResNameStyle();

        if (this.invoiceType == SendType.SEND_VAT_INVOICE_THAI_MARKET)
            isBoldAddress = printInfo.isBoldCompanyInfo();
        else
            isBoldAddress = printInfo.isResAddressStyle();

        // An empty or null value sets the view to GONE so it takes no space; otherwise the text is
        // set and setTypeface(null, style) keeps the default family in bold or normal.
        if (!TextUtils.isEmpty(restaurantNameValue)) {
            this.restaurantName.setText(restaurantNameValue);
            this.restaurantName.setVisibility(VISIBLE);
            this.restaurantName.setTypeface(null, isBoldName ? Typeface.BOLD : Typeface.NORMAL);
        } else
            this.restaurantName.setVisibility(GONE);

        if (!TextUtils.isEmpty(restaurantAddressValue)) {
            this.restaurantAddress.setText(restaurantAddressValue);
            this.restaurantAddress.setVisibility(VISIBLE);
            this.restaurantAddress.setTypeface(null, isBoldAddress ? Typeface.BOLD : Typeface.NORMAL);
        } else
            this.restaurantAddress.setVisibility(GONE);

        try {
            // Any location other than TOP, LEFT or RIGHT falls to default, so the logo goes into
            // the bottom view.
            switch (printInfo.getLogoLocation()) {
                case TOP:
                    applyLogo(printInfo, logoTop);
                    break;
                case LEFT:
                    applyLogo(printInfo, logoLeft);
                    break;
                case RIGHT:
                    applyLogo(printInfo, logoRight);
                    break;
                default:
                    applyLogo(printInfo, logoBottom);
                    break;
            }
        } catch (IOException e) {
            // A failed logo load is only printed; the name and address already set stay as they
            // are.
            e.printStackTrace();
        }
    }

    private void applyLogo(PrintInfo printInfo,ImageView imageView) throws IOException {
        // Four cases: custom logo with branch name, custom logo only, branch name only, and
        // neither, in which case nothing is changed.
        if (printInfo.isCustomLogoEnable() && printInfo.isDisplayBranchNameEnable()) {
            Bitmap bitmap = MediaUtils.loadScaledLogo(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            if (bitmap != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageBitmap(bitmap);
                // A logo at LEFT aligns the text to START and one at RIGHT aligns it to END; TOP
                // or bottom leaves gravity as it was. This only happens when a bitmap was loaded.
                if(printInfo.getLogoLocation()== LogoPosition.LEFT){
                    restaurantName.setGravity(Gravity.START);
                    restaurantAddress.setGravity(Gravity.START);
                }else if(printInfo.getLogoLocation()== LogoPosition.RIGHT){
                    restaurantName.setGravity(Gravity.END);
                    restaurantAddress.setGravity(Gravity.END);
                }
            }
        } else if (printInfo.isCustomLogoEnable()) {
            Bitmap bitmap = MediaUtils.loadScaledLogo(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            if (bitmap != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
            // With logo only, name and address are hidden even if the bitmap could not be loaded,
            // overriding what populate set.
            restaurantName.setVisibility(GONE);
            restaurantAddress.setVisibility(GONE);
        } else if (printInfo.isDisplayBranchNameEnable()) {
            // Branch name only: the logo view picked by the location is hidden.
            imageView.setVisibility(GONE);
        }
    }
}
