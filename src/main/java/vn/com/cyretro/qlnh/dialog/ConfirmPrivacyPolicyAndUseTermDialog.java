/*
 * Shows a dialog that asks the user to accept the privacy policy, the terms of service, or both,
 * based on a license check response. newInstance works out which documents to show (dialogType)
 * and whether this is a first agreement or an update (updateType) from that response. initView
 * then fills the title from buildDescription and the body from buildContentSpans.
 * buildContentSpans formats localized templates and makes each document name bold and tappable
 * through privacyLink and termsLink, which forward taps to OnClickListener. Accept is the only
 * visible button. On each resume the window is capped at 80% of the screen height once layout has
 * run.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.CheckLicenseV2Response;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.EType;
import vn.com.cyretro.qlnh.object.service.checklicesenv2.ETypeUpdateConfirm;

public class ConfirmPrivacyPolicyAndUseTermDialog extends BaseDialogFragment {
    /**
     * Receives link taps and the accept tap; null is allowed, and every call site checks for it.
     */
    private OnClickListener listener;

    /**
     * Response the dialog was built from; buildContentSpans reads changesets and publish dates
     * from it, so newInstance must have set it before the view is created.
     */
    private CheckLicenseV2Response license;

    /**
     * One of the EType values, or 0 when newInstance could not find either document; with 0, the
     * body is null and the title is empty.
     */
    private int dialogType;

    /**
     * Compared only against ETypeUpdateConfirm.UPDATE; any other value, including the fallback 0,
     * takes the first-agreement wording.
     */
    private int updateType;
    /**
     * Set in initView and used as the post target in scheduleResize, so it is null until the view
     * has been inflated.
     */
    private LinearLayout rootView;

    /**
     * Returns null when there is no context, or when dialogType matches no EType branch. If a
     * failure escapes a branch's inner try blocks, the outer catch logs it and also returns null.
     */
    private SpannableString buildContentSpans() {
        SpannableString content = null;
        try {
            if (getContext() == null) return null;
            // Update wording adds a publish date and a numbered changeset list; every other
            // updateType takes the shorter first-agreement templates in the else branch.
            if (updateType == ETypeUpdateConfirm.UPDATE.getType()) {
                if (dialogType == EType.BOTH.getType()) {
                    String changeset = "";
                    try {
                        if (license.getPrivacy().getChangeset() != null) {
                            // The list number is fixed by document, not by position: privacy is
                            // always item 1 and terms always item 2. A missing privacy changeset
                            // therefore leaves the list starting at 2.
                            changeset = "1." + license.getPrivacy().getChangeset() + "\n";
                        }

                        if (license.getTermOfService().getChangeset() != null) {
                            changeset = changeset + "2." + license.getTermOfService().getChangeset() + "\n";
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    String date = "";
                    try {
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        // The publish date is expected as a date-time with milliseconds and no
                        // zone, then reformatted as day/month/year. Only the privacy date is shown
                        // when it parses.
                        Date dt = formatter.parse(license.getPrivacy().getPublishDate());
                        date = DateUtils2.formatDate(dt, "dd/MM/yyyy");

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        // Falls back to the terms publish date when the privacy date is null or
                        // unparsable. If this parse also throws, nothing catches it locally, so
                        // the outer catch runs and the whole method returns null.
                        Date dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(license.getTermOfService().getPublishDate());
                        date = DateUtils2.formatDate(dt, "dd/MM/yyyy");
                    }
                    // Argument order must match the placeholders in privacy_description_2_update:
                    // both names, date, changeset title, changeset text, then both names again.
                    String descriptionThird = String.format(getContext().getString(R.string.privacy_description_2_update), getContext().getString(R.string.privacy_policy), getContext().getString(R.string.conditon_text),
                            date,
                            getContext().getString(R.string.changeset_tittle), changeset,
                            getContext().getString(R.string.privacy_policy), getContext().getString(R.string.conditon_text));

                    // indexOf finds only the first occurrence, so each name is styled once even
                    // though it is passed into the template twice.
                    int indexOfChangeset = descriptionThird.indexOf(getContext().getString(R.string.changeset_tittle));
                    // This is the span end, not a length. If the title is absent, the start is -1;
                    // a 10-character title then gives the range -1..9, setSpan throws, and the
                    // catch below keeps only the spans already set.
                    int lengthChangeset = getContext().getString(R.string.changeset_tittle).length() + indexOfChangeset;

                    int indexOfPrivacy = descriptionThird.indexOf(getContext().getString(R.string.privacy_policy));
                    int lengthPrivacy = getContext().getString(R.string.privacy_policy).length() + indexOfPrivacy;

                    int indexOfCondition = descriptionThird.indexOf(getContext().getString(R.string.conditon_text));
                    int lengthCondition = getContext().getString(R.string.conditon_text).length() + indexOfCondition;
                    // An immutable copy of the text, so the INCLUSIVE_EXCLUSIVE flags only matter
                    // for the span ranges and never for later edits.
                    content = new SpannableString(descriptionThird);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The same ClickableSpan object is attached each time the body is built;
                        // it carries no per-text state.
                        content.setSpan(privacyLink, indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(termsLink, indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfChangeset, lengthChangeset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // Returned even if span setting failed partway, so the user still sees the
                    // plain text.
                    return content;
                } else if (dialogType == EType.PRIVACY.getType()) {
                    String changeset = "";
                    try {
                        if (license.getPrivacy().getChangeset() != null) {
                            changeset = "1." + license.getPrivacy().getChangeset() + "\n";
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    String date = "";
                    try {
                        Date dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(license.getPrivacy().getPublishDate());
                        date = DateUtils2.formatDate(dt, "dd/MM/yyyy");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    // Privacy-only and terms-only updates share one template and differ only in
                    // which document name fills it.
                    String descriptionSecond = String.format(getContext().getString(R.string.privacy_description_1_update), getContext().getString(R.string.privacy_policy), date,
                            getContext().getString(R.string.changeset_tittle), changeset,
                            getContext().getString(R.string.privacy_policy));


                    int indexOfChangeset = descriptionSecond.indexOf(getContext().getString(R.string.changeset_tittle));
                    int lengthChangeset = getContext().getString(R.string.changeset_tittle).length() + indexOfChangeset;

                    int indexOfPrivacy = descriptionSecond.indexOf(getContext().getString(R.string.privacy_policy));
                    int lengthPrivacy = getContext().getString(R.string.privacy_policy).length() + indexOfPrivacy;

                    content = new SpannableString(descriptionSecond);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(privacyLink, indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfChangeset, lengthChangeset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return content;
                } else if (dialogType == EType.TERM_OF_SERVICE.getType()) {
                    String changeset = "";
                    try {
                        if (license.getTermOfService().getChangeset() != null) {
                            changeset = "1." + license.getTermOfService().getChangeset() + "\n";
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    String date = "";
                    try {
                        Date dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(license.getTermOfService().getPublishDate());
                        date = DateUtils2.formatDate(dt, "dd/MM/yyyy");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    // Same template as the privacy-only branch, with the terms name in place of
                    // the privacy name.
                    String descriptionFirst = String.format(getContext().getString(R.string.privacy_description_1_update), getContext().getString(R.string.conditon_text), date,
                            getContext().getString(R.string.changeset_tittle), changeset,
                            getContext().getString(R.string.conditon_text));


                    int indexOfChangeset = descriptionFirst.indexOf(getContext().getString(R.string.changeset_tittle));
                    int lengthChangeset = getContext().getString(R.string.changeset_tittle).length() + indexOfChangeset;

                    int indexOfCondition = descriptionFirst.indexOf(getContext().getString(R.string.conditon_text));
                    int lengthCondition = getContext().getString(R.string.conditon_text).length() + indexOfCondition;

                    content = new SpannableString(descriptionFirst);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(termsLink, indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfChangeset, lengthChangeset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return content;
                }
            } else {
                if (dialogType == EType.BOTH.getType()) {

                    // The first agreement for both documents uses privacy_description_1 with both
                    // names and no date or changeset.
                    String descriptionFirst = String.format(getContext().getString(R.string.privacy_description_1), getContext().getString(R.string.privacy_policy),
                            getContext().getString(R.string.conditon_text));

                    int indexOfPrivacy = descriptionFirst.indexOf(getContext().getString(R.string.privacy_policy));
                    int lengthPrivacy = getContext().getString(R.string.privacy_policy).length() + indexOfPrivacy;
                    int indexOfCondition = descriptionFirst.indexOf(getContext().getString(R.string.conditon_text));
                    int lengthCondition = getContext().getString(R.string.conditon_text).length() + indexOfCondition;

                    content = new SpannableString(descriptionFirst);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(privacyLink, indexOfPrivacy, lengthPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(termsLink, indexOfCondition, lengthCondition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return content;
                } else if (dialogType == EType.PRIVACY.getType()) {

                    // The single-document first agreement passes the same name twice to
                    // privacy_description_2; only its first occurrence becomes a link.
                    String descriptionSecond = String.format(getContext().getString(R.string.privacy_description_2), getContext().getString(R.string.privacy_policy)
                            , getContext().getString(R.string.privacy_policy));

                    int indexOfPrivacy2 = descriptionSecond.indexOf(getContext().getString(R.string.privacy_policy));
                    int lengthPrivacy2 = getContext().getString(R.string.privacy_policy).length() + indexOfPrivacy2;

                    content = new SpannableString(descriptionSecond);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfPrivacy2, lengthPrivacy2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.setSpan(privacyLink, indexOfPrivacy2, lengthPrivacy2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return content;
                } else if (dialogType == EType.TERM_OF_SERVICE.getType()) {

                    // Same template as the privacy-only case, filled with the terms name.
                    String descriptionThird = String.format(getContext().getString(R.string.privacy_description_2), getContext().getString(R.string.conditon_text)
                            , getContext().getString(R.string.conditon_text));

                    int indexOfCondition3 = descriptionThird.indexOf(getContext().getString(R.string.conditon_text));
                    int lengthCondition3 = getContext().getString(R.string.conditon_text).length() + indexOfCondition3;

                    content = new SpannableString(descriptionThird);
                    try {
                        content.setSpan(new StyleSpan(Typeface.BOLD), indexOfCondition3, lengthCondition3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        content.setSpan(termsLink, indexOfCondition3, lengthCondition3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return content;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached only after a caught failure or an unmatched dialogType, so content is still null
        // here.
        return content;
    }

    /**
     * A field initializer, so it exists before initView calls buildContentSpans. Tapping the span
     * asks the listener to show the privacy policy.
     */
    private ClickableSpan privacyLink = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View widget) {
            try {
                if (listener != null) {
                    listener.onClickPrivacy();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color from the superclass but drops the underline, so the names look
            // bold rather than hyperlinked.
            ds.setUnderlineText(false);
        }
    };

    /**
     * Tapping the span forwards to onClickUseAgreement; the drawing matches privacyLink.
     */
    private ClickableSpan termsLink = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClickUseAgreement();
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * license must be non-null, since getType() is called on it first. All state is stored in
     * fields; the Bundle passed to setArguments stays empty.
     */
    public static ConfirmPrivacyPolicyAndUseTermDialog newInstance(OnClickListener listener, CheckLicenseV2Response license) {
        Bundle args = new Bundle();
        ConfirmPrivacyPolicyAndUseTermDialog fragment = new ConfirmPrivacyPolicyAndUseTermDialog();
        fragment.dialogType = license.getType();
        fragment.listener = listener;
        fragment.license = license;

        if (license.getPrivacy() != null && license.getPrivacy().getAgreetype() != null) {
            fragment.updateType = license.getPrivacy().getAgreetype();
            // getAgreetype() can be null, so it is compared with an int field; the value is
            // unboxed and compared by value. For example, privacy X and terms Y with Y ≠ X becomes
            // UPDATE, so any disagreement between the documents shows the update wording.
            if (license.getTermOfService() != null && license.getTermOfService().getAgreetype() != null && license.getTermOfService().getAgreetype() != fragment.updateType) {
                fragment.updateType = ETypeUpdateConfirm.UPDATE.getType();
            }
        } else if (license.getTermOfService() != null && license.getTermOfService().getAgreetype() != null) {
            // With no usable privacy agreetype, the terms value decides alone; with neither,
            // updateType falls back to 0.
            fragment.updateType = license.getTermOfService().getAgreetype();
        } else {
            fragment.updateType = 0;
        }

        try {
            // A type of 0 in the response means the document set is inferred from which ids are
            // present: privacy only gives PRIVACY, both give BOTH, terms only gives
            // TERM_OF_SERVICE, and neither leaves 0.
            if (fragment.dialogType == 0) {
                if (license.getPrivacy() != null && license.getPrivacy().getId() != null) {
                    fragment.dialogType = EType.PRIVACY.getType();
                    if (license.getTermOfService() != null && license.getTermOfService().getId() != null) {
                        fragment.dialogType = EType.BOTH.getType();
                    }
                } else if (license.getTermOfService() != null && license.getTermOfService().getId() != null) {
                    fragment.dialogType = EType.TERM_OF_SERVICE.getType();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getDialogWidth() {
        try {
            if (getResources().getBoolean(R.bool.isTab)) {
                return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.5);
            }
            return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9d);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 400;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_privacy_policy_and_user_term;
    }

    @Override
    public String getTAG() {
        // The dialog exposes no tag string; callers get null.
        return null;
    }

    @Override
    protected void initView(View viewRoot) {
        try {
            TextView tvTittlePrivacy = viewRoot.findViewById(R.id.tvTittlePrivacy);
            TextView tvContentPrivacy = viewRoot.findViewById(R.id.tvContentPrivacy);
            View btnCancel = viewRoot.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = viewRoot.findViewById(R.id.dialog_key_btnAccept);
            rootView = viewRoot.findViewById(R.id.root_view);
            // With cancel hidden, accepting is the only way out through the buttons.
            btnCancel.setVisibility(View.GONE);
            btnAccept.setText(getString(R.string.confirm_dialog_privacy));
            // Dismisses first, then notifies, so the listener runs after the dialog has been asked
            // to close.
            btnAccept.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClickAccept();
                }
            });
            // Without this movement method, the ClickableSpans in the body never receive taps.
            tvContentPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

            // The title and body are built independently from the same dialogType and updateType,
            // so both must be set before the view is created.
            tvTittlePrivacy.setText(buildDescription());
            tvContentPrivacy.setText(buildContentSpans());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Chooses the _uptate variants for updates; BOTH passes two names, and each single-document
     * case passes one name to a shared template. Returns an empty string when there is no context
     * or no matching dialogType.
     */
    private String buildDescription() {
        String description = "";
        try {
            if (getContext() == null) return description;
            if (dialogType == EType.BOTH.getType()) {
                description = updateType == ETypeUpdateConfirm.UPDATE.getType() ? String.format(
                        getContext().getString(R.string.dialog_privacy_description_uptate_), getContext().getString(R.string.privacy_policy), getContext().getString(R.string.conditon_text)
                ) : String.format(getContext().getString(R.string.dialog_privacy_description_), getContext().getString(R.string.privacy_policy),
                        getContext().getString(R.string.conditon_text));
            } else if (dialogType == EType.TERM_OF_SERVICE.getType()) {
                description = updateType == ETypeUpdateConfirm.UPDATE.getType() ? String.format(
                        getContext().getString(R.string.dialog_privacy_description_uptate), getContext().getString(R.string.conditon_text)
                ) : String.format(getContext().getString(R.string.dialog_privacy_description), getContext().getString(R.string.conditon_text));
            } else if (dialogType == EType.PRIVACY.getType()) {
                description = updateType == ETypeUpdateConfirm.UPDATE.getType() ? String.format(
                        getContext().getString(R.string.dialog_privacy_description_uptate), getContext().getString(R.string.privacy_policy)
                ) : String.format(getContext().getString(R.string.dialog_privacy_description), getContext().getString(R.string.privacy_policy));
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return description;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the height cap is rechecked after returning to the dialog.
        scheduleResize();
    }

    /**
     * rootView is null if initView failed before assigning it; the resulting exception is caught
     * here. Posting delays the resize until after the pending layout pass.
     */
    private void scheduleResize() {
        try {
            // Resize once the layout has been measured
            rootView.post(this::resizeWindow);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Resize dialog
     */
    private void resizeWindow() {
        try {
            // The cap is 80% of the screen height; for example, a 2000 px screen gives 1600.
            int screenHeight = (int) (CommonUtils.getScreenHeight(requireActivity()) * 0.8);
            // The window changes only when the measured decor is taller than the cap. With 1800 px
            // against 1600, it becomes getDialogWidth() by 1600; shorter dialogs keep their size.
            if (getDialog().getWindow().getDecorView().getHeight() > screenHeight) {
                getDialog().getWindow().setLayout(getDialogWidth(), screenHeight);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The host implements this to open each document and to record acceptance; all three calls
     * happen on the UI thread from click handling.
     */
    public interface OnClickListener {
        void onClickPrivacy();

        void onClickUseAgreement();

        void onClickAccept();
    }
}
