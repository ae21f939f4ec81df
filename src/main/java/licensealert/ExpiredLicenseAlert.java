package licensealert;

import android.content.Context;

/**
 * The licence notice of an expiring or expired licence; it cannot be turned off, only acted on.
 */
public class ExpiredLicenseAlert extends LicenseAlert {

    public ExpiredLicenseAlert(Context context, String productPackCode, int remainDay, int overDay) {
        super(context, productPackCode);
        describe(remainDay, overDay);
    }
}
