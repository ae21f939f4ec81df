/*
 * Holds a large set of restaurant option values as plain fields with getters and setters, plus a
 * few methods that derive structured values from stored text. Denomination text is parsed into a
 * list of doubles when it is set. The configured-denomination text is parsed again on every read
 * into sorted, filtered DenominationHasConfig items capped at twelve. The currency position enum
 * and the send-order-by-area setting are computed on first read and cached in fields, the latter
 * loaded through the SQLiteDBOptionBL singleton. A VAT-mode check picks which stored field to test
 * from the national locale reported by PermissionManager.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.CurrencyPosition;
import vn.com.cyretro.qlnh.enums.NationalLocale;

public class DBOptionValues {
	/**
	 * Tự động sinh mã hàng hóa
	 */
	private boolean IsUsedAutoInventoryItemCodeByMISA;
	/**
	 * Starts as true, so isDisplayImageMenu returns true until setDisplayImageMenu(false) is
	 * called. Four options here start true: this one, IsSaveDataForChangeOrder,
	 * HasOrderHistoryStorage and IsRequiredGuestConfirmWhenUsePoint5Food.
	 */
	private boolean DisplayImageMenu = true;
	/**
	 * Public, like CompanyCode, isValidateDuplicateTableOnCUKCUKServer and the buyer and address
	 * strings below, so callers can assign it directly as well as through its setter. The setter
	 * only assigns, so both routes leave the object in the same state.
	 */
	public int TechcombankConnectStatus;
	private String PrintRestaurantName;
	private String PrintHeadquarters;
	private String PrintRestaurantInfoVAT;
	private String PrintTaxCode;
	private String PrintFooter;
	private String GeneralDecimalSeparator;
	private String GeneralGroupSeparator;
	private int CoefficientDecimalDigits;
	/**
	 * May stay null. getCurrencyConverter returns a fresh empty list in that case and does not
	 * store it back.
	 */
	private List<CurrencyConverterModel> CurrencyConverter;
	/**
	 * Public field that also has a getter and setter. Neither accessor checks or changes the
	 * value, so direct writes and setter calls behave the same.
	 */
	public String BuyerAddressMeConfig;
	public String BuyerCompanyMeConfig;
	public String BuyerNameMeConfig;
	public String ProvinceOrCity;
	public String District;
	public String WardOrCommune;
	private String FiveFoodRestaurantID;

	/**
	 * Builds the in-use denominations from the DenominationHasConfig text, whose entries are
	 * separated by ';' and hold comma-separated value, flag and sort fields. For example,
	 * '100000,0,2;50000,0,1;20000,1,3' keeps 100000 and 50000, drops 20000 because its flag is 1,
	 * and returns [50000, 100000] after sorting by the third field. Each call replaces
	 * denominationHasConfigs with a new list, so a list given earlier to setDenominationHasConfigs
	 * does not survive a call.
	 */
	public List<DenominationHasConfig> getDenominationHasConfigs() {
		try {
			// The new list is assigned before any check. Even the early returns for empty or
			// separator-free text therefore leave the field holding an empty list rather than an
			// older value.
			denominationHasConfigs = new ArrayList<>();
			// In this expression the bare name DenominationHasConfig means the String field,
			// because a variable obscures a class of the same name. new DenominationHasConfig()
			// further down still names the class.
			if (TextUtils.isEmpty(DenominationHasConfig)) {
				// Returns the field itself, which was just set to an empty list, so null text and
				// empty text give the same result.
				return denominationHasConfigs;
			}
			// Text with neither ";" nor "," cannot hold an entry. A single entry such as
			// "50000,0,1" with no trailing ";" yields the same item as "50000,0,1;".
			if (!DenominationHasConfig.contains(";") && !DenominationHasConfig.contains(",")) {
				return denominationHasConfigs;
			}
			// String.split drops trailing empty pieces, so '50000,0,1;' gives one piece. Empty
			// pieces between two ';' characters are kept by split and skipped by the check below.
			String[] arrayDenominationHasConfig = DenominationHasConfig.split(";");
			for (String s : arrayDenominationHasConfig) {
				// Covers text such as '500,0,1;;200,0,2', where the middle piece is empty.
				if (TextUtils.isEmpty(s)) {
					continue;
				}
				// A piece with no comma, such as 'abc', is skipped here, so it never reaches the
				// number parsing that would otherwise throw and end the loop.
				if (!s.contains(",")) {
					continue;
				}
				String[] arrayString = s.split(",");
				// Pieces with fewer than three fields, such as '50000,0', are dropped silently.
				// Any fields after the third are ignored, so '50000,0,1,9' parses like
				// '50000,0,1'.
				if (arrayString.length >= 3) {
					DenominationHasConfig denomination = new DenominationHasConfig();
					// The trimmed first field is parsed with Double.parseDouble, passed through
					// CommonUtils.formatAmountFixed and parsed back with CommonUtils.parseDouble.
					// A non-numeric value throws NumberFormatException, which leaves the loop for
					// the catch below and skips every later piece.
					denomination.setValue(CommonUtils.parseDouble(CommonUtils.formatAmountFixed(Double.parseDouble(arrayString[0].trim()))));
					// An entry counts as in use only when its second field parses to exactly 0 and
					// its value is above zero, so '0,0,1' and '-500,0,1' are both dropped. The
					// value test reads what the line above just set, so these two lines must keep
					// this order.
					denomination.setUsing(Integer.parseInt(arrayString[1].trim()) == 0 && denomination.getValue() > 0);
					// The sort field is parsed even for entries that are about to be dropped, so a
					// non-numeric third field such as '500,1,x' still throws and ends the loop.
					denomination.setSort(Integer.parseInt(arrayString[2].trim()));
					// Entries that are not in use are built and then discarded, so the result
					// never holds a disabled or non-positive value.
					if (denomination.isUsing()) {
						denominationHasConfigs.add(denomination);
					}
				}
			}
			// Sorts by the third field in ascending order. Collections.sort is stable, so entries
			// with equal sort numbers keep their order from the text: '500,0,1;200,0,1' stays
			// [500, 200].
			Collections.sort(denominationHasConfigs, new Comparator<DenominationHasConfig>() {
				@Override
				public int compare(DenominationHasConfig o1, DenominationHasConfig o2) {
					// Negative when o1 has the lower sort number, zero when the two are equal,
					// positive otherwise.
					return o1.getSort() - o2.getSort();
				}
			});
		} catch (Exception ex) {
			// When a parse throws, the exception is logged and the entries added before it are
			// kept, unsorted because the sort call was skipped. For example,
			// '500,0,2;x,0,1;200,0,1' returns only [500].
			CommonUtils.logException(ex);
		}
		// At most twelve entries are returned; after a successful sort these are the twelve with
		// the lowest sort numbers. subList returns a view backed by denominationHasConfigs, so
		// changes made through it reach that list until the next call replaces it.
		if (this.denominationHasConfigs.size() > 12) {
			return this.denominationHasConfigs.subList(0, 12);
		}
		// Returns the field itself rather than a copy, so a caller that changes the list changes
		// the stored field until the next call rebuilds it.
		return this.denominationHasConfigs;
	}
	/**
	 * Cache for getEPositionCurrency; null means the value has not been computed yet.
	 */
	private CurrencyPosition EPositionCurrency;

	/**
	 * On the first call this parses PositionCurrency as an integer, maps it with
	 * CurrencyPosition.getPositionCurrency and caches the result; later calls return the cached
	 * enum. Calling setPositionCurrency afterwards does not clear the cache, so the old enum keeps
	 * being returned until setEPositionCurrency is called.
	 */
	public CurrencyPosition getEPositionCurrency() {
		if (this.EPositionCurrency == null) {
			// Fallback used when parsing fails: a null or non-numeric PositionCurrency such as
			// 'abc' makes parseInt throw, the exception is logged, and 0 is looked up instead.
			int position = 0;
			try {
				position = Integer.parseInt(this.PositionCurrency);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
			CurrencyPosition ePositionCurrency = CurrencyPosition.getPositionCurrency(position);
			// If the lookup yields null, the field stays null and the next call parses
			// PositionCurrency again.
			this.EPositionCurrency = ePositionCurrency;
			return ePositionCurrency;
		}
		return this.EPositionCurrency;
	}
	/**
	 * Setting null here makes the next getEPositionCurrency call recompute the value from
	 * PositionCurrency. Setting an enum makes it the returned value whatever PositionCurrency
	 * holds.
	 */
	public void setEPositionCurrency(CurrencyPosition EPositionCurrency) {
		this.EPositionCurrency = EPositionCurrency;
	}

	/**
	 * Filled on demand by getSettingSendOrderByArea; null means the value has not been loaded or
	 * the load gave nothing.
	 */
	private SendOrderByArea settingSendOrderByArea;

	/**
	 * Loads the value from the SQLiteDBOptionBL singleton the first time it is read and keeps it
	 * for later reads. If the load throws, the exception is logged and null is returned. Because
	 * the field is still null, the next call queries the database again, and the same happens when
	 * the load returns null.
	 */
	public SendOrderByArea getSettingSendOrderByArea() {
		if (settingSendOrderByArea == null) {
			try {
				settingSendOrderByArea = SQLiteDBOptionBL.getInstance().getSendOrderByArea();
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}
		return settingSendOrderByArea;
	}
	/**
	 * A value set here is returned by later reads without touching the database. Setting null
	 * makes the next read load from the database again.
	 */
	public void setSettingSendOrderByArea(SendOrderByArea settingSendOrderByArea) {
		this.settingSendOrderByArea = settingSendOrderByArea;
	}

	/**
	 * Danh sách được phân tách bằng dấu phẩy
	 */
	private String SortOrderMenuMobile;
	/**
	 * Splits SortOrderMenuMobile on commas into a new list on each call, without trimming, so 'A,
	 * B' yields 'A' and ' B'. Null or blank text, as judged by CommonUtils.isNullOrBlank, yields
	 * an empty list. Empty pieces between commas are kept, so 'A,,B' gives three items, while
	 * String.split drops trailing empty pieces, so 'A,B,' gives two.
	 */
	public List<String> getSortOrderMenuMobileList() {
		// A new list is made on every call, so callers may change it without affecting the stored
		// text or later results.
		List<String> resultList = new ArrayList<>();
		String SortOrderMenuMobileDBOption = getSortOrderMenuMobile();
		if (!CommonUtils.isNullOrBlank(SortOrderMenuMobileDBOption)){
			String[] ItemIDArray = SortOrderMenuMobileDBOption.split(",");
			// Text made only of commas, such as ',,', splits to a zero-length array, and the
			// result stays empty.
			if (ItemIDArray.length > 0){
				Collections.addAll(resultList, ItemIDArray);
			}
		}
		return resultList;
	}

	/**
	 * Chooses which stored setting to test from the national locale reported by PermissionManager.
	 * For NationalLocale.VIETNAM only ApplyVATType is tested, and it must equal 1. For any other
	 * locale only ApplyTaxType is tested, and it must be '2', compared ignoring case. With
	 * ApplyVATType 1 and ApplyTaxType '1', the result is true in Vietnam and false elsewhere.
	 */
	public boolean isHasApplyManyVATRate() {
		if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
			return (ApplyVATType == 1);
		}
		// A null ApplyTaxType gives false instead of throwing, because the null check runs before
		// equalsIgnoreCase.
		return this.ApplyTaxType != null && this.ApplyTaxType.equalsIgnoreCase("2");
	}

	private int NumberNegativePattern;
	/**
	 * Starts as an empty list, so getDenominations never returns null before a setter runs.
	 * setDenomination rebuilds it from text; setDenominations replaces it directly and can store
	 * null.
	 */
	private List<Double> Denominations = new ArrayList<>();
	private boolean IsApplySalePolicyByTimeSlot;
	private boolean IsAllowMutilServeDish;
	private boolean IsFreeItemFromOrder;
	private boolean IsCalculatingMachinePublishing;
	private boolean ConfirmWhenDecreaseQuanity;
	private String DefaultTemplateMeInvoice;
	/**
	 * Starts as an empty string rather than null, so getTemplateCustomFillInfoMeInvoice returns ""
	 * until a value is set.
	 */
	private String TemplateCustomFillInfoMeInvoice = "";
	/**
	 * Raw ';'-separated text. setDenomination parses it into Denominations, but setDenominations
	 * does not update this text, so the text and the list can disagree after that call.
	 */
	private String Denomination;
	private String ZoneID;
	private double TimeCustomer;
	private boolean ConfirmWhenIncreaseQuantity;
	private boolean ConfirmWhenChangeCostByTime;
	private String VisibleOrderFunctionInOrderListSetting;
	private double ExchangeAmount;
	/**
	 * Null until set. Unlike getCurrencyConverter, its getter does not replace null with an empty
	 * list.
	 */
	private List<String> OrderDetailMenuSetting;
	private String TimeZoneCode;
	private boolean IsAutoRoudingRemainAmount = false;
	private boolean IsApplySalePolicyByArea;
	private int QuantityDecimalDigits;
	private boolean IsSyncReprintHistory = false;
	private boolean IsShowTimeRePrintSAInvoice = false;
	/**
	 * Giá vé của hàng hóa là sau thuế
	 */
	private boolean IsInventoryItemUnitPriceAfterTax;
	private int UnitPriceDecimalDigits;
	private boolean PrintKitchenBarCheckOrder;
	/**
	 * Starts as true, so isSaveDataForChangeOrder reports true until it is set to false.
	 */
	private boolean IsSaveDataForChangeOrder = true;
	private int RestaurantType;
	private boolean IsPublishCoupon;
	private boolean InventoryItemUnitPriceIncludedVAT;
	private String LoginMode;
	private double ServiceRate;
	private boolean HasCalcServiceWhenRequire = false;
	private boolean MustCloseShiftRecord;
	private String PrintTitleOther;
	private int VersionAPIMOMO;
	/**
	 * Null until set. The getter returns the stored list itself, not a copy.
	 */
	private List<String> AutoSendKitchenBarWhenCheckout;
	private boolean HasWeightingBalanceStaff;
	private boolean NotAllowReprintOrder;
	/**
	 * Tự động xuất HĐ điện tử
	 */
	private boolean AutoMachinePublishEinvoice;
	/**
	 * Boxed Double, so unlike VATRate it can be null, and getVATRateService43 returns null until a
	 * value is set. Assigning that result to a primitive double throws NullPointerException.
	 */
	private Double VATRateService43;
	private Double VATRateDelivery43;
	public String CompanyCode;
	private boolean IsPublish5Food;
	private boolean IsUseQRIS;
	private boolean ConfirmAdminWhenCombineOrder = false;
	/**
	 * Source text for getDenominationHasConfigs; nothing is parsed when it is set, and every read
	 * of the list parses it again.
	 */
	private String DenominationHasConfig;
	/**
	 * Overwritten by every getDenominationHasConfigs call. A list given to
	 * setDenominationHasConfigs lasts only until that method next runs.
	 */
	private List<DenominationHasConfig> denominationHasConfigs;
	/**
	 * Boxed Double like the VAT rates above, so it may be null and its getter returns null until
	 * set.
	 */
	private Double TaxForService;
	private Double TaxForDelivery;
	private boolean ConfirmAdminWhenSplitOrder = false;
	private boolean IsTaxForServiceEachInventoryItem;
	private boolean ConfirmAdminWhenDetachOrder = false;
	private boolean AllowChangeServiceAmountEachOrder;
	private double VATRate;
	private boolean calTaxForService;
	private boolean HasAmountService = false;
	private boolean IsOrganizeByUser;
	private boolean AutoSendEmailMachinePublishEinvoice;
	private boolean DisplayMemberCardNo;
	private int SignTypeMeinvoice;
	private boolean IsSignInvoiceMachine;
	private boolean IsUseSelfBooking;
	private boolean AllowDiningList;
	private boolean IsManageBySaleChannel;
	private boolean IsSearchVoucherCardByPhone;
	private int CustomInfoOrderList = 0;
	/**
	 * Public field with its own getter and setter. The getter has the same name as the field,
	 * which Java allows because fields and methods live in separate namespaces.
	 */
	public boolean isValidateDuplicateTableOnCUKCUKServer = false;
	/**
	 * getOrderHistoryDay returns 2 until another value is set.
	 */
	private int OrderHistoryDay = 2;
	private boolean AllowAdjustPrice;
	private boolean AutoSendKichenWhenCalculateOrder;
	private double AmountService;
	private boolean ConfirmEditDeleteDeposit;
	private boolean AllowEditCancelInvoice;
	private boolean IsConfirmAdminAcceptBirthDayPromotion;
	private boolean ConfirmWhenCheckOrder;
	private boolean confirmAdminWhenReprintBill;
	private boolean IsUseWaitingNoTS;
	private boolean UseSelfOrder;
	private boolean RequiredNumberOfPeopleWhenCreateOrder;
	private boolean IsHasDelivery5Food;
	private boolean UsingContinuousSAInvoiceRefNo;
	/**
	 * ApplyTaxType and ApplyVATType below feed isHasApplyManyVATRate, which tests only one of them
	 * depending on the national locale.
	 */
	private String ApplyTaxType;
	private int ApplyVATType;
	private boolean TrackNumberCustomer = false;
	private boolean exportMeInvoiceQr;
	private boolean RequirePrintInvoice;
	private String FormatDateOption;
	private boolean IsShowShortDenomination;
	private String LastCloseBookDateTime;
	private String ExchangeCurrency;
	private boolean ConfirmOnDevice;
	private boolean IsForceGetOrderWhenConflict;
	private boolean ConfirmAdminWhenCancelOrder = false;
	private boolean ConfirmAdminDiscountOrInviteDish;
	private boolean ConfirmOnAppManager;
	private int AmountDecimalDigits;
	private boolean IsShowRecentSAInvoice;
	private boolean AutoGenerateWaitingNo = false;
	private boolean isExportVATBill;
	private boolean ConfirmAdminWhenChangeTable = false;
	/**
	 * Starts as true, so isHasOrderHistoryStorage reports true until it is set to false.
	 */
	private boolean HasOrderHistoryStorage = true;
	private boolean UseOrderOnline;
	/**
	 * Starts as true, so isRequiredGuestConfirmWhenUsePoint5Food reports true until it is set to
	 * false.
	 */
	private boolean IsRequiredGuestConfirmWhenUsePoint5Food = true;
	private boolean IsApplySalePolicyByTimeAddItem;
	private boolean IsRestaurantChain;
	private boolean AllowRecongnizeCardInformation = false;
	private boolean HasVATRateWhenRequire = false;
	private boolean IsShowRePrintSAInvoice = false;
	private boolean AutoDisplayNoOfPaxWhenSelectTable;
	private boolean ConfirmAdminWhenEditSAInvoice;
	private boolean IsShowEmployeeRePrintSAInvoice = false;
	private String LanguageCode;
	private boolean IsCalcServiceAmountNotPromotion;
	private boolean IsChooseTimeToSend;
	private boolean HasServiceRate = false;
	private boolean IsKeepOneTableAfterMerge = false;
	private boolean AllowCashierFindAllInvoice;
	private String MainCurrency;
	private boolean NotShowRevenueForCasher;
	private boolean AllowSaveAndPrintOrderMobile;
	private boolean EnterShippingInformationWhenAddingOrder;
	private String RestaurantName;
	private String RestaurantTel;
	private String RestaurantAddress;
	private String TaxCode;
	private boolean IsManageInventoryItemByBarcode;
	/**
	 * Stored as text and parsed to an int only by getEPositionCurrency, which caches the mapped
	 * enum.
	 */
	private String PositionCurrency;
	private boolean HasPrintSAInvoiceTemporary;
	private boolean NotShowRevenueForOrderStaff;
	private String TimeZoneValue;
	private String SymbolCurrency;
	private boolean ConfirmWhenChangeTaxFeeVoucher;
	private boolean CalcTaxBeforePromotion;
	private boolean IsUseMoMo;
	private boolean isApplyServiceFeeToDelivery;
	private boolean VATForShip;
	private boolean isApplyServiceFeeToBringHome;
	private boolean VATForTakeAway;
	private boolean VATForDelivery;
	private boolean AllowCashierDiscountOrInviteDish;
	private boolean IsUseMemberShipLOMAS;
	private boolean IsUseVietinBank;
	private boolean IsAllowAddPromotion;
	private boolean IsConnectGrab;
	private boolean AllowChangeVATEachOrder;
	private String FormatTimeOption;
	private boolean IsUseMemberShip5Food;
	private boolean IsAddOtherInventoryItem;

	public String getDefaultTemplateMeInvoice() {
		return this.DefaultTemplateMeInvoice;
	}

	public void setDefaultTemplateMeInvoice(String defaultTemplateMeInvoice) {
		this.DefaultTemplateMeInvoice = defaultTemplateMeInvoice;
	}

	public String getZoneID() {
		return ZoneID;
	}

	public void setZoneID(String val) {
		this.ZoneID = val;
	}

	public boolean isConfirmOnDevice() {
		return ConfirmOnDevice;
	}

	public void setConfirmOnDevice(boolean val) {
		this.ConfirmOnDevice = val;
	}

	public boolean isConfirmWhenIncreaseQuantity() {
		return ConfirmWhenIncreaseQuantity;
	}

	public void setConfirmWhenIncreaseQuantity(boolean val) {
		this.ConfirmWhenIncreaseQuantity = val;
	}

	public boolean isConfirmWhenChangeCostByTime() {
		return ConfirmWhenChangeCostByTime;
	}

	public void setConfirmWhenChangeCostByTime(boolean val) {
		this.ConfirmWhenChangeCostByTime = val;
	}

	public boolean isConfirmWhenDecreaseQuanity() {
		return ConfirmWhenDecreaseQuanity;
	}

	public void setConfirmWhenDecreaseQuanity(boolean val) {
		this.ConfirmWhenDecreaseQuanity = val;
	}

	public boolean isConfirmWhenCheckOrder() {
		return ConfirmWhenCheckOrder;
	}

	public void setConfirmWhenCheckOrder(boolean val) {
		this.ConfirmWhenCheckOrder = val;
	}

	public boolean isRequiredSelectTableWhenOD() {
		return this.requiredSelectTableWhenOD;
	}

	public void setRequiredSelectTableWhenOD(boolean requiredSelectTableWhenOD) {
		this.requiredSelectTableWhenOD = requiredSelectTableWhenOD;
	}

	private boolean requiredSelectTableWhenOD;

	public boolean isExportMeInvoiceQr() {
		return this.exportMeInvoiceQr;
	}

	public void setExportMeInvoiceQr(boolean exportMeInvoiceQr) {
		this.exportMeInvoiceQr = exportMeInvoiceQr;
	}

	public boolean isRequirePrintInvoice() {
		return this.RequirePrintInvoice;
	}

	public void setRequirePrintInvoice(boolean requirePrintInvoice) {
		this.RequirePrintInvoice = requirePrintInvoice;
	}

	public String getFormatDateOption() {
		return this.FormatDateOption;
	}

	public void setFormatDateOption(String formatDateOption) {
		this.FormatDateOption = formatDateOption;
	}

	public boolean isShowShortDenomination() {
		return this.IsShowShortDenomination;
	}

	public void setShowShortDenomination(boolean isShowShortDenomination) {
		this.IsShowShortDenomination = isShowShortDenomination;
	}

	public String getLastCloseBookDateTime() {
		return this.LastCloseBookDateTime;
	}

	public void setLastCloseBookDateTime(String lastCloseBookDateTime) {
		this.LastCloseBookDateTime = lastCloseBookDateTime;
	}

	public String getExchangeCurrency() {
		return this.ExchangeCurrency;
	}

	public void setExchangeCurrency(String exchangeCurrency) {
		this.ExchangeCurrency = exchangeCurrency;
	}

	public boolean isConfirmAdminWhenCancelOrder() {
		return this.ConfirmAdminWhenCancelOrder;
	}

	public void setConfirmAdminWhenCancelOrder(boolean confirmAdminWhenCancelOrder) {
		this.ConfirmAdminWhenCancelOrder = confirmAdminWhenCancelOrder;
	}

	public boolean isAllowChangeServiceAmountEachOrder() {
		return this.AllowChangeServiceAmountEachOrder;
	}

	public void setAllowChangeServiceAmountEachOrder(boolean allowChangeServiceAmountEachOrder) {
		this.AllowChangeServiceAmountEachOrder = allowChangeServiceAmountEachOrder;
	}

	public boolean isDisplayOrderThreeDay() {
		return this.DisplayOrderThreeDay;
	}

	public boolean isAutoDisplayNoOfPaxWhenSelectTable() {
		return AutoDisplayNoOfPaxWhenSelectTable;
	}

	public void setAutoDisplayNoOfPaxWhenSelectTable(boolean autoDisplayNoOfPaxWhenSelectTable) {
		AutoDisplayNoOfPaxWhenSelectTable = autoDisplayNoOfPaxWhenSelectTable;
	}

	public void setDisplayOrderThreeDay(boolean displayOrderThreeDay) {
		this.DisplayOrderThreeDay = displayOrderThreeDay;
	}

	private boolean DisplayOrderThreeDay;

	public String getPrintRestaurantInfoVAT() {
		return this.PrintRestaurantInfoVAT;
	}

	public void setPrintRestaurantInfoVAT(String printRestaurantInfoVAT) {
		this.PrintRestaurantInfoVAT = printRestaurantInfoVAT;
	}

	public boolean isUseOrderOnline() {
		return UseOrderOnline;
	}

	public void setUseOrderOnline(boolean useOrderOnline) {
		this.UseOrderOnline = useOrderOnline;
	}

	public int getRestaurantType() {
		return RestaurantType;
	}

	public boolean isAutoGenerateWaitingNo() {
		return AutoGenerateWaitingNo;
	}

	public void setAutoGenerateWaitingNo(boolean AutoGenerateWaitingNo) {
		this.AutoGenerateWaitingNo = AutoGenerateWaitingNo;
	}

	public void setRestaurantType(int restaurantType) {
		RestaurantType = restaurantType;
	}

	public boolean isShowRecentSAInvoice() {
		return IsShowRecentSAInvoice;
	}

	public void setShowRecentSAInvoice(boolean isShowRecentSAInvoice) {
		IsShowRecentSAInvoice = isShowRecentSAInvoice;
	}

	public boolean isConfirmEditDeleteDeposit() {
		return ConfirmEditDeleteDeposit;
	}

	public void setConfirmEditDeleteDeposit(boolean confirmEditDeleteDeposit) {
		ConfirmEditDeleteDeposit = confirmEditDeleteDeposit;
	}

	public boolean isPrintKitchenBarCheckOrder() {
		return PrintKitchenBarCheckOrder;
	}

	public void setPrintKitchenBarCheckOrder(boolean printKitchenBarCheckOrder) {
		PrintKitchenBarCheckOrder = printKitchenBarCheckOrder;
	}

	public boolean isRequiredNumberOfPeopleWhenCreateOrder() {
		return RequiredNumberOfPeopleWhenCreateOrder;
	}

	public void setRequiredNumberOfPeopleWhenCreateOrder(boolean requiredNumberOfPeopleWhenCreateOrder) {
		RequiredNumberOfPeopleWhenCreateOrder = requiredNumberOfPeopleWhenCreateOrder;
	}

	public boolean isRestaurantChain() {
		return IsRestaurantChain;
	}

	public void setRestaurantChain(boolean restaurantChain) {
		IsRestaurantChain = restaurantChain;
	}

	public boolean isHasDelivery5Food() {
		return IsHasDelivery5Food;
	}

	public void setHasDelivery5Food(boolean hasDelivery5Food) {
		IsHasDelivery5Food = hasDelivery5Food;
	}

	public boolean isUseSelfOrder() {
		return UseSelfOrder;
	}

	public void setUseSelfOrder(boolean useSelfOrder) {
		UseSelfOrder = useSelfOrder;
	}

	public boolean isUseWaitingNoTS() {
		return IsUseWaitingNoTS;
	}

	public void setUseWaitingNoTS(boolean useWaitingNoTS) {
		IsUseWaitingNoTS = useWaitingNoTS;
	}

	public boolean isConfirmAdminWhenEditSAInvoice() {
		return ConfirmAdminWhenEditSAInvoice;
	}

	public void setConfirmAdminWhenEditSAInvoice(boolean confirmAdminWhenEditSAInvoice) {
		ConfirmAdminWhenEditSAInvoice = confirmAdminWhenEditSAInvoice;
	}

	public boolean isConfirmAdminWhenReprintBill() {
		return confirmAdminWhenReprintBill;
	}

	public void setConfirmAdminWhenReprintBill(boolean confirmAdminWhenReprintBill) {
		this.confirmAdminWhenReprintBill = confirmAdminWhenReprintBill;
	}

	public boolean isConfirmWhenChangeTaxFeeVoucher() {
		return ConfirmWhenChangeTaxFeeVoucher;
	}

	public void setConfirmWhenChangeTaxFeeVoucher(boolean confirmWhenChangeTaxFeeVoucher) {
		ConfirmWhenChangeTaxFeeVoucher = confirmWhenChangeTaxFeeVoucher;
	}

	public boolean isConfirmAdminAcceptBirthDayPromotion() {
		return IsConfirmAdminAcceptBirthDayPromotion;
	}

	public void setConfirmAdminAcceptBirthDayPromotion(boolean confirmAdminAcceptBirthDayPromotion) {
		IsConfirmAdminAcceptBirthDayPromotion = confirmAdminAcceptBirthDayPromotion;
	}

	public boolean isOptionAllowMergeTable() {
		return this.optionAllowMergeTable;
	}

	public void setOptionAllowMergeTable(boolean optionAllowMergeTable) {
		this.optionAllowMergeTable = optionAllowMergeTable;
	}

	private boolean optionAllowMergeTable;

	public String getPrintHeadquarters() {
		return PrintHeadquarters;
	}

	public void setPrintHeadquarters(String printHeadquarters) {
		PrintHeadquarters = printHeadquarters;
	}

	public boolean isUseQRIS() {
		return IsUseQRIS;
	}

	public void setUseQRIS(boolean useQRIS) {
		IsUseQRIS = useQRIS;
	}

	public boolean isPublish5Food() {
		return IsPublish5Food;
	}

	public void setPublish5Food(boolean publish5Food) {
		IsPublish5Food = publish5Food;
	}

	public String getSymbolCurrency() {
		return this.SymbolCurrency;
	}

	public void setSymbolCurrency(String symbolCurrency) {
		this.SymbolCurrency = symbolCurrency;
	}

	public boolean isUsedAutoInventoryItemCodeByMISA() {
		return this.IsUsedAutoInventoryItemCodeByMISA;
	}

	public void setUsedAutoInventoryItemCodeByMISA(boolean usedAutoInventoryItemCodeByMISA) {
		this.IsUsedAutoInventoryItemCodeByMISA = usedAutoInventoryItemCodeByMISA;
	}

	public Double getTaxForService() {
		return this.TaxForService;
	}

	public void setTaxForService(Double taxForService) {
		this.TaxForService = taxForService;
	}

	public Double getTaxForDelivery() {
		return this.TaxForDelivery;
	}

	public void setTaxForDelivery(Double taxForDelivery) {
		this.TaxForDelivery = taxForDelivery;
	}

	public boolean isTaxForServiceEachInventoryItem() {
		return this.IsTaxForServiceEachInventoryItem;
	}

	public void setTaxForServiceEachInventoryItem(boolean taxForServiceEachInventoryItem) {
		this.IsTaxForServiceEachInventoryItem = taxForServiceEachInventoryItem;
	}

	public boolean getAutoSendEmailMachinePublishEinvoice() {
		return this.AutoSendEmailMachinePublishEinvoice;
	}

	public void setAutoSendEmailMachinePublishEinvoice(boolean autoSendEmailMachinePublishEinvoice) {
		this.AutoSendEmailMachinePublishEinvoice = autoSendEmailMachinePublishEinvoice;
	}

	public boolean isOrganizeByUser() {
		return this.IsOrganizeByUser;
	}

	public void setOrganizeByUser(boolean organizeByUser) {
		this.IsOrganizeByUser = organizeByUser;
	}

	public boolean isHasAmountService() {
		return this.HasAmountService;
	}

	public void setHasAmountService(boolean hasAmountService) {
		this.HasAmountService = hasAmountService;
	}

	public boolean isHasVATRate() {
		return this.HasVATRate;
	}

	public void setHasVATRate(boolean hasVATRate) {
		this.HasVATRate = hasVATRate;
	}

	public boolean isCalTaxForService() {
		return this.calTaxForService;
	}

	public void setCalTaxForService(boolean calTaxForService) {
		this.calTaxForService = calTaxForService;
	}

	private boolean HasCalcService;

	public boolean isAllowChangeVATEachOrder() {
		return this.AllowChangeVATEachOrder;
	}

	public void setAllowChangeVATEachOrder(boolean allowChangeVATEachOrder) {
		this.AllowChangeVATEachOrder = allowChangeVATEachOrder;
	}

	public double getVATRate() {
		return this.VATRate;
	}

	public void setVATRate(double vATRate) {
		this.VATRate = vATRate;
	}

	public boolean isConfirmAdminWhenDetachOrder() {
		return this.ConfirmAdminWhenDetachOrder;
	}

	public void setConfirmAdminWhenDetachOrder(boolean confirmAdminWhenDetachOrder) {
		this.ConfirmAdminWhenDetachOrder = confirmAdminWhenDetachOrder;
	}

	public boolean isConfirmAdminWhenSplitOrder() {
		return this.ConfirmAdminWhenSplitOrder;
	}

	public void setConfirmAdminWhenSplitOrder(boolean confirmAdminWhenSplitOrder) {
		this.ConfirmAdminWhenSplitOrder = confirmAdminWhenSplitOrder;
	}

	public String getDenominationHasConfig() {
		return DenominationHasConfig;
	}

	/**
	 * Only stores the text. The new value takes effect the next time getDenominationHasConfigs
	 * runs and parses it.
	 */
	public void setDenominationHasConfig(String denominationHasConfig) {
		DenominationHasConfig = denominationHasConfig;
	}

	public boolean isSearchVoucherCardByPhone() {
		return this.IsSearchVoucherCardByPhone;
	}

	public void setSearchVoucherCardByPhone(boolean searchVoucherCardByPhone) {
		this.IsSearchVoucherCardByPhone = searchVoucherCardByPhone;
	}

	public Double getVATRateDelivery43() {
		return this.VATRateDelivery43;
	}

	public void setVATRateDelivery43(Double vATRateDelivery43) {
		this.VATRateDelivery43 = vATRateDelivery43;
	}

	public Double getVATRateService43() {
		return this.VATRateService43;
	}

	public void setVATRateService43(Double vATRateService43) {
		this.VATRateService43 = vATRateService43;
	}

	public boolean isDefaultMachinePublishEinvoice() {
		return this.DefaultMachinePublishEinvoice;
	}

	public void setDefaultMachinePublishEinvoice(boolean defaultMachinePublishEinvoice) {
		this.DefaultMachinePublishEinvoice = defaultMachinePublishEinvoice;
	}

	public boolean isAutoSendKichenWhenCalculateOrder() {
		return this.AutoSendKichenWhenCalculateOrder;
	}

	/**
	 * Reads the same AutoSendKichenWhenCalculateOrder field as isAutoSendKichenWhenCalculateOrder,
	 * so either getter reflects a write made through either setter.
	 */
	public boolean isAutoSendKitchenBarWhenCalculateOrder() {
		return this.AutoSendKichenWhenCalculateOrder;
	}

	public void setAutoSendKichenWhenCalculateOrder(boolean autoSendKichenWhenCalculateOrder) {
		this.AutoSendKichenWhenCalculateOrder = autoSendKichenWhenCalculateOrder;
	}

	/**
	 * Writes the same field as setAutoSendKichenWhenCalculateOrder; the two setters are
	 * interchangeable.
	 */
	public void setAutoSendKitchenBarWhenCalculateOrder(boolean autoSendKichenWhenCalculateOrder) {
		this.AutoSendKichenWhenCalculateOrder = autoSendKichenWhenCalculateOrder;
	}

	public boolean isCalculatingMachinePublishing() {
		return this.IsCalculatingMachinePublishing;
	}

	public boolean isAllowSaveAndPrintOrderMobile() {
		return this.AllowSaveAndPrintOrderMobile;
	}

	public void setAllowSaveAndPrintOrderMobile(boolean allowSaveAndPrintOrderMobile) {
		this.AllowSaveAndPrintOrderMobile = allowSaveAndPrintOrderMobile;
	}

	public void setCalculatingMachinePublishing(boolean isCalulatingMachinePublishing) {
		this.IsCalculatingMachinePublishing = isCalulatingMachinePublishing;
	}

	public boolean isExportVATBill() {
		return this.isExportVATBill;
	}

	public void setExportVATBill(boolean exportVATBill) {
		this.isExportVATBill = exportVATBill;
	}

	private boolean IsConnectAHM;

	public boolean isUseMoMo() {
		return this.IsUseMoMo;
	}

	public void setUseMoMo(boolean isUseMoMo) {
		this.IsUseMoMo = isUseMoMo;
	}

	public boolean isShowRePrintSAInvoice() {
		return this.IsShowRePrintSAInvoice;
	}

	public int getQuantityDecimalDigits() {
		return QuantityDecimalDigits;
	}

	public void setQuantityDecimalDigits(int quantityDecimalDigits) {
		QuantityDecimalDigits = quantityDecimalDigits;
	}

	public int getUnitPriceDecimalDigits() {
		return UnitPriceDecimalDigits;
	}

	public void setUnitPriceDecimalDigits(int unitPriceDecimalDigits) {
		UnitPriceDecimalDigits = unitPriceDecimalDigits;
	}

	public void setShowRePrintSAInvoice(boolean showRePrintSAInvoice) {
		this.IsShowRePrintSAInvoice = showRePrintSAInvoice;
	}

	public boolean isSyncReprintHistory() {
		return this.IsSyncReprintHistory;
	}

	public void setSyncReprintHistory(boolean isSyncReprintHistory) {
		this.IsSyncReprintHistory = isSyncReprintHistory;
	}

	public boolean isShowTimeRePrintSAInvoice() {
		return this.IsShowTimeRePrintSAInvoice;
	}

	public void setShowTimeRePrintSAInvoice(boolean showTimeRePrintSAInvoice) {
		this.IsShowTimeRePrintSAInvoice = showTimeRePrintSAInvoice;
	}

	public boolean isShowEmployeeRePrintSAInvoice() {
		return this.IsShowEmployeeRePrintSAInvoice;
	}

	public void setShowEmployeeRePrintSAInvoice(boolean showEmployeeRePrintSAInvoice) {
		this.IsShowEmployeeRePrintSAInvoice = showEmployeeRePrintSAInvoice;
	}

	private boolean IsUsedPaymentTypeByCash;
	private boolean IsUsedPaymentTypeByCard;
	private boolean IsUsedPaymentTypeByDebit;
	private boolean IsUsedPaymentTypeByVoucher;
	private boolean NotShowTotalAmountOrder;

	public boolean isApplyServiceFeeToBringHome() {
		return this.isApplyServiceFeeToBringHome;
	}

	public void setApplyServiceFeeToBringHome(boolean applyServiceFeeToBringHome) {
		this.isApplyServiceFeeToBringHome = applyServiceFeeToBringHome;
	}

	public boolean isApplyServiceFeeToDelivery() {
		return this.isApplyServiceFeeToDelivery;
	}

	public void setApplyServiceFeeToDelivery(boolean applyServiceFeeToDelivery) {
		this.isApplyServiceFeeToDelivery = applyServiceFeeToDelivery;
	}

	public boolean isAutoRoudingRemainAmount() {
		return this.IsAutoRoudingRemainAmount;
	}

	public void setAutoRoudingRemainAmount(boolean isAutoRoudingRemainAmount) {
		this.IsAutoRoudingRemainAmount = isAutoRoudingRemainAmount;
	}

	public boolean isAllowCustomerFillMeInvoice() {
		return this.allowCustomerFillMeInvoice;
	}

	public void setAllowCustomerFillMeInvoice(boolean allowCustomerFillMeInvoice) {
		this.allowCustomerFillMeInvoice = allowCustomerFillMeInvoice;
	}

	private boolean allowCustomerFillMeInvoice;

	public boolean getSignInvoiceMachine() {
		return this.IsSignInvoiceMachine;
	}

	public void setSignInvoiceMachine(boolean signInvoiceMachine) {
		this.IsSignInvoiceMachine = signInvoiceMachine;
	}

	public boolean isAllowEditCancelInvoice() {
		return this.AllowEditCancelInvoice;
	}

	public void setAllowEditCancelInvoice(boolean allowEditCancelInvoice) {
		this.AllowEditCancelInvoice = allowEditCancelInvoice;
	}

	public int getSignTypeMeinvoice() {
		return this.SignTypeMeinvoice;
	}

	public void setSignTypeMeinvoice(int signTypeMeinvoice) {
		this.SignTypeMeinvoice = signTypeMeinvoice;
	}

	public boolean isUsingContinuousSAInvoiceRefNo() {
		return this.UsingContinuousSAInvoiceRefNo;
	}

	public void setUsingContinuousSAInvoiceRefNo(boolean usingContinuousSAInvoiceRefNo) {
		this.UsingContinuousSAInvoiceRefNo = usingContinuousSAInvoiceRefNo;
	}

	public String getTimeZoneCode() {
		return TimeZoneCode;
	}

	public void setTimeZoneCode(String timeZoneCode) {
		this.TimeZoneCode = timeZoneCode;
	}

	public String getGeneralDecimalSeparator() {
		return this.GeneralDecimalSeparator;
	}

	public void setGeneralDecimalSeparator(String generalDecimalSeparator) {
		this.GeneralDecimalSeparator = generalDecimalSeparator;
	}

	public String getGeneralGroupSeparator() {
		return this.GeneralGroupSeparator;
	}

	public void setGeneralGroupSeparator(String generalGroupSeparator) {
		this.GeneralGroupSeparator = generalGroupSeparator;
	}

	public int getCoefficientDecimalDigits() {
		return this.CoefficientDecimalDigits;
	}

	public void setCoefficientDecimalDigits(int coefficientDecimalDigits) {
		this.CoefficientDecimalDigits = coefficientDecimalDigits;
	}

	public double getExchangeAmount() {
		return this.ExchangeAmount;
	}

	public void setExchangeAmount(double exchangeAmount) {
		this.ExchangeAmount = exchangeAmount;
	}

	public String getMainCurrency() {
		return this.MainCurrency;
	}

	public void setMainCurrency(String mainCurrency) {
		this.MainCurrency = mainCurrency;
	}

	public int getNumberNegativePattern() {
		return this.NumberNegativePattern;
	}

	public void setNumberNegativePattern(int numberNegativePattern) {
		this.NumberNegativePattern = numberNegativePattern;
	}

	public String getDenomination() {
		return this.Denomination;
	}

	/**
	 * Stores the raw text, then replaces Denominations with a new list parsed from its
	 * ';'-separated, trimmed pieces. For example, ' 500; 200;100' gives [500.0, 200.0, 100.0], and
	 * '500;200;' gives [500.0, 200.0] because split drops trailing empty pieces.
	 */
	public void setDenomination(String denomination) {
		try {
			// The text is stored and the list reset before parsing. If parsing fails, Denomination
			// still holds the new text while Denominations holds only what was parsed before the
			// failure.
			this.Denomination = denomination;
			this.Denominations = new ArrayList<>();
			// A null argument throws NullPointerException here; it is logged, leaving Denomination
			// null and Denominations empty. An empty string splits to one empty piece, which
			// parseDouble rejects, so Denominations also ends up empty.
			String[] denominationArray = denomination.split(";");
			for (String denominationStr : denominationArray) {
				// A bad piece stops the loop: '500;abc;100' leaves [500.0], and the 100 is never
				// read.
				this.Denominations.add(Double.parseDouble(denominationStr.trim()));
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	public boolean isDisplayImageMenu() {
		return this.DisplayImageMenu;
	}

	public void setDisplayImageMenu(boolean displayImageMenu) {
		this.DisplayImageMenu = displayImageMenu;
	}

	public int getAmountDecimalDigits() {
		return this.AmountDecimalDigits;
	}

	public void setAmountDecimalDigits(int amountDecimalDigits) {
		this.AmountDecimalDigits = amountDecimalDigits;
	}

	/**
	 * This returns the list built by setDenomination, or the one passed to setDenominations,
	 * whichever was called last. It is empty if neither has been called.
	 */
	public List<Double> getDenominations() {
		return this.Denominations;
	}

	/**
	 * Replaces the list without touching the Denomination text. Passing null stores null, after
	 * which getDenominations returns null.
	 */
	public void setDenominations(List<Double> denominations) {
		this.Denominations = denominations;
	}

	public String getPositionCurrency() {
		return this.PositionCurrency;
	}

	/**
	 * Does not reset the cached EPositionCurrency. An enum already computed by
	 * getEPositionCurrency keeps being returned until setEPositionCurrency is called.
	 */
	public void setPositionCurrency(String positionCurrency) {
		this.PositionCurrency = positionCurrency;
	}

	public String getLoginMode() {
		return this.LoginMode;
	}

	public void setLoginMode(String loginMode) {
		LoginMode = loginMode;
	}

	public String getRestaurantName() {
		return this.RestaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.RestaurantName = restaurantName;
	}

	public String getRestaurantTel() {
		return RestaurantTel;
	}

	public void setRestaurantTel(String restaurantTel) {
		RestaurantTel = restaurantTel;
	}

	public String getRestaurantAddress() {
		return this.RestaurantAddress;
	}

	public void setRestaurantAddress(String restaurantAddress) {
		this.RestaurantAddress = restaurantAddress;
	}

	public String getTaxCode() {
		return this.TaxCode;
	}

	public void setTaxCode(String taxCode) {
		this.TaxCode = taxCode;
	}

	public boolean isHasWeightingBalanceStaff() {
		return this.HasWeightingBalanceStaff;
	}

	public void setHasWeightingBalanceStaff(boolean hasWeightingBalanceStaff) {
		this.HasWeightingBalanceStaff = hasWeightingBalanceStaff;
	}

	public boolean isHasPrintSAInvoiceTemporary() {
		return this.HasPrintSAInvoiceTemporary;
	}

	public void setHasPrintSAInvoiceTemporary(boolean hasPrintSAInvoiceTemporary) {
		this.HasPrintSAInvoiceTemporary = hasPrintSAInvoiceTemporary;
	}

	public boolean isHasCalcService() {
		return this.HasCalcService;
	}

	public void setHasCalcService(boolean hasCalcService) {
		this.HasCalcService = hasCalcService;
	}

	public boolean isHasCalcServiceWhenRequire() {
		return this.HasCalcServiceWhenRequire;
	}

	public void setHasCalcServiceWhenRequire(boolean hasCalcServiceWhenRequire) {
		this.HasCalcServiceWhenRequire = hasCalcServiceWhenRequire;
	}

	public boolean isNotShowRevenueForOrderStaff() {
		return this.NotShowRevenueForOrderStaff;
	}

	public void setNotShowRevenueForOrderStaff(boolean notShowRevenueForOrderStaff) {
		this.NotShowRevenueForOrderStaff = notShowRevenueForOrderStaff;
	}

	public boolean isNotShowRevenueForCasher() {
		return this.NotShowRevenueForCasher;
	}

	public void setNotShowRevenueForCasher(boolean notShowRevenueForCasher) {
		this.NotShowRevenueForCasher = notShowRevenueForCasher;
	}

	public boolean isUsedPaymentTypeByCash() {
		return this.IsUsedPaymentTypeByCash;
	}

	public void setUsedPaymentTypeByCash(boolean isUsedPaymentTypeByCash) {
		this.IsUsedPaymentTypeByCash = isUsedPaymentTypeByCash;
	}

	public boolean isUsedPaymentTypeByCard() {
		return this.IsUsedPaymentTypeByCard;
	}

	public void setUsedPaymentTypeByCard(boolean isUsedPaymentTypeByCard) {
		this.IsUsedPaymentTypeByCard = isUsedPaymentTypeByCard;
	}

	public boolean isUsedPaymentTypeByDebit() {
		return this.IsUsedPaymentTypeByDebit;
	}

	public void setUsedPaymentTypeByDebit(boolean isUsedPaymentTypeByDebit) {
		this.IsUsedPaymentTypeByDebit = isUsedPaymentTypeByDebit;
	}

	public boolean isUsedPaymentTypeByVoucher() {
		return this.IsUsedPaymentTypeByVoucher;
	}

	public void setUsedPaymentTypeByVoucher(boolean isUsedPaymentTypeByVoucher) {
		this.IsUsedPaymentTypeByVoucher = isUsedPaymentTypeByVoucher;
	}

	public boolean isAllowCashierDiscountOrInviteDish() {
		return this.AllowCashierDiscountOrInviteDish;
	}

	public void setAllowCashierDiscountOrInviteDish(boolean allowCashierDiscountOrInviteDish) {
		this.AllowCashierDiscountOrInviteDish = allowCashierDiscountOrInviteDish;
	}

	public boolean isAllowAdjustPrice() {
		return this.AllowAdjustPrice;
	}

	public void setAllowAdjustPrice(boolean allowAdjustPrice) {
		this.AllowAdjustPrice = allowAdjustPrice;
	}

	private boolean HasVATRate = false;
	public boolean getAutoMachinePublishEInvoice() {
		return this.AutoMachinePublishEinvoice;
	}

	public void setAutoMachinePublishEInvoice(boolean autoMachinePublishEInvoice) {
		this.AutoMachinePublishEinvoice = autoMachinePublishEInvoice;
	}

	private boolean DefaultMachinePublishEinvoice;

	public String getProvinceOrCity() {
		return this.ProvinceOrCity;
	}

	public void setProvinceOrCity(String provinceOrCity) {
		this.ProvinceOrCity = provinceOrCity;
	}

	public String getDistrict() {
		return this.District;
	}

	public void setDistrict(String district) {
		this.District = district;
	}

	public String getWardOrCommune() {
		return this.WardOrCommune;
	}

	public void setWardOrCommune(String wardOrCommune) {
		this.WardOrCommune = wardOrCommune;
	}

	public String getBuyerNameMeConfig() {
		return this.BuyerNameMeConfig;
	}

	public void setBuyerNameMeConfig(String buyerNameMeConfig) {
		this.BuyerNameMeConfig = buyerNameMeConfig;
	}

	public String getBuyerAddressMeConfig() {
		return this.BuyerAddressMeConfig;
	}

	public void setBuyerAddressMeConfig(String buyerAddressMeConfig) {
		this.BuyerAddressMeConfig = buyerAddressMeConfig;
	}

	public String getBuyerCompanyMeConfig() {
		return this.BuyerCompanyMeConfig;
	}

	public void setBuyerCompanyMeConfig(String buyerCompanyMeConfig) {
		this.BuyerCompanyMeConfig = buyerCompanyMeConfig;
	}

	public boolean isAllowDiningList() {
		return this.AllowDiningList;
	}

	public void setAllowDiningList(boolean allowDiningList) {
		this.AllowDiningList = allowDiningList;
	}

	public boolean isManageBySaleChannel() {
		return this.IsManageBySaleChannel;
	}

	public void setManageBySaleChannel(boolean manageBySaleChannel) {
		this.IsManageBySaleChannel = manageBySaleChannel;
	}

	public String getTemplateCustomFillInfoMeInvoice() {
		return this.TemplateCustomFillInfoMeInvoice;
	}

	public void setTemplateCustomFillInfoMeInvoice(String templateCustomFillInfoMeInvoice) {
		this.TemplateCustomFillInfoMeInvoice = templateCustomFillInfoMeInvoice;
	}

	public boolean isNotAllowReprintOrder() {
		return this.NotAllowReprintOrder;
	}

	public void setNotAllowReprintOrder(boolean notAllowReprintOrder) {
		this.NotAllowReprintOrder = notAllowReprintOrder;
	}

	public boolean isMustCloseShiftRecord() {
		return this.MustCloseShiftRecord;
	}

	public void setMustCloseShiftRecord(boolean mustCloseShiftRecord) {
		this.MustCloseShiftRecord = mustCloseShiftRecord;
	}

	public String getPrintTitleOther() {
		return this.PrintTitleOther;
	}

	public void setPrintTitleOther(String printTitleOther) {
		this.PrintTitleOther = printTitleOther;
	}

	public boolean isAllowMutilServeDish() {
		return this.IsAllowMutilServeDish;
	}

	public boolean isPublishCoupon() {
		return IsPublishCoupon;
	}

	public void setPublishCoupon(boolean publishCoupon) {
		IsPublishCoupon = publishCoupon;
	}

	public void setAllowMutilServeDish(boolean allowMutilServeDish) {
		this.IsAllowMutilServeDish = allowMutilServeDish;
	}

	public boolean isFreeItemFromOrder() {
		return IsFreeItemFromOrder;
	}

	public void setFreeItemFromOrder(boolean freeItemFromOrder) {
		IsFreeItemFromOrder = freeItemFromOrder;
	}

	public int getVersionAPIMOMO() {
		return this.VersionAPIMOMO;
	}

	public void setVersionAPIMOMO(int versionAPIMOMO) {
		this.VersionAPIMOMO = versionAPIMOMO;
	}

	public List<String> getAutoSendKitchenBarWhenCheckout() {
		return this.AutoSendKitchenBarWhenCheckout;
	}

	/**
	 * Stores the given reference as is, so later changes the caller makes to that list show
	 * through getAutoSendKitchenBarWhenCheckout.
	 */
	public void setAutoSendKitchenBarWhenCheckout(List<String> autoSendKitchenBarWhenCheckout) {
		this.AutoSendKitchenBarWhenCheckout = autoSendKitchenBarWhenCheckout;
	}

	public List<String> getOrderDetailMenuSetting() {
		return this.OrderDetailMenuSetting;
	}

	/**
	 * Stores the given reference as is, and the getter above returns that same list, so changes on
	 * either side are shared.
	 */
	public void setOrderDetailMenuSetting(List<String> orderDetailMenuSetting) {
		this.OrderDetailMenuSetting = orderDetailMenuSetting;
	}

	public String getVisibleOrderFunctionInOrderListSetting() {
		return this.VisibleOrderFunctionInOrderListSetting;
	}

	public void setVisibleOrderFunctionInOrderListSetting(String visibleOrderFunctionInOrderListSetting) {
		this.VisibleOrderFunctionInOrderListSetting = visibleOrderFunctionInOrderListSetting;
	}

	public boolean isHasServiceRate() {
		return this.HasServiceRate;
	}

	public void setHasServiceRate(boolean hasServiceRate) {
		this.HasServiceRate = hasServiceRate;
	}

	public double getServiceRate() {
		return this.ServiceRate;
	}

	public void setServiceRate(double serviceRate) {
		this.ServiceRate = serviceRate;
	}

	public boolean isHasOrderHistoryStorage() {
		return this.HasOrderHistoryStorage;
	}

	public void setHasOrderHistoryStorage(boolean hasOrderHistoryStorage) {
		this.HasOrderHistoryStorage = hasOrderHistoryStorage;
	}

	public int getOrderHistoryDay() {
		return OrderHistoryDay;
	}

	public void setOrderHistoryDay(int orderHistoryDay) {
		OrderHistoryDay = orderHistoryDay;
	}

	public double getTimeCustomer() {
		return this.TimeCustomer;
	}

	public void setTimeCustomer(double timeCustomer) {
		this.TimeCustomer = timeCustomer;
	}

	public boolean isKeepOneTableAfterMerge() {
		return this.IsKeepOneTableAfterMerge;
	}

	public void setKeepOneTableAfterMerge(boolean keepOneTableAfterMerge) {
		this.IsKeepOneTableAfterMerge = keepOneTableAfterMerge;
	}

	public boolean isAllowCashierFindAllInvoice() {
		return this.AllowCashierFindAllInvoice;
	}

	public void setAllowCashierFindAllInvoice(boolean allowCashierFindAllInvoice) {
		this.AllowCashierFindAllInvoice = allowCashierFindAllInvoice;
	}

	public double getAmountService() {
		return AmountService;
	}

	public void setAmountService(double amountService) {
		AmountService = amountService;
	}

	public boolean isAllowRecongnizeCardInformation() {
		return AllowRecongnizeCardInformation;
	}

	public void setAllowRecongnizeCardInformation(boolean allowRecongnizeCardInformation) {
		AllowRecongnizeCardInformation = allowRecongnizeCardInformation;
	}

	public boolean isValidateDuplicateTableOnCUKCUKServer() {
		return isValidateDuplicateTableOnCUKCUKServer;
	}

	public void setValidateDuplicateTableOnCUKCUKServer(boolean isValidateDuplicateTableOnCUKCUKServer) {
		this.isValidateDuplicateTableOnCUKCUKServer = isValidateDuplicateTableOnCUKCUKServer;
	}

	public boolean isConfirmAdminWhenCombineOrder() {
		return ConfirmAdminWhenCombineOrder;
	}

	public void setConfirmAdminWhenCombineOrder(boolean confirmAdminWhenCombineOrder) {
		ConfirmAdminWhenCombineOrder = confirmAdminWhenCombineOrder;
	}

	public boolean isConfirmAdminWhenChangeTable() {
		return this.ConfirmAdminWhenChangeTable;
	}

	public void setConfirmAdminWhenChangeTable(boolean confirmAdminWhenChangeTable) {
		this.ConfirmAdminWhenChangeTable = confirmAdminWhenChangeTable;
	}

	public boolean isUseVietinBank() {
		return this.IsUseVietinBank;
	}

	public void setUseVietinBank(boolean useVietinBank) {
		this.IsUseVietinBank = useVietinBank;
	}

	public boolean isCalcTaxBeforePromotion() {
		return this.CalcTaxBeforePromotion;
	}

	public void setCalcTaxBeforePromotion(boolean calcTaxBeforePromotion) {
		this.CalcTaxBeforePromotion = calcTaxBeforePromotion;
	}

	public boolean isRequiredGuestConfirmWhenUsePoint5Food() {
		return this.IsRequiredGuestConfirmWhenUsePoint5Food;
	}

	public void setRequiredGuestConfirmWhenUsePoint5Food(boolean requiredGuestConfirmWhenUsePoint5Food) {
		this.IsRequiredGuestConfirmWhenUsePoint5Food = requiredGuestConfirmWhenUsePoint5Food;
	}

	public boolean isUseMemberShip5Food() {
		return this.IsUseMemberShip5Food;
	}

	public void setUseMemberShip5Food(boolean UseMemberShip5Food) {
		this.IsUseMemberShip5Food = UseMemberShip5Food;
	}

	public boolean getIsManageInventoryItemByBarcode() {
		return this.IsManageInventoryItemByBarcode;
	}

	public void setIsManageInventoryItemByBarcode(boolean isInventoryItemByBarcode) {
		this.IsManageInventoryItemByBarcode = isInventoryItemByBarcode;
	}

	public boolean isEnterShippingInformationWhenAddingOrder() {
		return this.EnterShippingInformationWhenAddingOrder;
	}

	public void setEnterShippingInformationWhenAddingOrder(boolean enterShippingInformationWhenAddingOrder) {
		this.EnterShippingInformationWhenAddingOrder = enterShippingInformationWhenAddingOrder;
	}

	public String getApplyTaxType() {
		return this.ApplyTaxType;
	}

	/**
	 * Read by isHasApplyManyVATRate only for locales other than Vietnam; there it must be '2',
	 * compared ignoring case.
	 */
	public void setApplyTaxType(String applyTaxType) {
		this.ApplyTaxType = applyTaxType;
	}

	public int getApplyVATType() {
		return this.ApplyVATType;
	}

	/**
	 * Read by isHasApplyManyVATRate only for the Vietnam locale, where a value of 1 makes that
	 * method return true.
	 */
	public void setApplyVATType(int applyVATType) {
		this.ApplyVATType = applyVATType;
	}

	public String getCompanyCode() {
		return this.CompanyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.CompanyCode = companyCode;
	}

	/**
	 * Returns the stored list, or a new empty list when none is set. Items added to that empty
	 * list are lost, because it is not stored back.
	 */
	public List<CurrencyConverterModel> getCurrencyConverter() {
		return this.CurrencyConverter == null ? new ArrayList<>() : this.CurrencyConverter;
	}

	public void setCurrencyConverter(List<CurrencyConverterModel> currencyConverter) {
		this.CurrencyConverter = currencyConverter;
	}

	public int getCustomInfoOrderList() {
		return this.CustomInfoOrderList;
	}

	public void setCustomInfoOrderList(int customInfoOrderList) {
		this.CustomInfoOrderList = customInfoOrderList;
	}

	/**
	 * The list set here is replaced as soon as getDenominationHasConfigs runs, because that method
	 * always rebuilds the field from the DenominationHasConfig text before returning.
	 */
	public void setDenominationHasConfigs(List<DenominationHasConfig> denominationHasConfigs) {
		this.denominationHasConfigs = denominationHasConfigs;
	}

	public String getFiveFoodRestaurantID() {
		return this.FiveFoodRestaurantID;
	}

	public void setFiveFoodRestaurantID(String fiveFoodRestaurantID) {
		this.FiveFoodRestaurantID = fiveFoodRestaurantID;
	}

	public String getFormatTimeOption() {
		return this.FormatTimeOption;
	}

	public void setFormatTimeOption(String formatTimeOption) {
		this.FormatTimeOption = formatTimeOption;
	}

	public String getLanguageCode() {
		return this.LanguageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.LanguageCode = languageCode;
	}

	public String getPrintFooter() {
		return this.PrintFooter;
	}

	public void setPrintFooter(String printFooter) {
		this.PrintFooter = printFooter;
	}

	public String getPrintRestaurantName() {
		return this.PrintRestaurantName;
	}

	public void setPrintRestaurantName(String printRestaurantName) {
		this.PrintRestaurantName = printRestaurantName;
	}

	public String getPrintTaxCode() {
		return this.PrintTaxCode;
	}

	public void setPrintTaxCode(String printTaxCode) {
		this.PrintTaxCode = printTaxCode;
	}

	public String getSortOrderMenuMobile() {
		return this.SortOrderMenuMobile;
	}

	/**
	 * getSortOrderMenuMobileList splits this text on every call, so the new order shows up in its
	 * next result without any cache to clear.
	 */
	public void setSortOrderMenuMobile(String sortOrderMenuMobile) {
		this.SortOrderMenuMobile = sortOrderMenuMobile;
	}

	public int getTechcombankConnectStatus() {
		return this.TechcombankConnectStatus;
	}

	public void setTechcombankConnectStatus(int techcombankConnectStatus) {
		this.TechcombankConnectStatus = techcombankConnectStatus;
	}

	public String getTimeZoneValue() {
		return this.TimeZoneValue;
	}

	public void setTimeZoneValue(String timeZoneValue) {
		this.TimeZoneValue = timeZoneValue;
	}

	public boolean isAddOtherInventoryItem() {
		return this.IsAddOtherInventoryItem;
	}

	public void setAddOtherInventoryItem(boolean addOtherInventoryItem) {
		this.IsAddOtherInventoryItem = addOtherInventoryItem;
	}

	public boolean isAllowAddPromotion() {
		return this.IsAllowAddPromotion;
	}

	public void setAllowAddPromotion(boolean allowAddPromotion) {
		this.IsAllowAddPromotion = allowAddPromotion;
	}

	public boolean isApplySalePolicyByArea() {
		return this.IsApplySalePolicyByArea;
	}

	public void setApplySalePolicyByArea(boolean applySalePolicyByArea) {
		this.IsApplySalePolicyByArea = applySalePolicyByArea;
	}

	public boolean isApplySalePolicyByTimeAddItem() {
		return this.IsApplySalePolicyByTimeAddItem;
	}

	public void setApplySalePolicyByTimeAddItem(boolean applySalePolicyByTimeAddItem) {
		this.IsApplySalePolicyByTimeAddItem = applySalePolicyByTimeAddItem;
	}

	public boolean isApplySalePolicyByTimeSlot() {
		return this.IsApplySalePolicyByTimeSlot;
	}

	public void setApplySalePolicyByTimeSlot(boolean applySalePolicyByTimeSlot) {
		this.IsApplySalePolicyByTimeSlot = applySalePolicyByTimeSlot;
	}

	public boolean isCalcServiceAmountNotPromotion() {
		return this.IsCalcServiceAmountNotPromotion;
	}

	public void setCalcServiceAmountNotPromotion(boolean calcServiceAmountNotPromotion) {
		this.IsCalcServiceAmountNotPromotion = calcServiceAmountNotPromotion;
	}

	public boolean isChooseTimeToSend() {
		return this.IsChooseTimeToSend;
	}

	public void setChooseTimeToSend(boolean chooseTimeToSend) {
		this.IsChooseTimeToSend = chooseTimeToSend;
	}

	public boolean isConfirmAdminDiscountOrInviteDish() {
		return this.ConfirmAdminDiscountOrInviteDish;
	}

	public void setConfirmAdminDiscountOrInviteDish(boolean confirmAdminDiscountOrInviteDish) {
		this.ConfirmAdminDiscountOrInviteDish = confirmAdminDiscountOrInviteDish;
	}

	public boolean isConfirmOnAppManager() {
		return this.ConfirmOnAppManager;
	}

	public void setConfirmOnAppManager(boolean confirmOnAppManager) {
		this.ConfirmOnAppManager = confirmOnAppManager;
	}

	public boolean isConnectAHM() {
		return this.IsConnectAHM;
	}

	public void setConnectAHM(boolean connectAHM) {
		this.IsConnectAHM = connectAHM;
	}

	public boolean isConnectGrab() {
		return this.IsConnectGrab;
	}

	public void setConnectGrab(boolean connectGrab) {
		this.IsConnectGrab = connectGrab;
	}

	public boolean isDisplayMemberCardNo() {
		return this.DisplayMemberCardNo;
	}

	public void setDisplayMemberCardNo(boolean displayMemberCardNo) {
		this.DisplayMemberCardNo = displayMemberCardNo;
	}

	public boolean isForceGetOrderWhenConflict() {
		return this.IsForceGetOrderWhenConflict;
	}

	public void setForceGetOrderWhenConflict(boolean forceGetOrderWhenConflict) {
		this.IsForceGetOrderWhenConflict = forceGetOrderWhenConflict;
	}

	public boolean isHasVATRateWhenRequire() {
		return this.HasVATRateWhenRequire;
	}

	public void setHasVATRateWhenRequire(boolean hasVATRateWhenRequire) {
		this.HasVATRateWhenRequire = hasVATRateWhenRequire;
	}

	public boolean isInventoryItemUnitPriceAfterTax() {
		return this.IsInventoryItemUnitPriceAfterTax;
	}

	public void setInventoryItemUnitPriceAfterTax(boolean inventoryItemUnitPriceAfterTax) {
		this.IsInventoryItemUnitPriceAfterTax = inventoryItemUnitPriceAfterTax;
	}

	public boolean isInventoryItemUnitPriceIncludedVAT() {
		return this.InventoryItemUnitPriceIncludedVAT;
	}

	public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
		this.InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
	}

	public boolean isNotShowTotalAmountOrder() {
		return this.NotShowTotalAmountOrder;
	}

	public void setNotShowTotalAmountOrder(boolean notShowTotalAmountOrder) {
		this.NotShowTotalAmountOrder = notShowTotalAmountOrder;
	}

	public boolean isSaveDataForChangeOrder() {
		return this.IsSaveDataForChangeOrder;
	}

	public void setSaveDataForChangeOrder(boolean saveDataForChangeOrder) {
		this.IsSaveDataForChangeOrder = saveDataForChangeOrder;
	}

	public boolean isTrackNumberCustomer() {
		return this.TrackNumberCustomer;
	}

	public void setTrackNumberCustomer(boolean trackNumberCustomer) {
		this.TrackNumberCustomer = trackNumberCustomer;
	}

	public boolean isUseMemberShipLOMAS() {
		return this.IsUseMemberShipLOMAS;
	}

	public void setUseMemberShipLOMAS(boolean useMemberShipLOMAS) {
		this.IsUseMemberShipLOMAS = useMemberShipLOMAS;
	}

	public boolean isUseSelfBooking() {
		return this.IsUseSelfBooking;
	}

	public void setUseSelfBooking(boolean useSelfBooking) {
		this.IsUseSelfBooking = useSelfBooking;
	}

	public boolean isVATForDelivery() {
		return this.VATForDelivery;
	}

	public void setVATForDelivery(boolean vATForDelivery) {
		this.VATForDelivery = vATForDelivery;
	}

	public boolean isVATForShip() {
		return this.VATForShip;
	}

	public void setVATForShip(boolean vATForShip) {
		this.VATForShip = vATForShip;
	}

	public boolean isVATForTakeAway() {
		return this.VATForTakeAway;
	}

	public void setVATForTakeAway(boolean vATForTakeAway) {
		this.VATForTakeAway = vATForTakeAway;
	}

    /**
     * The decimal separator of number formats (GeneralDecimalSeparator).
     */
    public String getDecimalDigitsFormat() {
        return GeneralDecimalSeparator;
    }
}
