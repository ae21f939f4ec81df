package licensealert;

import android.content.Context;

/**
 * The licence notice of a branch whose licence runs out or has run out; the close button shows
 * when the notice may be turned off.
 */
public class BranchLicenseAlert extends LicenseAlert {

    public BranchLicenseAlert(Context context, String productPackCode, int remainDay, int overDay, boolean allowTurnOff) {
        super(context, productPackCode);
        this.allowTurnOff = allowTurnOff;
        describe(remainDay, overDay);
    }

    /** A notice with its own title and message, and no day count. */
    public BranchLicenseAlert(Context context, String title, String message, boolean allowTurnOff) {
        super(context, null);
        this.allowTurnOff = allowTurnOff;
        this.title = title;
        this.description = message;
    }
}
