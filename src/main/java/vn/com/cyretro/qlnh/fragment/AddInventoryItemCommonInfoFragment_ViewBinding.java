/*
 * Connects one fragment's form views to its fields. The constructor looks up each required view in
 * the inflated layout and stores it on the fragment. For ten of them it also installs a debounced
 * click listener that calls a fragment method. Those ten views are kept in private fields as well,
 * because unbind() first nulls the fragment's fields and then still needs the views to remove
 * their listeners. Until the constructor has run, and again after unbind(), the fragment's bound
 * fields are null.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views of the item common-info layout to the fragment's fields and routes its clicks
 * to the fragment; unbind() undoes both and may run only once per instance.
 */
public class AddInventoryItemCommonInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(). A null here is what makes a second unbind()
   * throw.
   */
  private AddInventoryItemCommonInfoFragment target;

  /**
   * Each of these view fields holds the same view as the matching clickable field on the fragment.
   * This lets its listener still be removed after unbind() has nulled the fragment's field.
   */
  private View viewImgBtnAddCategory;

  private View viewImgBtnAddUnit;

  private View viewImgBtnClearItemCode;

  private View viewImgBtnClearItemName;

  private View viewImgBtnClearItemKitchenName;

  private View viewLayoutFoodIndexType;

  private View viewFrImage;

  private View viewEtPrice;

  private View viewEdOriginalPrice;

  private View viewTvItemKitchenNameLabel;

  /**
   * Must run on the UI thread. If a required id is absent from source, or its view has another
   * type, the constructor ends with an exception whose message uses the quoted description, and
   * every later field stays unset.
   */
  @UiThread
  public AddInventoryItemCommonInfoFragment_ViewBinding(final AddInventoryItemCommonInfoFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the plain lookup result until that result is cast,
    // copied to a private field and given its listener.
    View view;
    // findRequiredViewAsType does the lookup and the type cast in one call. It is used for every
    // view that gets no click handler here.
    target.tvQuantityCombo = Utils.findRequiredViewAsType(source, R.id.tvQuantityCombo, "field 'tvQuantityCombo'", TextView.class);
    target.rvRelatedOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rvRelatedOrderDetailList, "field 'rvRelatedOrderDetailList'", RecyclerView.class);
    target.tvTitleBottom = Utils.findRequiredViewAsType(source, R.id.tvTitleBottom, "field 'tvTitleBottom'", TextView.class);
    // Clickable views are looked up in two steps, a plain lookup and then castView, because the
    // uncast View is also kept and given the listener.
    view = Utils.findRequiredView(source, R.id.frImage, "field 'frImage' and method 'clickPhoto'");
    target.frImage = Utils.castView(view, R.id.frImage, "field 'frImage'", FrameLayout.class);
    // Kept so unbind() can still reach this view after target.frImage has been set to null.
    viewFrImage = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so a quick double tap calls clickPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener holds the final target, which keeps the fragment reachable from
        // the view until unbind() replaces the listener with null.
        target.clickPhoto();
      }
    });
    target.tvEditPhoto = Utils.findRequiredViewAsType(source, R.id.tvEditPhoto, "field 'tvEditPhoto'", TextView.class);
    target.progressImage = Utils.findRequiredViewAsType(source, R.id.progressImage, "field 'progressImage'", ProgressBar.class);
    // Field and id names differ here: etCode is read from the view with id edCode. The same
    // pattern holds for etItemKitchenName, etName, etPrice and etDescription.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.edCode, "field 'etCode'", EditText.class);
    target.lnChangeByTime = Utils.findRequiredViewAsType(source, R.id.lnChangeByTime, "field 'lnChangeByTime'", LinearLayout.class);
    target.lnFoodIndexType = Utils.findRequiredViewAsType(source, R.id.lnFoodIndexType, "field 'lnFoodIndexType'", LinearLayout.class);
    target.lnMaterial = Utils.findRequiredViewAsType(source, R.id.lnMaterial, "field 'lnMaterial'", LinearLayout.class);
    target.lnInventoryItemCode = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemCode, "field 'lnInventoryItemCode'", LinearLayout.class);
    target.lnInventoryItemKitchenName = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemKitchenName, "field 'lnInventoryItemKitchenName'", LinearLayout.class);
    target.etItemKitchenName = Utils.findRequiredViewAsType(source, R.id.edItemKitchenName, "field 'etItemKitchenName'", EditText.class);
    target.lnInventoryItemName = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemName, "field 'lnInventoryItemName'", LinearLayout.class);
    target.lnUnit = Utils.findRequiredViewAsType(source, R.id.lnUnit, "field 'lnUnit'", LinearLayout.class);
    target.lnPrice = Utils.findRequiredViewAsType(source, R.id.lnPrice, "field 'lnPrice'", LinearLayout.class);
    target.lnDescription = Utils.findRequiredViewAsType(source, R.id.lnDescription, "field 'lnDescription'", LinearLayout.class);
    target.lnInventoryType = Utils.findRequiredViewAsType(source, R.id.lnInventoryType, "field 'lnInventoryType'", LinearLayout.class);
    target.lnInventoryItemCategory = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemCategory, "field 'lnInventoryItemCategory'", LinearLayout.class);
    // lnCookAt is filled from the view with id lbCookAt, not lnCookAt, so the id and the field
    // name do not match.
    target.lnCookAt = Utils.findRequiredViewAsType(source, R.id.lbCookAt, "field 'lnCookAt'", LinearLayout.class);
    target.lnDrinkType = Utils.findRequiredViewAsType(source, R.id.lnDrinkType, "field 'lnDrinkType'", LinearLayout.class);
    target.lnIsFeature = Utils.findRequiredViewAsType(source, R.id.lnIsFeature, "field 'lnIsFeature'", LinearLayout.class);
    target.lnOriginalPrice = Utils.findRequiredViewAsType(source, R.id.lnOriginalPrice, "field 'lnOriginalPrice'", LinearLayout.class);
    target.lnNotSale = Utils.findRequiredViewAsType(source, R.id.lnNotSale, "field 'lnNotSale'", LinearLayout.class);
    target.lnShowInMenu = Utils.findRequiredViewAsType(source, R.id.lnShowInMenu, "field 'lnShowInMenu'", LinearLayout.class);
    target.lnDetailInfo = Utils.findRequiredViewAsType(source, R.id.lnDetailInfo, "field 'lnDetailInfo'", LinearLayout.class);
    target.lnCommonInfo = Utils.findRequiredViewAsType(source, R.id.lnCommonInfo, "field 'lnCommonInfo'", LinearLayout.class);
    target.lnRelatedOrderDetail = Utils.findRequiredViewAsType(source, R.id.lnRelatedOrderDetail, "field 'lnRelatedOrderDetail'", LinearLayout.class);
    target.relDrinkType = Utils.findRequiredViewAsType(source, R.id.relDrinkType, "field 'relDrinkType'", RelativeLayout.class);
    target.relInventoryType = Utils.findRequiredViewAsType(source, R.id.relInventoryType, "field 'relInventoryType'", RelativeLayout.class);
    target.spnMaterial = Utils.findRequiredViewAsType(source, R.id.spnMaterial, "field 'spnMaterial'", Spinner.class);
    target.spnUnit = Utils.findRequiredViewAsType(source, R.id.spnUnit, "field 'spnUnit'", Spinner.class);
    target.spnFoodIndexType = Utils.findRequiredViewAsType(source, R.id.spnFoodIndexType, "field 'spnFoodIndexType'", Spinner.class);
    // A tap on this layout calls clickIndexLayout. The spnFoodIndexType spinner bound just before
    // it gets no listener from this binding.
    view = Utils.findRequiredView(source, R.id.layoutFoodIndexType, "field 'layoutFoodIndexType' and method 'clickIndexLayout'");
    target.layoutFoodIndexType = Utils.castView(view, R.id.layoutFoodIndexType, "field 'layoutFoodIndexType'", RelativeLayout.class);
    viewLayoutFoodIndexType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIndexLayout();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.spnInventoryCategory = Utils.findRequiredViewAsType(source, R.id.spnInventoryCategory, "field 'spnInventoryCategory'", Spinner.class);
    target.spnCookAt = Utils.findRequiredViewAsType(source, R.id.spnCookAt, "field 'spnCookAt'", Spinner.class);
    target.spnDrinkType = Utils.findRequiredViewAsType(source, R.id.spnDrinkType, "field 'spnDrinkType'", Spinner.class);
    // spnCategoryType is filled from the view with id spnInventoryType, so the field and the id
    // have different names.
    target.spnCategoryType = Utils.findRequiredViewAsType(source, R.id.spnInventoryType, "field 'spnCategoryType'", Spinner.class);
    target.swShowInMenu = Utils.findRequiredViewAsType(source, R.id.swShowInMenu, "field 'swShowInMenu'", SwitchCompat.class);
    // The original price field is bound as an EditText and also gets a click listener that calls
    // selectOriginalPrice, so a tap is routed to the fragment.
    view = Utils.findRequiredView(source, R.id.edOriginalPrice, "field 'edOriginalPrice' and method 'selectOriginalPrice'");
    target.edOriginalPrice = Utils.castView(view, R.id.edOriginalPrice, "field 'edOriginalPrice'", EditText.class);
    viewEdOriginalPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectOriginalPrice();
      }
    });
    // The switches swNotSale, swIsFeature, swChangeByTime and swShowInMenu are only bound; this
    // binding gives none of them a listener.
    target.swNotSale = Utils.findRequiredViewAsType(source, R.id.swNotSale, "field 'swNotSale'", SwitchCompat.class);
    target.swIsFeature = Utils.findRequiredViewAsType(source, R.id.swIsFeature, "field 'swIsFeature'", SwitchCompat.class);
    target.swChangeByTime = Utils.findRequiredViewAsType(source, R.id.swChangeByTime, "field 'swChangeByTime'", SwitchCompat.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.llTaxRate = Utils.findRequiredViewAsType(source, R.id.llTaxRate, "field 'llTaxRate'", LinearLayout.class);
    target.spnTaxRate = Utils.findRequiredViewAsType(source, R.id.spnTaxRate, "field 'spnTaxRate'", Spinner.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'etName'", EditText.class);
    // Like edOriginalPrice, the price EditText is both bound and clickable, and a tap calls
    // enterPrice.
    view = Utils.findRequiredView(source, R.id.edPrice, "field 'etPrice' and method 'enterPrice'");
    target.etPrice = Utils.castView(view, R.id.edPrice, "field 'etPrice'", EditText.class);
    viewEtPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterPrice();
      }
    });
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.edDescription, "field 'etDescription'", EditText.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.lnAddUnit = Utils.findRequiredViewAsType(source, R.id.lnAddUnit, "field 'lnAddUnit'", LinearLayout.class);
    // The two add buttons call addNewUnit and addNewInventoryCategory. The rows lnAddUnit and
    // lnAddInventoryCategory are bound without listeners.
    view = Utils.findRequiredView(source, R.id.imgBtnAddUnit, "field 'imgBtnAddUnit' and method 'addNewUnit'");
    target.imgBtnAddUnit = Utils.castView(view, R.id.imgBtnAddUnit, "field 'imgBtnAddUnit'", ImageButton.class);
    viewImgBtnAddUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewUnit();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnAddCategory, "field 'imgBtnAddCategory' and method 'addNewInventoryCategory'");
    target.imgBtnAddCategory = Utils.castView(view, R.id.imgBtnAddCategory, "field 'imgBtnAddCategory'", ImageButton.class);
    viewImgBtnAddCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewInventoryCategory();
      }
    });
    target.lnAddInventoryCategory = Utils.findRequiredViewAsType(source, R.id.lnAddInventoryCategory, "field 'lnAddInventoryCategory'", LinearLayout.class);
    // The three clear buttons each call their own method on the fragment: clearItemCode,
    // clearItemName and clearItemKitchenName.
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemCode, "field 'imgBtnClearItemCode' and method 'clearItemCode'");
    target.imgBtnClearItemCode = Utils.castView(view, R.id.imgBtnClearItemCode, "field 'imgBtnClearItemCode'", ImageButton.class);
    viewImgBtnClearItemCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearItemCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemName, "field 'imgBtnClearItemName' and method 'clearItemName'");
    target.imgBtnClearItemName = Utils.castView(view, R.id.imgBtnClearItemName, "field 'imgBtnClearItemName'", ImageButton.class);
    viewImgBtnClearItemName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearItemName();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearItemKitchenName, "field 'imgBtnClearItemKitchenName' and method 'clearItemKitchenName'");
    target.imgBtnClearItemKitchenName = Utils.castView(view, R.id.imgBtnClearItemKitchenName, "field 'imgBtnClearItemKitchenName'", ImageButton.class);
    viewImgBtnClearItemKitchenName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearItemKitchenName();
      }
    });
    // The kitchen-name label is the only TextView given a listener here. A tap on it calls
    // showHelpForItemKitchenName.
    view = Utils.findRequiredView(source, R.id.tvItemKitchenNameLabel, "field 'tvItemKitchenNameLabel' and method 'showHelpForItemKitchenName'");
    target.tvItemKitchenNameLabel = Utils.castView(view, R.id.tvItemKitchenNameLabel, "field 'tvItemKitchenNameLabel'", TextView.class);
    viewTvItemKitchenNameLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpForItemKitchenName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemCommonInfoFragment target = this.target;
    // The target is copied to a local, and the field is cleared right after this check. As a
    // result any second call stops here with IllegalStateException instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set on the fragment is nulled, so after this the fragment holds
    // no reference to these views.
    target.tvQuantityCombo = null;
    target.rvRelatedOrderDetailList = null;
    target.tvTitleBottom = null;
    target.frImage = null;
    target.tvEditPhoto = null;
    target.progressImage = null;
    target.etCode = null;
    target.lnChangeByTime = null;
    target.lnFoodIndexType = null;
    target.lnMaterial = null;
    target.lnInventoryItemCode = null;
    target.lnInventoryItemKitchenName = null;
    target.etItemKitchenName = null;
    target.lnInventoryItemName = null;
    target.lnUnit = null;
    target.lnPrice = null;
    target.lnDescription = null;
    target.lnInventoryType = null;
    target.lnInventoryItemCategory = null;
    target.lnCookAt = null;
    target.lnDrinkType = null;
    target.lnIsFeature = null;
    target.lnOriginalPrice = null;
    target.lnNotSale = null;
    target.lnShowInMenu = null;
    target.lnDetailInfo = null;
    target.lnCommonInfo = null;
    target.lnRelatedOrderDetail = null;
    target.relDrinkType = null;
    target.relInventoryType = null;
    target.spnMaterial = null;
    target.spnUnit = null;
    target.spnFoodIndexType = null;
    target.layoutFoodIndexType = null;
    target.progressBar = null;
    target.spnInventoryCategory = null;
    target.spnCookAt = null;
    target.spnDrinkType = null;
    target.spnCategoryType = null;
    target.swShowInMenu = null;
    target.edOriginalPrice = null;
    target.swNotSale = null;
    target.swIsFeature = null;
    target.swChangeByTime = null;
    target.tabLayout = null;
    target.llTaxRate = null;
    target.spnTaxRate = null;
    target.etName = null;
    target.etPrice = null;
    target.etDescription = null;
    target.imgPhoto = null;
    target.lnAddUnit = null;
    target.imgBtnAddUnit = null;
    target.imgBtnAddCategory = null;
    target.lnAddInventoryCategory = null;
    target.imgBtnClearItemCode = null;
    target.imgBtnClearItemName = null;
    target.imgBtnClearItemKitchenName = null;
    target.tvItemKitchenNameLabel = null;

    // Listeners are removed through the private copies, because the fragment's own fields were
    // nulled above. Each copy is then nulled too, so the views no longer reach the fragment.
    viewImgBtnAddCategory.setOnClickListener(null);
    viewImgBtnAddCategory = null;
    viewImgBtnAddUnit.setOnClickListener(null);
    viewImgBtnAddUnit = null;
    viewImgBtnClearItemCode.setOnClickListener(null);
    viewImgBtnClearItemCode = null;
    viewImgBtnClearItemName.setOnClickListener(null);
    viewImgBtnClearItemName = null;
    viewImgBtnClearItemKitchenName.setOnClickListener(null);
    viewImgBtnClearItemKitchenName = null;
    viewLayoutFoodIndexType.setOnClickListener(null);
    viewLayoutFoodIndexType = null;
    viewFrImage.setOnClickListener(null);
    viewFrImage = null;
    viewEtPrice.setOnClickListener(null);
    viewEtPrice = null;
    viewEdOriginalPrice.setOnClickListener(null);
    viewEdOriginalPrice = null;
    viewTvItemKitchenNameLabel.setOnClickListener(null);
    viewTvItemKitchenNameLabel = null;
  }
}
