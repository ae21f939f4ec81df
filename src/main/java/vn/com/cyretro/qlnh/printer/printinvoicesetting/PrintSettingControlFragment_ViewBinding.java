/*
 * The constructor looks up each view by ID inside source, casts it to the type the fragment field
 * expects and stores it on the fragment. For the nineteen clickable views it also keeps its own
 * reference and installs a Butter Knife DebouncingOnClickListener that forwards to a fragment
 * method. unbind reverses this once: it clears every fragment field, then removes the nineteen
 * listeners and drops its own references, and a second call throws IllegalStateException. A
 * missing view, or a view of the wrong class, makes construction throw, and the message names the
 * field and any handler.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;

/**
 * Binds the views and handlers of PrintSettingControlFragment; every view named here is required.
 */
public class PrintSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a second unbind is detected.
   */
  private PrintSettingControlFragment target;

  /**
   * Each view... field keeps a clickable view only so unbind can detach its listener; the
   * fragment's own field for the same view is cleared separately.
   */
  private View viewContainerChooseImage;

  private View viewTvLogoSize;

  private View viewImgIncrementImageSize;

  private View viewImgDecrementImageSize;

  private View viewImgScanDevice;

  private View viewTvNumPage;

  private View viewImgRemovePage;

  private View viewImgAddPage;

  /**
   * Named after the layout ID tvOpenCashBox, not after the fragment field tvTestOpenCashBox.
   */
  private View viewTvOpenCashBox;

  /**
   * Named after the layout ID btnPrintDraff, not after the fragment field btnPrintDraft.
   */
  private View viewBtnPrintDraff;

  private View viewTvConnect;

  private View viewTvBoldCompanyInfo;

  private View viewTvBoldCompany;

  private View viewTvBoldTaxCode;

  private View viewTvBoldTempCardFooter;

  private View viewTvBoldBillFooter;

  private View viewTvBoldBranchName;

  private View viewTvBoldBranchInfor;

  private View viewTvConfigCommand;

  /**
   * Must run on the main thread because it reads views and sets listeners. source must already
   * contain the fragment's whole layout, since every lookup is required and throws if the view is
   * absent.
   */
  @UiThread
  public PrintSettingControlFragment_ViewBinding(final PrintSettingControlFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view. It holds the raw View between lookup and
    // cast, so the same object can be stored, kept for unbind and given a listener.
    View view;
    // Views that need no handler are looked up and cast in one call, as here.
    target.cbConnectWithCashBox = Utils.findRequiredViewAsType(source, R.id.cbConnectWithCashBox, "field 'cbConnectWithCashBox'", CheckBox.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The description names both the field and the click method, so the exception for a missing
    // containerChooseImage points at both.
    view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
    // castView checks the found view against FrameLayout and throws with the field name on a
    // mismatch, rather than failing later with a plain ClassCastException.
    target.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
    viewContainerChooseImage = view;
    // Butter Knife's debouncing listener shares one enabled flag across all such listeners. After
    // any click it disables them, posts a re-enable to the view's queue and then calls the
    // handler, so a second tap on any debounced view before that post runs is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhoto();
      }
    });
    target.lnSettingLogo = Utils.findRequiredViewAsType(source, R.id.lnSettingLogo, "field 'lnSettingLogo'", LinearLayout.class);
    // The three radio buttons are bound before their group rgCustomHeader; the order does not
    // matter, because each view is found in source on its own.
    target.rbJustLogo = Utils.findRequiredViewAsType(source, R.id.rbJustLogo, "field 'rbJustLogo'", RadioButton.class);
    target.rbJustBranchName = Utils.findRequiredViewAsType(source, R.id.rbJustBranchName, "field 'rbJustBranchName'", RadioButton.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
    target.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
    target.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tvLogoSize, "field 'tvLogoSize' and method 'clickLogoSize'");
    target.tvLogoSize = Utils.castView(view, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
    viewTvLogoSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogoSize();
      }
    });
    // Increment and decrement are separate views with separate handlers. Because the debounce is
    // shared, tapping one and then the other before the re-enable runs only runs the first
    // handler.
    view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
    target.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
    viewImgIncrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIncrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
    target.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
    viewImgDecrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDecrementImageSize();
      }
    });
    // Bound without a listener here, so any click handling for imgLogo has to be set by the
    // fragment itself.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // imgScanDevice is the view with the scanDevice handler; lnScanDevice, further down, is bound
    // with no handler.
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    viewImgScanDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDevice();
      }
    });
    // Kept as a plain View with no cast, so the layout may use any view class for
    // frmDisableChooseImage; the same holds for containerLogoLocation and lnConfigCommand.
    target.frmDisableChooseImage = Utils.findRequiredView(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'");
    // No CheckBox gets a listener in this binding, so any reaction to checking one has to be set
    // up by the fragment.
    target.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
    target.cbUseOrderWaitingNoToServe = Utils.findRequiredViewAsType(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
    target.cbDisplayGuessQuantity = Utils.findRequiredViewAsType(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    // Custom view classes such as MultiStateToggleButton are checked like platform ones, so the
    // layout must declare that class or a subclass of it.
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    // tvNumPage, imgRemovePage and imgAddPage each get a handler, while tvNumPageLabel is bound
    // without one.
    view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
    target.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
    viewTvNumPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNumPage();
      }
    });
    target.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewImgRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRemovePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewImgAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddPage();
      }
    });
    // The layout ID tvOpenCashBox fills the field tvTestOpenCashBox; because the names differ,
    // renaming either side must keep this mapping. The field is a raw View, and the handler
    // receives the clicked view as its argument.
    view = Utils.findRequiredView(source, R.id.tvOpenCashBox, "field 'tvTestOpenCashBox' and method 'tvOpenCashBoxClicked'");
    target.tvTestOpenCashBox = view;
    viewTvOpenCashBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvOpenCashBoxClicked(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // Layout ID btnPrintDraff fills the field btnPrintDraft, while the handler clickPrintDraff
    // keeps the Draff spelling. All of them must change together with the layout or the fragment.
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'clickPrintDraff'");
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
    viewBtnPrintDraff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPrintDraff();
      }
    });
    // These IDs use snake case while the fields use camel case; only the R.id name has to match
    // the layout.
    target.sbRatio = Utils.findRequiredViewAsType(source, R.id.sb_ratio, "field 'sbRatio'", SeekBar.class);
    target.tvRatioResult = Utils.findRequiredViewAsType(source, R.id.tv_ratio_result, "field 'tvRatioResult'", TextView.class);
    target.imgAugmentRatio = Utils.findRequiredViewAsType(source, R.id.img_augment_ratio, "field 'imgAugmentRatio'", ImageView.class);
    target.imgAbatementRatio = Utils.findRequiredViewAsType(source, R.id.img_abatement_ratio, "field 'imgAbatementRatio'", ImageView.class);
    target.imgInfoRatio = Utils.findRequiredViewAsType(source, R.id.img_info_ratio, "field 'imgInfoRatio'", ImageView.class);
    target.layoutRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio, "field 'layoutRatio'", LinearLayout.class);
    target.cbHidePowerByCukCuk = Utils.findRequiredViewAsType(source, R.id.cbHidePowerByCukCuk, "field 'cbHidePowerByCukCuk'", CheckBox.class);
    target.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
    target.mstbPrintTemplate = Utils.findRequiredViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    // edtIP is checked against the custom auto-complete text view class named in the cast, so a
    // plain EditText in the layout would fail.
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    // Only tvConnect gets a handler. imgConnect, above, is bound without one, so taps on it do not
    // reach clickTvConnect through this binding.
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'clickTvConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    viewTvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTvConnect();
      }
    });
    // rdGroupCashBox, llSettingOpenCashBox and lnOpenCashBoxContainer are bound with no handler;
    // among the cash-box views, only tvOpenCashBox gets one here.
    target.rdGroupCashBox = Utils.findRequiredViewAsType(source, R.id.rdGroupCashBox, "field 'rdGroupCashBox'", RadioGroup.class);
    target.llVATInvoiceSetting = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceSetting, "field 'llVATInvoiceSetting'", LinearLayout.class);
    target.llSettingOpenCashBox = Utils.findRequiredViewAsType(source, R.id.llSettingOpenCashBox, "field 'llSettingOpenCashBox'", LinearLayout.class);
    // The seven tvBold views, from tvBoldCompanyInfo to tvBoldBranchInfor, follow one pattern:
    // each gets its own debounced handler, while the EditText fields such as edtCompany and
    // etBillFooter are bound with no handler.
    view = Utils.findRequiredView(source, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo' and method 'onTvBoldCompanyInfoClicked'");
    target.tvBoldCompanyInfo = Utils.castView(view, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo'", TextView.class);
    viewTvBoldCompanyInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldCompanyInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldCompany, "field 'tvBoldCompany' and method 'onTvBoldCompanyClicked'");
    target.tvBoldCompany = Utils.castView(view, R.id.tvBoldCompany, "field 'tvBoldCompany'", TextView.class);
    viewTvBoldCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldCompanyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode' and method 'onTvBoldTaxCodeClicked'");
    target.tvBoldTaxCode = Utils.castView(view, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode'", TextView.class);
    viewTvBoldTaxCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldTaxCodeClicked();
      }
    });
    target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
    target.edtCompany = Utils.findRequiredViewAsType(source, R.id.edtCompany, "field 'edtCompany'", EditText.class);
    target.edtCompanyInfo = Utils.findRequiredViewAsType(source, R.id.edtCompanyInfo, "field 'edtCompanyInfo'", EditText.class);
    target.lnTemp = Utils.findRequiredViewAsType(source, R.id.lnTemp, "field 'lnTemp'", LinearLayout.class);
    target.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
    target.lnOpenCashBoxContainer = Utils.findRequiredViewAsType(source, R.id.lnOpenCashBoxContainer, "field 'lnOpenCashBoxContainer'", LinearLayout.class);
    target.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
    target.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
    viewTvBoldTempCardFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldTempCardFooter();
      }
    });
    target.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
    target.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
    target.cbDisplayOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.cbDisplayOrderPartnerCode, "field 'cbDisplayOrderPartnerCode'", CheckBox.class);
    target.lnPageSize = Utils.findRequiredViewAsType(source, R.id.lnPageSize, "field 'lnPageSize'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
    target.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
    viewTvBoldBillFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBillFooter();
      }
    });
    target.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
    target.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
    viewTvBoldBranchName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBranchName();
      }
    });
    target.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
    // Layout ID tvBoldBranchInfor fills the field tvBoldBranchInfo, while the handler
    // clickBoldBranchInfor and the kept reference viewTvBoldBranchInfor keep the Infor spelling,
    // as etBranchInfor below does.
    view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo' and method 'clickBoldBranchInfor'");
    target.tvBoldBranchInfo = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo'", TextView.class);
    viewTvBoldBranchInfor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBranchInfor();
      }
    });
    target.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
    target.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
    target.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
    target.lnScanDevice = Utils.findRequiredViewAsType(source, R.id.lnScanDevice, "field 'lnScanDevice'", LinearLayout.class);
    target.cbShowQROrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.cbShowQROrderDelivery5Food, "field 'cbShowQROrderDelivery5Food'", CheckBox.class);
    target.cbShowQROrderOnline = Utils.findRequiredViewAsType(source, R.id.cbShowQROrderOnline, "field 'cbShowQROrderOnline'", CheckBox.class);
    target.lnMEDescription = Utils.findRequiredViewAsType(source, R.id.lnMEDescription, "field 'lnMEDescription'", LinearLayout.class);
    target.edtQrMeDes = Utils.findRequiredViewAsType(source, R.id.edtQrMeDes, "field 'edtQrMeDes'", EditText.class);
    target.cbME = Utils.findRequiredViewAsType(source, R.id.cbME, "field 'cbME'", CheckBox.class);
    // Layout ID lnME fills the field lnMe; because the case differs, a search for one name will
    // not find the other.
    target.lnMe = Utils.findRequiredViewAsType(source, R.id.lnME, "field 'lnMe'", LinearLayout.class);
    // spDisplayItemType only needs to be a platform Spinner. spnChooseCashBoxType, below, must be
    // the custom dropdown spinner, so a plain Spinner there fails the cast.
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    target.spnChooseCashBoxType = Utils.findRequiredViewAsType(source, R.id.spnChooseCashBoxType, "field 'spnChooseCashBoxType'", MyUnderDropdownSpinner.class);
    target.containerLogoLocation = Utils.findRequiredView(source, R.id.containerLogoLocation, "field 'containerLogoLocation'");
    // Like tvTestOpenCashBox, tvConfigCommand is stored as a raw View, and its handler receives
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.tvConfigCommand, "field 'tvConfigCommand' and method 'tvConfigCommandClicked'");
    target.tvConfigCommand = view;
    viewTvConfigCommand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvConfigCommandClicked(v);
      }
    });
    target.lnConfigCommand = Utils.findRequiredView(source, R.id.lnConfigCommand, "field 'lnConfigCommand'");
    target.cbShowAdditionPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowAdditionPriceZero, "field 'cbShowAdditionPriceZero'", CheckBox.class);
    target.cbShowQRBankAccount = Utils.findRequiredViewAsType(source, R.id.cbShowQRBankAccount, "field 'cbShowQRBankAccount'", CheckBox.class);
    target.llQRBankAccount = Utils.findRequiredViewAsType(source, R.id.llQRBankAccount, "field 'llQRBankAccount'", LinearLayout.class);
    target.spnChooseBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.spnChooseBeneficialAccount, "field 'spnChooseBeneficialAccount'", MyUnderDropdownSpinner.class);
    target.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
    target.edtAccountNumber = Utils.findRequiredViewAsType(source, R.id.edtAccountNumber, "field 'edtAccountNumber'", EditText.class);
    target.edtAccountHolder = Utils.findRequiredViewAsType(source, R.id.edtAccountHolder, "field 'edtAccountHolder'", EditText.class);
    // Last lookup. A view added to the fragment needs a line here and a null in unbind; if it is
    // clickable, it also needs a kept reference whose listener unbind removes.
    target.edtAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.edtAdditionalInfo, "field 'edtAdditionalInfo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and this.target is cleared before any other work. The fields
    // below can still be reached through the local, while a repeat call already sees null and
    // throws.
    PrintSettingControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references into the view tree. After unbind the
    // fragment must not use any of these fields, or it gets a NullPointerException.
    target.cbConnectWithCashBox = null;
    target.container = null;
    target.containerChooseImage = null;
    target.lnSettingLogo = null;
    target.rbJustLogo = null;
    target.rbJustBranchName = null;
    target.rbAll = null;
    target.rgCustomHeader = null;
    target.spnLogoLocation = null;
    target.tvLogoSize = null;
    target.imgIncrementImageSize = null;
    target.imgDecrementImageSize = null;
    target.imgLogo = null;
    target.imgScanDevice = null;
    target.frmDisableChooseImage = null;
    target.cbShowPriceZero = null;
    target.cbUseOrderWaitingNoToServe = null;
    target.cbDisplayGuessQuantity = null;
    target.mstbPageSize = null;
    target.tvNumPage = null;
    target.tvNumPageLabel = null;
    target.imgRemovePage = null;
    target.imgAddPage = null;
    target.tvTestOpenCashBox = null;
    target.scrollView = null;
    target.btnPrintDraft = null;
    target.sbRatio = null;
    target.tvRatioResult = null;
    target.imgAugmentRatio = null;
    target.imgAbatementRatio = null;
    target.imgInfoRatio = null;
    target.layoutRatio = null;
    target.cbHidePowerByCukCuk = null;
    target.cbDisplayTax = null;
    target.mstbPrintTemplate = null;
    target.edtIP = null;
    target.textView12 = null;
    target.imgConnect = null;
    target.tvConnect = null;
    target.rdGroupCashBox = null;
    target.llVATInvoiceSetting = null;
    target.llSettingOpenCashBox = null;
    target.tvBoldCompanyInfo = null;
    target.tvBoldCompany = null;
    target.tvBoldTaxCode = null;
    target.edtTaxCode = null;
    target.edtCompany = null;
    target.edtCompanyInfo = null;
    target.lnTemp = null;
    target.cbCustomerInfo = null;
    target.lnOpenCashBoxContainer = null;
    target.cbTempCard = null;
    target.tvBoldTempCardFooter = null;
    target.etTempCardFooter = null;
    target.cbTime = null;
    target.cbDisplayOrderPartnerCode = null;
    target.lnPageSize = null;
    target.tvBoldBillFooter = null;
    target.etBillFooter = null;
    target.tvBoldBranchName = null;
    target.etBranchName = null;
    target.tvBoldBranchInfo = null;
    target.etBranchInfor = null;
    target.cbEmployee = null;
    target.cbFoodIndex = null;
    target.lnScanDevice = null;
    target.cbShowQROrderDelivery5Food = null;
    target.cbShowQROrderOnline = null;
    target.lnMEDescription = null;
    target.edtQrMeDes = null;
    target.cbME = null;
    target.lnMe = null;
    target.spDisplayItemType = null;
    target.spnChooseCashBoxType = null;
    target.containerLogoLocation = null;
    target.tvConfigCommand = null;
    target.lnConfigCommand = null;
    target.cbShowAdditionPriceZero = null;
    target.cbShowQRBankAccount = null;
    target.llQRBankAccount = null;
    target.spnChooseBeneficialAccount = null;
    target.cbBillNote = null;
    target.edtAccountNumber = null;
    target.edtAccountHolder = null;
    target.edtAdditionalInfo = null;

    // Listeners are removed after the fields are cleared. Each anonymous listener holds the final
    // target parameter, so a listener left on a view would keep the fragment reachable from that
    // view.
    viewContainerChooseImage.setOnClickListener(null);
    viewContainerChooseImage = null;
    viewTvLogoSize.setOnClickListener(null);
    viewTvLogoSize = null;
    viewImgIncrementImageSize.setOnClickListener(null);
    viewImgIncrementImageSize = null;
    viewImgDecrementImageSize.setOnClickListener(null);
    viewImgDecrementImageSize = null;
    viewImgScanDevice.setOnClickListener(null);
    viewImgScanDevice = null;
    viewTvNumPage.setOnClickListener(null);
    viewTvNumPage = null;
    viewImgRemovePage.setOnClickListener(null);
    viewImgRemovePage = null;
    viewImgAddPage.setOnClickListener(null);
    viewImgAddPage = null;
    viewTvOpenCashBox.setOnClickListener(null);
    viewTvOpenCashBox = null;
    viewBtnPrintDraff.setOnClickListener(null);
    viewBtnPrintDraff = null;
    viewTvConnect.setOnClickListener(null);
    viewTvConnect = null;
    viewTvBoldCompanyInfo.setOnClickListener(null);
    viewTvBoldCompanyInfo = null;
    viewTvBoldCompany.setOnClickListener(null);
    viewTvBoldCompany = null;
    viewTvBoldTaxCode.setOnClickListener(null);
    viewTvBoldTaxCode = null;
    viewTvBoldTempCardFooter.setOnClickListener(null);
    viewTvBoldTempCardFooter = null;
    viewTvBoldBillFooter.setOnClickListener(null);
    viewTvBoldBillFooter = null;
    viewTvBoldBranchName.setOnClickListener(null);
    viewTvBoldBranchName = null;
    viewTvBoldBranchInfor.setOnClickListener(null);
    viewTvBoldBranchInfor = null;
    viewTvConfigCommand.setOnClickListener(null);
    // After this the binding holds neither views nor a target and cannot be reused; binding a new
    // view needs a new binding.
    viewTvConfigCommand = null;
  }
}
