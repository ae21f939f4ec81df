/*
 * Connects a LANPrintSettingControlFragment to the views of its inflated layout through
 * ButterKnife. The constructor looks up each view by id in source, casts it to the expected class
 * and stores it in the matching fragment field. For the fourteen views that react to taps, it also
 * keeps the raw view in a private field of this object and attaches a click listener that calls
 * one no-argument handler on the fragment. unbind reverses both steps: it clears the fragment's
 * view fields, then detaches the listeners and drops the kept views. The constructor runs first,
 * and unbind may follow at most once.
 */
package vn.com.cyretro.qlnh.lanprint;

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

/**
 * Binds the LAN receipt printer settings views and routes their clicks to the fragment's handlers.
 */
public class LANPrintSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * A null value here marks the bindings as released. The click listeners capture the constructor
   * parameter instead, so they keep calling the fragment until unbind detaches them.
   */
  private LANPrintSettingControlFragment target;

  /**
   * Each of these fields holds a clickable view only so that unbind can remove its listener. They
   * mirror fragment fields that unbind nulls before it reaches these.
   */
  private View imgAddPageView;

  private View tvBoldBillFooterView;

  private View tvBoldBranchInforView;

  private View tvBoldBranchNameView;

  private View tvBoldTempCardFooterView;

  private View imgDecrementImageSizeView;

  private View imgIncrementImageSizeView;

  private View tvLogoSizeView;

  private View tvNumPageView;

  private View containerChooseImageView;

  private View btnPrintDraffView;

  private View imgRemovePageView;

  private View tvConnectView;

  private View imgScanDeviceView;

  /**
   * Must run on the UI thread. Any id missing from the layout, or a view of another class, makes the
   * binding throw.
   */
  @UiThread
  public LANPrintSettingControlFragment_ViewBinding(final LANPrintSettingControlFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the untyped lookup result until that result has
    // been cast into the fragment field and also stored in a field here.
    View view;
    // Views without a click handler are found and cast in one call. The quoted description appears
    // only in the exception message, when the id is absent or the view has the wrong class.
    target.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.mstbPrintType = Utils.findRequiredViewAsType(source, R.id.mstbPrintType, "field 'mstbPrintType'", MultiStateToggleButton.class);
    // Bound as a plain View, so whatever widget the layout uses for this id passes the cast.
    target.frmDisableChooseImage = Utils.findRequiredViewAsType(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'", View.class);
    // Clickable views take two steps, lookup and then cast, because the untyped view is also
    // needed for the listener. The description names both the field and the handler, so a failure
    // points at either one.
    view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
    target.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
    // Kept here because unbind must reach this same view to clear its listener after the fragment
    // field has already been nulled.
    tvNumPageView = view;
    // DebouncingOnClickListener drops clicks that arrive before an earlier debounced click has
    // finished its frame, so a quick double tap calls the handler once. The filter is shared by
    // all debounced views, so near-simultaneous taps on two of them also give only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0, the tapped view, is ignored; the handler is called with no arguments.
        target.clickNumPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    imgAddPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    imgRemovePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemovePage();
      }
    });
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // Both print containers are required. If either id is missing, binding throws here and none of
    // the later fields are set.
    target.containerToPrintK80 = Utils.findRequiredViewAsType(source, R.id.containerToPrintK80, "field 'containerToPrintK80'", ScrollView.class);
    target.containerToPrintK58 = Utils.findRequiredViewAsType(source, R.id.containerToPrintK58, "field 'containerToPrintK58'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'clickTvConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    tvConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvConnect();
      }
    });
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraff' and method 'clickPrintDraff'");
    target.btnPrintDraff = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraff'", Button.class);
    btnPrintDraffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintDraff();
      }
    });
    // The three radio buttons and rgCustomHeader are bound as separate fields; binding does not
    // check that the buttons sit inside that group.
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
    target.rbJustBranchName = Utils.findRequiredViewAsType(source, R.id.rbJustBranchName, "field 'rbJustBranchName'", RadioButton.class);
    target.rbJustLogo = Utils.findRequiredViewAsType(source, R.id.rbJustLogo, "field 'rbJustLogo'", RadioButton.class);
    target.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
    target.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
    target.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
    target.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
    target.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
    target.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
    target.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
    target.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
    target.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
    target.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
    target.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvLogoSize, "field 'tvLogoSize' and method 'clickLogoSize'");
    target.tvLogoSize = Utils.castView(view, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
    tvLogoSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogoSize();
      }
    });
    target.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
    target.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
    // The handler name differs from the field name here, as it does for containerChooseImage and
    // clickPhoto. The description string records the pairing.
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    imgScanDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanDevice();
      }
    });
    target.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
    target.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
    tvBoldBranchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBranchName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfor' and method 'clickBoldBranchInfor'");
    target.tvBoldBranchInfor = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfor'", TextView.class);
    tvBoldBranchInforView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBranchInfor();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
    target.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
    tvBoldBillFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBillFooter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
    target.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
    tvBoldTempCardFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldTempCardFooter();
      }
    });
    // The increment and decrement images each get their own listener and handler. The binding
    // itself holds no size value.
    view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
    target.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
    imgIncrementImageSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIncrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
    target.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
    imgDecrementImageSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDecrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
    target.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
    containerChooseImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto();
      }
    });
    // Like frmDisableChooseImage, this is typed as a plain View. As the last lookup, it is reached
    // only when every earlier id was found.
    target.containerLogoLocation = Utils.findRequiredViewAsType(source, R.id.containerLogoLocation, "field 'containerLogoLocation'", View.class);
  }

  /**
   * May be called only once. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the rest of the method reach the fragment after the field has been
    // cleared.
    LANPrintSettingControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references to the old view hierarchy, so those
    // views can be garbage collected while the fragment object itself stays alive.
    target.tvNumPageLabel = null;
    target.edtIP = null;
    target.mstbPageSize = null;
    target.mstbPrintType = null;
    target.frmDisableChooseImage = null;
    target.tvNumPage = null;
    target.imgAddPage = null;
    target.imgRemovePage = null;
    target.imgLogo = null;
    target.containerToPrintK80 = null;
    target.containerToPrintK58 = null;
    target.tvConnect = null;
    target.imgConnect = null;
    target.btnPrintDraff = null;
    target.rbAll = null;
    target.rbJustBranchName = null;
    target.rbJustLogo = null;
    target.rgCustomHeader = null;
    target.cbEmployee = null;
    target.cbFoodIndex = null;
    target.cbCustomerInfo = null;
    target.cbShowPriceZero = null;
    target.cbTime = null;
    target.cbDisplayTax = null;
    target.cbBillNote = null;
    target.etBranchName = null;
    target.etBranchInfor = null;
    target.etBillFooter = null;
    target.tvLogoSize = null;
    target.cbTempCard = null;
    target.etTempCardFooter = null;
    target.imgScanDevice = null;
    target.spnLogoLocation = null;
    target.container = null;
    target.tvBoldBranchName = null;
    target.tvBoldBranchInfor = null;
    target.tvBoldBillFooter = null;
    target.tvBoldTempCardFooter = null;
    target.imgIncrementImageSize = null;
    target.imgDecrementImageSize = null;
    target.containerChooseImage = null;
    target.containerLogoLocation = null;

    // Each listener is an anonymous class holding the fragment, so it is removed before the view
    // reference is dropped. Otherwise any view that is still alive would keep calling into a
    // fragment whose view fields are now null.
    imgAddPageView.setOnClickListener(null);
    imgAddPageView = null;
    tvBoldBillFooterView.setOnClickListener(null);
    tvBoldBillFooterView = null;
    tvBoldBranchInforView.setOnClickListener(null);
    tvBoldBranchInforView = null;
    tvBoldBranchNameView.setOnClickListener(null);
    tvBoldBranchNameView = null;
    tvBoldTempCardFooterView.setOnClickListener(null);
    tvBoldTempCardFooterView = null;
    imgDecrementImageSizeView.setOnClickListener(null);
    imgDecrementImageSizeView = null;
    imgIncrementImageSizeView.setOnClickListener(null);
    imgIncrementImageSizeView = null;
    tvLogoSizeView.setOnClickListener(null);
    tvLogoSizeView = null;
    tvNumPageView.setOnClickListener(null);
    tvNumPageView = null;
    containerChooseImageView.setOnClickListener(null);
    containerChooseImageView = null;
    btnPrintDraffView.setOnClickListener(null);
    btnPrintDraffView = null;
    imgRemovePageView.setOnClickListener(null);
    imgRemovePageView = null;
    tvConnectView.setOnClickListener(null);
    tvConnectView = null;
    // After this, the object holds no references at all. A repeated call fails at the target check
    // before it reaches these already-null fields.
    imgScanDeviceView.setOnClickListener(null);
    imgScanDeviceView = null;
  }
}
