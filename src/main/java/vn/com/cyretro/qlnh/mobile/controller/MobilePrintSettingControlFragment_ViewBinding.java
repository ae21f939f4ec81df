/*
 * Binds a print-settings fragment's layout views into its fields and wires its click handlers,
 * using ButterKnife's Unbinder contract. The constructor looks up each view by id in the source
 * hierarchy, checks its type, and assigns it to the matching fragment field. For fourteen
 * clickable views it also keeps the raw View in a private field and installs a debouncing click
 * listener that calls a no-argument fragment method. unbind() undoes all of this: it nulls every
 * fragment field, removes those listeners, and clears the kept views. The binder is meant to be
 * built once per view hierarchy and unbound once; a second unbind throws.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * Unbinder for MobilePrintSettingControlFragment; the fragment field doubles as the "still bound"
 * flag that unbind checks.
 */
public class MobilePrintSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; the click listeners capture the
   * constructor parameter, not this field, so nulling it does not disconnect them on its own.
   */
  private MobilePrintSettingControlFragment fragment;

  /**
   * Kept only for views that got a click listener, because unbind nulls the fragment's own fields
   * first and then needs these references to remove the listeners.
   */
  private View llSetUpBankAccountView;

  private View tvNumPageView;

  private View imgAddPageView;

  private View imgRemovePageView;

  private View tvBoldBranchNameView;

  private View containerChooseImageView;

  private View imgDecrementImageSizeView;

  private View imgIncrementImageSizeView;

  private View tvBoldBillFooterView;

  private View tvBoldTempCardFooterView;

  private View tvBoldBranchInfoView;

  private View tvBoldTaxCodeView;

  private View tvBoldCompanyView;

  private View tvBoldCompanyInfoView;

  /**
   * Must run on the main thread. Binding is all-or-nothing per view: a missing id or wrong view
   * class makes ButterKnife throw IllegalStateException, and any fields assigned before that point
   * stay set on the fragment.
   */
  @UiThread
  public MobilePrintSettingControlFragment_ViewBinding(MobilePrintSettingControlFragment fragment,
      View source) {
    this.fragment = fragment;
    // Reused for each clickable view: the view is first fetched untyped, so the same object can be
    // cast into the fragment field and also stored for later listener removal.
    View view;
    // The quoted description is used only in ButterKnife's error message, naming the field whose
    // view was missing or of the wrong type.
    fragment.lnMe = Utils.findRequiredViewAsType(source, R.id.lnME, "field 'lnMe'", LinearLayout.class);
    fragment.edtQrMeDes = Utils.findRequiredViewAsType(source, R.id.edtQrMeDes, "field 'edtQrMeDes'", EditText.class);
    fragment.lnMEDescription = Utils.findRequiredViewAsType(source, R.id.lnMEDescription, "field 'lnMEDescription'", LinearLayout.class);
    fragment.cbME = Utils.findRequiredViewAsType(source, R.id.cbME, "field 'cbME'", CheckBox.class);
    fragment.edtPrintName = Utils.findRequiredViewAsType(source, R.id.edt_print_name, "field 'edtPrintName'", MISAEditText.class);
    fragment.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    fragment.mstbPrintTemplate = Utils.findRequiredViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    fragment.cbHidePowerByCukCuk = Utils.findRequiredViewAsType(source, R.id.cbHidePowerByCukCuk, "field 'cbHidePowerByCukCuk'", CheckBox.class);
    fragment.cbPrintQROrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.cbPrintQROrderDelivery5Food, "field 'cbPrintQROrderDelivery5Food'", CheckBox.class);
    fragment.cbShowOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode'", CheckBox.class);
    fragment.cbPrintQROrderOnline = Utils.findRequiredViewAsType(source, R.id.cbPrintQROrderOnline, "field 'cbPrintQROrderOnline'", CheckBox.class);
    fragment.cbShowQRBankAccount = Utils.findRequiredViewAsType(source, R.id.cbShowQRBankAccount, "field 'cbShowQRBankAccount'", CheckBox.class);
    // Clickable-view pattern, repeated below: findRequiredView, castView into the field, keep the
    // View, attach the listener. The description names both the field and the handler method so a
    // failure points at both.
    view = Utils.findRequiredView(source, R.id.llSetUpBankAccount, "field 'llSetUpBankAccount' and method 'openSetUpBankAccount'");
    fragment.llSetUpBankAccount = Utils.castView(view, R.id.llSetUpBankAccount, "field 'llSetUpBankAccount'", LinearLayout.class);
    llSetUpBankAccountView = view;
    // The debouncing listener drops a click that arrives before its re-enable task, posted to the
    // main thread, has run, so a quick double tap calls openSetUpBankAccount once. That guard is
    // shared by every DebouncingOnClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the captured constructor parameter, so this keeps working until unbind
        // removes the listener.
        fragment.openSetUpBankAccount();
      }
    });
    // Scanner, connection and IP-input views are bound without listeners; whatever reacts to them
    // has to be set up by the fragment itself.
    fragment.imgScanDevice = Utils.findRequiredViewAsType(source, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    fragment.tvConnect = Utils.findRequiredViewAsType(source, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    fragment.btnPrintDraff = Utils.findRequiredViewAsType(source, R.id.btnPrintDraff, "field 'btnPrintDraff'", Button.class);
    fragment.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    fragment.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    fragment.linearInputIP = Utils.findRequiredViewAsType(source, R.id.linear_input_ip, "field 'linearInputIP'", LinearLayout.class);
    fragment.imgAbatementRadio = Utils.findRequiredViewAsType(source, R.id.img_abatement_ratio, "field 'imgAbatementRadio'", ImageView.class);
    fragment.imgAugmentRatio = Utils.findRequiredViewAsType(source, R.id.img_augment_ratio, "field 'imgAugmentRatio'", ImageView.class);
    fragment.tvRatioResult = Utils.findRequiredViewAsType(source, R.id.tv_ratio_result, "field 'tvRatioResult'", TextView.class);
    fragment.sbRatio = Utils.findRequiredViewAsType(source, R.id.sb_ratio, "field 'sbRatio'", SeekBar.class);
    fragment.imgInfoRatio = Utils.findRequiredViewAsType(source, R.id.img_info_ratio, "field 'imgInfoRatio'", ImageView.class);
    fragment.layoutPrintRatioValue = Utils.findRequiredViewAsType(source, R.id.layout_print_ratio_value, "field 'layoutPrintRatioValue'", LinearLayout.class);
    fragment.layoutPrintRatioTitle = Utils.findRequiredViewAsType(source, R.id.layout_print_ratio_title, "field 'layoutPrintRatioTitle'", LinearLayout.class);
    fragment.lnPrintTemplate = Utils.findRequiredViewAsType(source, R.id.lnPrintTemplate, "field 'lnPrintTemplate'", LinearLayout.class);
    // The page-count text is clickable while its label next to it is bound plain, so only taps on
    // tvNumPage reach clickNumPage.
    view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
    fragment.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
    tvNumPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickNumPage();
      }
    });
    fragment.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
    // The add and remove page buttons each get their own listener and handler. This binder holds
    // no page count; any limit is up to the fragment's methods.
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
    fragment.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    imgAddPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickAddPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
    fragment.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    imgRemovePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickRemovePage();
      }
    });
    fragment.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
    // Each "bold" text view below is bound next to the EditText it sits with, but the binder does
    // not link the two. The pairing exists only in the fragment's handler.
    view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
    fragment.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
    tvBoldBranchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickBoldBranchName();
      }
    });
    fragment.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
    fragment.lnSettingLogo = Utils.findRequiredViewAsType(source, R.id.lnSettingLogo, "field 'lnSettingLogo'", LinearLayout.class);
    fragment.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
    // The clickable target for choosing a logo is the FrameLayout container, not imgLogo inside
    // it. Taps on imgLogo reach clickPhoto only if they fall through to the container.
    view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
    fragment.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
    containerChooseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickPhoto();
      }
    });
    fragment.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // Bound with findRequiredView and no class argument, so any View subclass at this id is
    // accepted without a type check.
    fragment.frmDisableChooseImage = Utils.findRequiredView(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'");
    // The decrement and increment size buttons only forward clicks. The size shown in tvLogoSize,
    // bound just after, is updated by the fragment and not here.
    view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
    fragment.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
    imgDecrementImageSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickDecrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
    fragment.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
    imgIncrementImageSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickIncrementImageSize();
      }
    });
    fragment.tvLogoSize = Utils.findRequiredViewAsType(source, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
    fragment.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
    // Like frmDisableChooseImage, this is bound untyped, so it can be any View in the layout.
    fragment.containerLogoLocation = Utils.findRequiredView(source, R.id.containerLogoLocation, "field 'containerLogoLocation'");
    fragment.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    fragment.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
    fragment.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
    fragment.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
    fragment.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
    fragment.cbShowAdditionPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowAdditionPriceZero, "field 'cbShowAdditionPriceZero'", CheckBox.class);
    fragment.cbUseOrderWaitingNoToServe = Utils.findRequiredViewAsType(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
    fragment.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
    fragment.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
    fragment.cbDisplayGuessQuantity = Utils.findRequiredViewAsType(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    fragment.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
    // Same clickable pattern as above. The footer EditText bound just before has no listener here.
    view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
    fragment.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
    tvBoldBillFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickBoldBillFooter();
      }
    });
    fragment.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
    fragment.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
    // The temp-card footer has the same trio as the bill footer: checkbox, EditText and clickable
    // bold toggle.
    view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
    fragment.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
    tvBoldTempCardFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickBoldTempCardFooter();
      }
    });
    fragment.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
    // The layout id is tvBoldBranchInfor while the field and handler use "Info", so error messages
    // name the field and not the id. Renaming either side means updating this lookup.
    view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo' and method 'clickBoldBranchInfo'");
    fragment.tvBoldBranchInfo = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo'", TextView.class);
    tvBoldBranchInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickBoldBranchInfo();
      }
    });
    fragment.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
    // Handlers from here on use the onXxxClicked naming instead of clickXxx. The binder treats
    // both styles the same; only the method names the fragment must declare differ.
    view = Utils.findRequiredView(source, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode' and method 'onTvBoldTaxCodeClicked'");
    fragment.tvBoldTaxCode = Utils.castView(view, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode'", TextView.class);
    tvBoldTaxCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTvBoldTaxCodeClicked();
      }
    });
    fragment.edtCompany = Utils.findRequiredViewAsType(source, R.id.edtCompany, "field 'edtCompany'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldCompany, "field 'tvBoldCompany' and method 'onTvBoldCompanyClicked'");
    fragment.tvBoldCompany = Utils.castView(view, R.id.tvBoldCompany, "field 'tvBoldCompany'", TextView.class);
    tvBoldCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTvBoldCompanyClicked();
      }
    });
    fragment.edtCompanyInfo = Utils.findRequiredViewAsType(source, R.id.edtCompanyInfo, "field 'edtCompanyInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo' and method 'onTvBoldCompanyInfoClicked'");
    fragment.tvBoldCompanyInfo = Utils.castView(view, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo'", TextView.class);
    tvBoldCompanyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTvBoldCompanyInfoClicked();
      }
    });
    // The last two bindings have no listeners. Once the constructor returns, every field listed in
    // unbind has been assigned.
    fragment.llVATInvoiceSetting = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceSetting, "field 'llVATInvoiceSetting'", LinearLayout.class);
    fragment.flKeyboardPadding = Utils.findRequiredViewAsType(source, R.id.flKeyboardPadding, "field 'flKeyboardPadding'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the instance field can be cleared at once while the clearing below
    // still has a target.
    MobilePrintSettingControlFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any other work, so the binder counts as unbound even if a later step throws.
    this.fragment = null;

    // Nulling every bound field leaves the fragment with no references into the old view
    // hierarchy. The fragment can then outlive its views without keeping them in memory; the
    // fields must be bound again before use.
    fragment.lnMe = null;
    fragment.edtQrMeDes = null;
    fragment.lnMEDescription = null;
    fragment.cbME = null;
    fragment.edtPrintName = null;
    fragment.mstbPageSize = null;
    fragment.mstbPrintTemplate = null;
    fragment.cbHidePowerByCukCuk = null;
    fragment.cbPrintQROrderDelivery5Food = null;
    fragment.cbShowOrderPartnerCode = null;
    fragment.cbPrintQROrderOnline = null;
    fragment.cbShowQRBankAccount = null;
    fragment.llSetUpBankAccount = null;
    fragment.imgScanDevice = null;
    fragment.tvConnect = null;
    fragment.btnPrintDraff = null;
    fragment.edtIP = null;
    fragment.imgConnect = null;
    fragment.linearInputIP = null;
    fragment.imgAbatementRadio = null;
    fragment.imgAugmentRatio = null;
    fragment.tvRatioResult = null;
    fragment.sbRatio = null;
    fragment.imgInfoRatio = null;
    fragment.layoutPrintRatioValue = null;
    fragment.layoutPrintRatioTitle = null;
    fragment.lnPrintTemplate = null;
    fragment.tvNumPage = null;
    fragment.tvNumPageLabel = null;
    fragment.imgAddPage = null;
    fragment.imgRemovePage = null;
    fragment.etBranchName = null;
    fragment.tvBoldBranchName = null;
    fragment.etBranchInfor = null;
    fragment.lnSettingLogo = null;
    fragment.rgCustomHeader = null;
    fragment.containerChooseImage = null;
    fragment.imgLogo = null;
    fragment.frmDisableChooseImage = null;
    fragment.imgDecrementImageSize = null;
    fragment.imgIncrementImageSize = null;
    fragment.tvLogoSize = null;
    fragment.spnLogoLocation = null;
    fragment.containerLogoLocation = null;
    fragment.spDisplayItemType = null;
    fragment.cbTime = null;
    fragment.cbEmployee = null;
    fragment.cbCustomerInfo = null;
    fragment.cbShowPriceZero = null;
    fragment.cbShowAdditionPriceZero = null;
    fragment.cbUseOrderWaitingNoToServe = null;
    fragment.cbFoodIndex = null;
    fragment.cbBillNote = null;
    fragment.cbDisplayGuessQuantity = null;
    fragment.etBillFooter = null;
    fragment.tvBoldBillFooter = null;
    fragment.cbTempCard = null;
    fragment.etTempCardFooter = null;
    fragment.tvBoldTempCardFooter = null;
    fragment.cbDisplayTax = null;
    fragment.tvBoldBranchInfo = null;
    fragment.edtTaxCode = null;
    fragment.tvBoldTaxCode = null;
    fragment.edtCompany = null;
    fragment.tvBoldCompany = null;
    fragment.edtCompanyInfo = null;
    fragment.tvBoldCompanyInfo = null;
    fragment.llVATInvoiceSetting = null;
    fragment.flKeyboardPadding = null;

    // Removing the listener is needed because it holds the fragment. Without this, a tap on a view
    // that is still attached would call openSetUpBankAccount on a fragment whose fields are now
    // null.
    llSetUpBankAccountView.setOnClickListener(null);
    llSetUpBankAccountView = null;
    // Same detach-then-clear pair for each of the fourteen clickable views. Each kept view is
    // non-null here only because the constructor finished, so a binder whose constructor threw
    // never reaches this point.
    tvNumPageView.setOnClickListener(null);
    tvNumPageView = null;
    imgAddPageView.setOnClickListener(null);
    imgAddPageView = null;
    imgRemovePageView.setOnClickListener(null);
    imgRemovePageView = null;
    tvBoldBranchNameView.setOnClickListener(null);
    tvBoldBranchNameView = null;
    // Detaching clickPhoto from the image container follows the same rule: no handler on the
    // fragment can run from these views after unbind.
    containerChooseImageView.setOnClickListener(null);
    containerChooseImageView = null;
    imgDecrementImageSizeView.setOnClickListener(null);
    imgDecrementImageSizeView = null;
    imgIncrementImageSizeView.setOnClickListener(null);
    imgIncrementImageSizeView = null;
    tvBoldBillFooterView.setOnClickListener(null);
    tvBoldBillFooterView = null;
    tvBoldTempCardFooterView.setOnClickListener(null);
    tvBoldTempCardFooterView = null;
    tvBoldBranchInfoView.setOnClickListener(null);
    tvBoldBranchInfoView = null;
    tvBoldTaxCodeView.setOnClickListener(null);
    tvBoldTaxCodeView = null;
    tvBoldCompanyView.setOnClickListener(null);
    tvBoldCompanyView = null;
    // Last pair. After this the binder keeps no references, and a further unbind is stopped by the
    // null check at the top.
    tvBoldCompanyInfoView.setOnClickListener(null);
    tvBoldCompanyInfoView = null;
  }
}
