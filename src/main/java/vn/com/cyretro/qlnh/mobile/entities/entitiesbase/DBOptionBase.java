package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the DBOption table; field names are the column names, keyed by DBOptionID.
 */
public class DBOptionBase implements IObjectBaseDAO {

    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DBOptionID;

    private String Description;

    @IEditMode
    private int EditMode;

    private boolean IsBranchOption;

    private boolean IsDefault;

    private boolean IsHaveKitchen;

    private boolean IsSynchronizeOption;

    private boolean IsUserOption;

    private String KitchenName;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String OptionID;

    private String OptionValue;

    private Date OrderDate;

    private String UserID;

    private int ValueType;

    private String HAS_KITCHEN;

    private String TrackNumberCustomer;

    private String AllowAdjustPrice;

    private String IsUseMemberShip5Food;

    private String InventoryItemUnitPriceIncludedVAT;

    private String UsingContinuousSAInvoiceRefNo;

    private String AutoDisplayNoOfPaxWhenSelectTable;

    private String ExchangeCurrency;

    private String ExchangeAmount;

    private String ConfirmEditDeleteDeposit;

    private String ALLOW_MERGE_TABLE;

    private String AllowsEditCancelInvoice;

    private String IsAllowAddPromotion;

    private String IsAutoRoudingRemainAmount;

    private String IsSaveDataForChangeOrder;

    private String DisplayOrderThreeDay;

    private String ConfirmWhenCheckOrder;

    private String PrintKitchenBarCheckOrder;

    private String FormatTimeOption;

    private String FormatDateOption;

    private String PrintRestaurantName;

    private String PrintTitleOther;

    private String NotShowRevenueForCasher;

    private String RequiredNumberOfPeopleWhenCreateOrder;

    private String AllowDiningList;

    private String IsHasDelivery5Food;

    private String IsAllowMutilServeDish;

    private String AllowCashierDiscountOrInviteDish;

    private String AllowChangeServiceAmountEachOrder;

    private String AllowChangeVATEachOrder;

    private String AllowCustomerFillMeInvoice;

    private String AllowRecongnizeCardInformation;

    private String AllowSaveAndPrintOrderMobile;

    private String AmountDecimalDigits;

    private String AmountService;

    private String ApplyTaxType;

    private String ApplyVATType;

    private String AutoGenerateWaitingNo;

    private String AutoSendKichenWhenCalculateOrder;

    private String AutoSendKitchenBarWhenCheckout;

    private String CalcServiceDelivery;

    private String CalcServiceTakeAway;

    private String CalcTaxBeforePromotion;

    private String CoefficientDecimalDigits;

    private String ConfirmAdminWhenChangeTable;

    private String ConfirmAdminWhenCombineOrder;

    private String ConfirmAdminWhenDetachOrder;

    private String ConfirmAdminWhenSplitOrder;

    private String ConfirmOnAppManager;

    private String ConfirmOnDevice;

    private String ConfirmWhenChangeCostByTime;

    private String ConfirmWhenChangeTaxFeeVoucher;

    private String ConfirmWhenDecreaseQuanity;

    private String ConfirmWhenIncreaseQuantity;

    private String CustomInfoOrderList;

    private String DefaultTemplateMeInvoice;

    private String DisplayMemberCardNo;

    private String District;

    private String EnterShippingInformationWhenAddingOrder;

    private String ExportMEInvoiceQR;

    private String FiveFoodRestaurantID;

    private String GeneralDecimalSeparator;

    private String GeneralGroupSeparator;

    private String HasAmountService;

    private String HasCalcService;

    private String HasCalcServiceWhenRequire;

    private String HasPrintSAInvoiceTemporary;

    private String HasServiceRate;

    private String HasVATRate;

    private String HasVATRateWhenRequire;

    private String IsAddOtherInventoryItem;

    private String IsApplySalePolicyByArea;

    private String IsApplySalePolicyByTimeAddItem;

    private String IsApplySalePolicyByTimeSlot;

    private String IsCalcServiceAmountNotPromotion;

    private String IsChooseTimeToSend;

    private String IsConfirmAdminAcceptBirthDayPromotion;

    private String IsConnectAHM;

    private String IsConnectGrab;

    private String IsExportVATBill;

    private String IsFreeItemFromOrder;

    private String IsInventoryItemUnitPriceAfterTax;

    private String IsKeepOneTableAfterMerge;

    private String IsManageBySaleChannel;

    private String IsManageInventoryItemByBarcode;

    private String IsRequiredGuestConfirmWhenUsePoint5Food;

    private String IsSearchVoucherCardByPhone;

    private String IsShowEmployeeRePrintSAInvoice;

    private String IsShowRePrintSAInvoice;

    private String IsShowRecentSAInvoice;

    private String IsShowTimeRePrintSAInvoice;

    private String IsSyncReprintHistory;

    private String IsTaxForServiceEachInventoryItem;

    private String IsUseMemberShipLOMAS;

    private String IsUseMoMo;

    private String IsUseQRIS;

    private String IsUseSelfBooking;

    private String IsUseWaitingNoTS;

    private String IsUsedPaymentTypeByCard;

    private String IsUsedPaymentTypeByCash;

    private String IsUsedPaymentTypeByDebit;

    private String IsUsedPaymentTypeByVoucher;

    private String LastCloseBookDateTime;

    private String LoginMode;

    private String NotAllowReprintOrder;

    private String NotShowRevenueForOrderStaff;

    private String NotShowTotalAmountOrder;

    private String NumberNegativePattern;

    private String OrderDetailMenuSetting;

    private String PrintFootterDraft;

    private String PrintHeadquarters;

    private String PrintRestaurantInfoVAT;

    private String PrintTaxCode;

    private String ProvinceOrCity;

    private String QuantityDecimalDigits;

    private String RequirePrintInvoice;

    private String RestaurantAddress;

    private String RestaurantName;

    private String RestaurantTel;

    private String ServiceRate;

    private String SortOrderMenuMobile;

    private String TaxCode;

    private String TaxForDelivery;

    private String TaxForService;

    private String TechcombankConnectStatus;

    private String TemplateCustomFillInfoMEInvoice;

    private String TimeZoneCode;

    private String TimeZoneValue;

    private String UnitPriceDecimalDigits;

    private String UseOrderOnline;

    private String UseSelfOrder;

    private String VATForDelivery;

    private String VATForShip;

    private String VATForTakeAway;

    private String VATRate;

    private String VATRateDelivery43;

    private String VATRateService43;

    private String VersionAPIMOMO;

    private String VisibleOrderFunctionInOrderListSettingCashier;

    private String VisibleOrderFunctionInOrderListSettingOrder;

    private String WardOrCommune;

    private String ZoneID;

    private String IsUseVietinBank;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getDBOptionID() {
        return DBOptionID;
    }

    public void setDBOptionID(String dBOptionID) {
        this.DBOptionID = dBOptionID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public boolean isBranchOption() {
        return IsBranchOption;
    }

    public void setBranchOption(boolean value) {
        this.IsBranchOption = value;
    }

    public boolean getIsBranchOption() {
        return IsBranchOption;
    }

    public void setIsBranchOption(boolean value) {
        this.IsBranchOption = value;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean value) {
        this.IsDefault = value;
    }

    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean value) {
        this.IsDefault = value;
    }

    public boolean isHaveKitchen() {
        return IsHaveKitchen;
    }

    public void setHaveKitchen(boolean value) {
        this.IsHaveKitchen = value;
    }

    public boolean isSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public void setSynchronizeOption(boolean value) {
        this.IsSynchronizeOption = value;
    }

    public boolean getIsSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public void setIsSynchronizeOption(boolean value) {
        this.IsSynchronizeOption = value;
    }

    public boolean isUserOption() {
        return IsUserOption;
    }

    public void setUserOption(boolean value) {
        this.IsUserOption = value;
    }

    public boolean getIsUserOption() {
        return IsUserOption;
    }

    public void setIsUserOption(boolean value) {
        this.IsUserOption = value;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.KitchenName = kitchenName;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        this.OptionID = optionID;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        this.OptionValue = optionValue;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public int getValueType() {
        return ValueType;
    }

    public void setValueType(int valueType) {
        this.ValueType = valueType;
    }

    public String getHAS_KITCHEN() {
        return HAS_KITCHEN;
    }

    public void setHAS_KITCHEN(String hAS_KITCHEN) {
        this.HAS_KITCHEN = hAS_KITCHEN;
    }

    public String getTrackNumberCustomer() {
        return TrackNumberCustomer;
    }

    public void setTrackNumberCustomer(String trackNumberCustomer) {
        this.TrackNumberCustomer = trackNumberCustomer;
    }

    public String getAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(String allowAdjustPrice) {
        this.AllowAdjustPrice = allowAdjustPrice;
    }

    public String getIsUseMemberShip5Food() {
        return IsUseMemberShip5Food;
    }

    public void setIsUseMemberShip5Food(String isUseMemberShip5Food) {
        this.IsUseMemberShip5Food = isUseMemberShip5Food;
    }

    public String getInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(String inventoryItemUnitPriceIncludedVAT) {
        this.InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public String getUsingContinuousSAInvoiceRefNo() {
        return UsingContinuousSAInvoiceRefNo;
    }

    public void setUsingContinuousSAInvoiceRefNo(String usingContinuousSAInvoiceRefNo) {
        this.UsingContinuousSAInvoiceRefNo = usingContinuousSAInvoiceRefNo;
    }

    public String getAutoDisplayNoOfPaxWhenSelectTable() {
        return AutoDisplayNoOfPaxWhenSelectTable;
    }

    public void setAutoDisplayNoOfPaxWhenSelectTable(String autoDisplayNoOfPaxWhenSelectTable) {
        this.AutoDisplayNoOfPaxWhenSelectTable = autoDisplayNoOfPaxWhenSelectTable;
    }

    public String getExchangeCurrency() {
        return ExchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.ExchangeCurrency = exchangeCurrency;
    }

    public String getExchangeAmount() {
        return ExchangeAmount;
    }

    public void setExchangeAmount(String exchangeAmount) {
        this.ExchangeAmount = exchangeAmount;
    }

    public String getConfirmEditDeleteDeposit() {
        return ConfirmEditDeleteDeposit;
    }

    public void setConfirmEditDeleteDeposit(String confirmEditDeleteDeposit) {
        this.ConfirmEditDeleteDeposit = confirmEditDeleteDeposit;
    }

    public String getALLOW_MERGE_TABLE() {
        return ALLOW_MERGE_TABLE;
    }

    public void setALLOW_MERGE_TABLE(String aLLOW_MERGE_TABLE) {
        this.ALLOW_MERGE_TABLE = aLLOW_MERGE_TABLE;
    }

    public String getAllowsEditCancelInvoice() {
        return AllowsEditCancelInvoice;
    }

    public void setAllowsEditCancelInvoice(String allowsEditCancelInvoice) {
        this.AllowsEditCancelInvoice = allowsEditCancelInvoice;
    }

    public String getIsAllowAddPromotion() {
        return IsAllowAddPromotion;
    }

    public void setIsAllowAddPromotion(String isAllowAddPromotion) {
        this.IsAllowAddPromotion = isAllowAddPromotion;
    }

    public String getIsAutoRoudingRemainAmount() {
        return IsAutoRoudingRemainAmount;
    }

    public void setIsAutoRoudingRemainAmount(String isAutoRoudingRemainAmount) {
        this.IsAutoRoudingRemainAmount = isAutoRoudingRemainAmount;
    }

    public String getIsSaveDataForChangeOrder() {
        return IsSaveDataForChangeOrder;
    }

    public void setIsSaveDataForChangeOrder(String isSaveDataForChangeOrder) {
        this.IsSaveDataForChangeOrder = isSaveDataForChangeOrder;
    }

    public String getDisplayOrderThreeDay() {
        return DisplayOrderThreeDay;
    }

    public void setDisplayOrderThreeDay(String displayOrderThreeDay) {
        this.DisplayOrderThreeDay = displayOrderThreeDay;
    }

    public String getConfirmWhenCheckOrder() {
        return ConfirmWhenCheckOrder;
    }

    public void setConfirmWhenCheckOrder(String confirmWhenCheckOrder) {
        this.ConfirmWhenCheckOrder = confirmWhenCheckOrder;
    }

    public String getPrintKitchenBarCheckOrder() {
        return PrintKitchenBarCheckOrder;
    }

    public void setPrintKitchenBarCheckOrder(String printKitchenBarCheckOrder) {
        this.PrintKitchenBarCheckOrder = printKitchenBarCheckOrder;
    }

    public String getFormatTimeOption() {
        return FormatTimeOption;
    }

    public void setFormatTimeOption(String formatTimeOption) {
        this.FormatTimeOption = formatTimeOption;
    }

    public String getFormatDateOption() {
        return FormatDateOption;
    }

    public void setFormatDateOption(String formatDateOption) {
        this.FormatDateOption = formatDateOption;
    }

    public String getPrintRestaurantName() {
        return PrintRestaurantName;
    }

    public void setPrintRestaurantName(String printRestaurantName) {
        this.PrintRestaurantName = printRestaurantName;
    }

    public String getPrintTitleOther() {
        return PrintTitleOther;
    }

    public void setPrintTitleOther(String printTitleOther) {
        this.PrintTitleOther = printTitleOther;
    }

    public String getNotShowRevenueForCasher() {
        return NotShowRevenueForCasher;
    }

    public void setNotShowRevenueForCasher(String notShowRevenueForCasher) {
        this.NotShowRevenueForCasher = notShowRevenueForCasher;
    }

    public String getRequiredNumberOfPeopleWhenCreateOrder() {
        return RequiredNumberOfPeopleWhenCreateOrder;
    }

    public void setRequiredNumberOfPeopleWhenCreateOrder(String requiredNumberOfPeopleWhenCreateOrder) {
        this.RequiredNumberOfPeopleWhenCreateOrder = requiredNumberOfPeopleWhenCreateOrder;
    }

    public String getAllowDiningList() {
        return AllowDiningList;
    }

    public void setAllowDiningList(String allowDiningList) {
        this.AllowDiningList = allowDiningList;
    }

    public String getIsHasDelivery5Food() {
        return IsHasDelivery5Food;
    }

    public void setIsHasDelivery5Food(String isHasDelivery5Food) {
        this.IsHasDelivery5Food = isHasDelivery5Food;
    }

    public String getIsAllowMutilServeDish() {
        return IsAllowMutilServeDish;
    }

    public void setIsAllowMutilServeDish(String isAllowMutilServeDish) {
        this.IsAllowMutilServeDish = isAllowMutilServeDish;
    }

    public String getAllowCashierDiscountOrInviteDish() {
        return AllowCashierDiscountOrInviteDish;
    }

    public void setAllowCashierDiscountOrInviteDish(String allowCashierDiscountOrInviteDish) {
        this.AllowCashierDiscountOrInviteDish = allowCashierDiscountOrInviteDish;
    }

    public String getAllowChangeServiceAmountEachOrder() {
        return AllowChangeServiceAmountEachOrder;
    }

    public void setAllowChangeServiceAmountEachOrder(String allowChangeServiceAmountEachOrder) {
        this.AllowChangeServiceAmountEachOrder = allowChangeServiceAmountEachOrder;
    }

    public String getAllowChangeVATEachOrder() {
        return AllowChangeVATEachOrder;
    }

    public void setAllowChangeVATEachOrder(String allowChangeVATEachOrder) {
        this.AllowChangeVATEachOrder = allowChangeVATEachOrder;
    }

    public String getAllowCustomerFillMeInvoice() {
        return AllowCustomerFillMeInvoice;
    }

    public void setAllowCustomerFillMeInvoice(String allowCustomerFillMeInvoice) {
        this.AllowCustomerFillMeInvoice = allowCustomerFillMeInvoice;
    }

    public String getAllowRecongnizeCardInformation() {
        return AllowRecongnizeCardInformation;
    }

    public void setAllowRecongnizeCardInformation(String allowRecongnizeCardInformation) {
        this.AllowRecongnizeCardInformation = allowRecongnizeCardInformation;
    }

    public String getAllowSaveAndPrintOrderMobile() {
        return AllowSaveAndPrintOrderMobile;
    }

    public void setAllowSaveAndPrintOrderMobile(String allowSaveAndPrintOrderMobile) {
        this.AllowSaveAndPrintOrderMobile = allowSaveAndPrintOrderMobile;
    }

    public String getAmountDecimalDigits() {
        return AmountDecimalDigits;
    }

    public void setAmountDecimalDigits(String amountDecimalDigits) {
        this.AmountDecimalDigits = amountDecimalDigits;
    }

    public String getAmountService() {
        return AmountService;
    }

    public void setAmountService(String amountService) {
        this.AmountService = amountService;
    }

    public String getApplyTaxType() {
        return ApplyTaxType;
    }

    public void setApplyTaxType(String applyTaxType) {
        this.ApplyTaxType = applyTaxType;
    }

    public String getApplyVATType() {
        return ApplyVATType;
    }

    public void setApplyVATType(String applyVATType) {
        this.ApplyVATType = applyVATType;
    }

    public String getAutoGenerateWaitingNo() {
        return AutoGenerateWaitingNo;
    }

    public void setAutoGenerateWaitingNo(String autoGenerateWaitingNo) {
        this.AutoGenerateWaitingNo = autoGenerateWaitingNo;
    }

    public String getAutoSendKichenWhenCalculateOrder() {
        return AutoSendKichenWhenCalculateOrder;
    }

    public void setAutoSendKichenWhenCalculateOrder(String autoSendKichenWhenCalculateOrder) {
        this.AutoSendKichenWhenCalculateOrder = autoSendKichenWhenCalculateOrder;
    }

    public String getAutoSendKitchenBarWhenCheckout() {
        return AutoSendKitchenBarWhenCheckout;
    }

    public void setAutoSendKitchenBarWhenCheckout(String autoSendKitchenBarWhenCheckout) {
        this.AutoSendKitchenBarWhenCheckout = autoSendKitchenBarWhenCheckout;
    }

    public String getCalcServiceDelivery() {
        return CalcServiceDelivery;
    }

    public void setCalcServiceDelivery(String calcServiceDelivery) {
        this.CalcServiceDelivery = calcServiceDelivery;
    }

    public String getCalcServiceTakeAway() {
        return CalcServiceTakeAway;
    }

    public void setCalcServiceTakeAway(String calcServiceTakeAway) {
        this.CalcServiceTakeAway = calcServiceTakeAway;
    }

    public String getCalcTaxBeforePromotion() {
        return CalcTaxBeforePromotion;
    }

    public void setCalcTaxBeforePromotion(String calcTaxBeforePromotion) {
        this.CalcTaxBeforePromotion = calcTaxBeforePromotion;
    }

    public String getCoefficientDecimalDigits() {
        return CoefficientDecimalDigits;
    }

    public void setCoefficientDecimalDigits(String coefficientDecimalDigits) {
        this.CoefficientDecimalDigits = coefficientDecimalDigits;
    }

    public String getConfirmAdminWhenChangeTable() {
        return ConfirmAdminWhenChangeTable;
    }

    public void setConfirmAdminWhenChangeTable(String confirmAdminWhenChangeTable) {
        this.ConfirmAdminWhenChangeTable = confirmAdminWhenChangeTable;
    }

    public String getConfirmAdminWhenCombineOrder() {
        return ConfirmAdminWhenCombineOrder;
    }

    public void setConfirmAdminWhenCombineOrder(String confirmAdminWhenCombineOrder) {
        this.ConfirmAdminWhenCombineOrder = confirmAdminWhenCombineOrder;
    }

    public String getConfirmAdminWhenDetachOrder() {
        return ConfirmAdminWhenDetachOrder;
    }

    public void setConfirmAdminWhenDetachOrder(String confirmAdminWhenDetachOrder) {
        this.ConfirmAdminWhenDetachOrder = confirmAdminWhenDetachOrder;
    }

    public String getConfirmAdminWhenSplitOrder() {
        return ConfirmAdminWhenSplitOrder;
    }

    public void setConfirmAdminWhenSplitOrder(String confirmAdminWhenSplitOrder) {
        this.ConfirmAdminWhenSplitOrder = confirmAdminWhenSplitOrder;
    }

    public String getConfirmOnAppManager() {
        return ConfirmOnAppManager;
    }

    public void setConfirmOnAppManager(String confirmOnAppManager) {
        this.ConfirmOnAppManager = confirmOnAppManager;
    }

    public String getConfirmOnDevice() {
        return ConfirmOnDevice;
    }

    public void setConfirmOnDevice(String confirmOnDevice) {
        this.ConfirmOnDevice = confirmOnDevice;
    }

    public String getConfirmWhenChangeCostByTime() {
        return ConfirmWhenChangeCostByTime;
    }

    public void setConfirmWhenChangeCostByTime(String confirmWhenChangeCostByTime) {
        this.ConfirmWhenChangeCostByTime = confirmWhenChangeCostByTime;
    }

    public String getConfirmWhenChangeTaxFeeVoucher() {
        return ConfirmWhenChangeTaxFeeVoucher;
    }

    public void setConfirmWhenChangeTaxFeeVoucher(String confirmWhenChangeTaxFeeVoucher) {
        this.ConfirmWhenChangeTaxFeeVoucher = confirmWhenChangeTaxFeeVoucher;
    }

    public String getConfirmWhenDecreaseQuanity() {
        return ConfirmWhenDecreaseQuanity;
    }

    public void setConfirmWhenDecreaseQuanity(String confirmWhenDecreaseQuanity) {
        this.ConfirmWhenDecreaseQuanity = confirmWhenDecreaseQuanity;
    }

    public String getConfirmWhenIncreaseQuantity() {
        return ConfirmWhenIncreaseQuantity;
    }

    public void setConfirmWhenIncreaseQuantity(String confirmWhenIncreaseQuantity) {
        this.ConfirmWhenIncreaseQuantity = confirmWhenIncreaseQuantity;
    }

    public String getCustomInfoOrderList() {
        return CustomInfoOrderList;
    }

    public void setCustomInfoOrderList(String customInfoOrderList) {
        this.CustomInfoOrderList = customInfoOrderList;
    }

    public String getDefaultTemplateMeInvoice() {
        return DefaultTemplateMeInvoice;
    }

    public void setDefaultTemplateMeInvoice(String defaultTemplateMeInvoice) {
        this.DefaultTemplateMeInvoice = defaultTemplateMeInvoice;
    }

    public String getDisplayMemberCardNo() {
        return DisplayMemberCardNo;
    }

    public void setDisplayMemberCardNo(String displayMemberCardNo) {
        this.DisplayMemberCardNo = displayMemberCardNo;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public String getEnterShippingInformationWhenAddingOrder() {
        return EnterShippingInformationWhenAddingOrder;
    }

    public void setEnterShippingInformationWhenAddingOrder(String enterShippingInformationWhenAddingOrder) {
        this.EnterShippingInformationWhenAddingOrder = enterShippingInformationWhenAddingOrder;
    }

    public String getExportMEInvoiceQR() {
        return ExportMEInvoiceQR;
    }

    public void setExportMEInvoiceQR(String exportMEInvoiceQR) {
        this.ExportMEInvoiceQR = exportMEInvoiceQR;
    }

    public String getFiveFoodRestaurantID() {
        return FiveFoodRestaurantID;
    }

    public void setFiveFoodRestaurantID(String fiveFoodRestaurantID) {
        this.FiveFoodRestaurantID = fiveFoodRestaurantID;
    }

    public String getGeneralDecimalSeparator() {
        return GeneralDecimalSeparator;
    }

    public void setGeneralDecimalSeparator(String generalDecimalSeparator) {
        this.GeneralDecimalSeparator = generalDecimalSeparator;
    }

    public String getGeneralGroupSeparator() {
        return GeneralGroupSeparator;
    }

    public void setGeneralGroupSeparator(String generalGroupSeparator) {
        this.GeneralGroupSeparator = generalGroupSeparator;
    }

    public String getHasAmountService() {
        return HasAmountService;
    }

    public void setHasAmountService(String hasAmountService) {
        this.HasAmountService = hasAmountService;
    }

    public String getHasCalcService() {
        return HasCalcService;
    }

    public void setHasCalcService(String hasCalcService) {
        this.HasCalcService = hasCalcService;
    }

    public String getHasCalcServiceWhenRequire() {
        return HasCalcServiceWhenRequire;
    }

    public void setHasCalcServiceWhenRequire(String hasCalcServiceWhenRequire) {
        this.HasCalcServiceWhenRequire = hasCalcServiceWhenRequire;
    }

    public String getHasPrintSAInvoiceTemporary() {
        return HasPrintSAInvoiceTemporary;
    }

    public void setHasPrintSAInvoiceTemporary(String hasPrintSAInvoiceTemporary) {
        this.HasPrintSAInvoiceTemporary = hasPrintSAInvoiceTemporary;
    }

    public String getHasServiceRate() {
        return HasServiceRate;
    }

    public void setHasServiceRate(String hasServiceRate) {
        this.HasServiceRate = hasServiceRate;
    }

    public String getHasVATRate() {
        return HasVATRate;
    }

    public void setHasVATRate(String hasVATRate) {
        this.HasVATRate = hasVATRate;
    }

    public String getHasVATRateWhenRequire() {
        return HasVATRateWhenRequire;
    }

    public void setHasVATRateWhenRequire(String hasVATRateWhenRequire) {
        this.HasVATRateWhenRequire = hasVATRateWhenRequire;
    }

    public String getIsAddOtherInventoryItem() {
        return IsAddOtherInventoryItem;
    }

    public void setIsAddOtherInventoryItem(String isAddOtherInventoryItem) {
        this.IsAddOtherInventoryItem = isAddOtherInventoryItem;
    }

    public String getIsApplySalePolicyByArea() {
        return IsApplySalePolicyByArea;
    }

    public void setIsApplySalePolicyByArea(String isApplySalePolicyByArea) {
        this.IsApplySalePolicyByArea = isApplySalePolicyByArea;
    }

    public String getIsApplySalePolicyByTimeAddItem() {
        return IsApplySalePolicyByTimeAddItem;
    }

    public void setIsApplySalePolicyByTimeAddItem(String isApplySalePolicyByTimeAddItem) {
        this.IsApplySalePolicyByTimeAddItem = isApplySalePolicyByTimeAddItem;
    }

    public String getIsApplySalePolicyByTimeSlot() {
        return IsApplySalePolicyByTimeSlot;
    }

    public void setIsApplySalePolicyByTimeSlot(String isApplySalePolicyByTimeSlot) {
        this.IsApplySalePolicyByTimeSlot = isApplySalePolicyByTimeSlot;
    }

    public String getIsCalcServiceAmountNotPromotion() {
        return IsCalcServiceAmountNotPromotion;
    }

    public void setIsCalcServiceAmountNotPromotion(String isCalcServiceAmountNotPromotion) {
        this.IsCalcServiceAmountNotPromotion = isCalcServiceAmountNotPromotion;
    }

    public String getIsChooseTimeToSend() {
        return IsChooseTimeToSend;
    }

    public void setIsChooseTimeToSend(String isChooseTimeToSend) {
        this.IsChooseTimeToSend = isChooseTimeToSend;
    }

    public String getIsConfirmAdminAcceptBirthDayPromotion() {
        return IsConfirmAdminAcceptBirthDayPromotion;
    }

    public void setIsConfirmAdminAcceptBirthDayPromotion(String isConfirmAdminAcceptBirthDayPromotion) {
        this.IsConfirmAdminAcceptBirthDayPromotion = isConfirmAdminAcceptBirthDayPromotion;
    }

    public String getIsConnectAHM() {
        return IsConnectAHM;
    }

    public void setIsConnectAHM(String isConnectAHM) {
        this.IsConnectAHM = isConnectAHM;
    }

    public String getIsConnectGrab() {
        return IsConnectGrab;
    }

    public void setIsConnectGrab(String isConnectGrab) {
        this.IsConnectGrab = isConnectGrab;
    }

    public String getIsExportVATBill() {
        return IsExportVATBill;
    }

    public void setIsExportVATBill(String isExportVATBill) {
        this.IsExportVATBill = isExportVATBill;
    }

    public String getIsFreeItemFromOrder() {
        return IsFreeItemFromOrder;
    }

    public void setIsFreeItemFromOrder(String isFreeItemFromOrder) {
        this.IsFreeItemFromOrder = isFreeItemFromOrder;
    }

    public String getIsInventoryItemUnitPriceAfterTax() {
        return IsInventoryItemUnitPriceAfterTax;
    }

    public void setIsInventoryItemUnitPriceAfterTax(String isInventoryItemUnitPriceAfterTax) {
        this.IsInventoryItemUnitPriceAfterTax = isInventoryItemUnitPriceAfterTax;
    }

    public String getIsKeepOneTableAfterMerge() {
        return IsKeepOneTableAfterMerge;
    }

    public void setIsKeepOneTableAfterMerge(String isKeepOneTableAfterMerge) {
        this.IsKeepOneTableAfterMerge = isKeepOneTableAfterMerge;
    }

    public String getIsManageBySaleChannel() {
        return IsManageBySaleChannel;
    }

    public void setIsManageBySaleChannel(String isManageBySaleChannel) {
        this.IsManageBySaleChannel = isManageBySaleChannel;
    }

    public String getIsManageInventoryItemByBarcode() {
        return IsManageInventoryItemByBarcode;
    }

    public void setIsManageInventoryItemByBarcode(String isManageInventoryItemByBarcode) {
        this.IsManageInventoryItemByBarcode = isManageInventoryItemByBarcode;
    }

    public String getIsRequiredGuestConfirmWhenUsePoint5Food() {
        return IsRequiredGuestConfirmWhenUsePoint5Food;
    }

    public void setIsRequiredGuestConfirmWhenUsePoint5Food(String isRequiredGuestConfirmWhenUsePoint5Food) {
        this.IsRequiredGuestConfirmWhenUsePoint5Food = isRequiredGuestConfirmWhenUsePoint5Food;
    }

    public String getIsSearchVoucherCardByPhone() {
        return IsSearchVoucherCardByPhone;
    }

    public void setIsSearchVoucherCardByPhone(String isSearchVoucherCardByPhone) {
        this.IsSearchVoucherCardByPhone = isSearchVoucherCardByPhone;
    }

    public String getIsShowEmployeeRePrintSAInvoice() {
        return IsShowEmployeeRePrintSAInvoice;
    }

    public void setIsShowEmployeeRePrintSAInvoice(String isShowEmployeeRePrintSAInvoice) {
        this.IsShowEmployeeRePrintSAInvoice = isShowEmployeeRePrintSAInvoice;
    }

    public String getIsShowRePrintSAInvoice() {
        return IsShowRePrintSAInvoice;
    }

    public void setIsShowRePrintSAInvoice(String isShowRePrintSAInvoice) {
        this.IsShowRePrintSAInvoice = isShowRePrintSAInvoice;
    }

    public String getIsShowRecentSAInvoice() {
        return IsShowRecentSAInvoice;
    }

    public void setIsShowRecentSAInvoice(String isShowRecentSAInvoice) {
        this.IsShowRecentSAInvoice = isShowRecentSAInvoice;
    }

    public String getIsShowTimeRePrintSAInvoice() {
        return IsShowTimeRePrintSAInvoice;
    }

    public void setIsShowTimeRePrintSAInvoice(String isShowTimeRePrintSAInvoice) {
        this.IsShowTimeRePrintSAInvoice = isShowTimeRePrintSAInvoice;
    }

    public String getIsSyncReprintHistory() {
        return IsSyncReprintHistory;
    }

    public void setIsSyncReprintHistory(String isSyncReprintHistory) {
        this.IsSyncReprintHistory = isSyncReprintHistory;
    }

    public String getIsTaxForServiceEachInventoryItem() {
        return IsTaxForServiceEachInventoryItem;
    }

    public void setIsTaxForServiceEachInventoryItem(String isTaxForServiceEachInventoryItem) {
        this.IsTaxForServiceEachInventoryItem = isTaxForServiceEachInventoryItem;
    }

    public String getIsUseMemberShipLOMAS() {
        return IsUseMemberShipLOMAS;
    }

    public void setIsUseMemberShipLOMAS(String isUseMemberShipLOMAS) {
        this.IsUseMemberShipLOMAS = isUseMemberShipLOMAS;
    }

    public String getIsUseMoMo() {
        return IsUseMoMo;
    }

    public void setIsUseMoMo(String isUseMoMo) {
        this.IsUseMoMo = isUseMoMo;
    }

    public String getIsUseQRIS() {
        return IsUseQRIS;
    }

    public void setIsUseQRIS(String isUseQRIS) {
        this.IsUseQRIS = isUseQRIS;
    }

    public String getIsUseSelfBooking() {
        return IsUseSelfBooking;
    }

    public void setIsUseSelfBooking(String isUseSelfBooking) {
        this.IsUseSelfBooking = isUseSelfBooking;
    }

    public String getIsUseWaitingNoTS() {
        return IsUseWaitingNoTS;
    }

    public void setIsUseWaitingNoTS(String isUseWaitingNoTS) {
        this.IsUseWaitingNoTS = isUseWaitingNoTS;
    }

    public String getIsUsedPaymentTypeByCard() {
        return IsUsedPaymentTypeByCard;
    }

    public void setIsUsedPaymentTypeByCard(String isUsedPaymentTypeByCard) {
        this.IsUsedPaymentTypeByCard = isUsedPaymentTypeByCard;
    }

    public String getIsUsedPaymentTypeByCash() {
        return IsUsedPaymentTypeByCash;
    }

    public void setIsUsedPaymentTypeByCash(String isUsedPaymentTypeByCash) {
        this.IsUsedPaymentTypeByCash = isUsedPaymentTypeByCash;
    }

    public String getIsUsedPaymentTypeByDebit() {
        return IsUsedPaymentTypeByDebit;
    }

    public void setIsUsedPaymentTypeByDebit(String isUsedPaymentTypeByDebit) {
        this.IsUsedPaymentTypeByDebit = isUsedPaymentTypeByDebit;
    }

    public String getIsUsedPaymentTypeByVoucher() {
        return IsUsedPaymentTypeByVoucher;
    }

    public void setIsUsedPaymentTypeByVoucher(String isUsedPaymentTypeByVoucher) {
        this.IsUsedPaymentTypeByVoucher = isUsedPaymentTypeByVoucher;
    }

    public String getLastCloseBookDateTime() {
        return LastCloseBookDateTime;
    }

    public void setLastCloseBookDateTime(String lastCloseBookDateTime) {
        this.LastCloseBookDateTime = lastCloseBookDateTime;
    }

    public String getLoginMode() {
        return LoginMode;
    }

    public void setLoginMode(String loginMode) {
        this.LoginMode = loginMode;
    }

    public String getNotAllowReprintOrder() {
        return NotAllowReprintOrder;
    }

    public void setNotAllowReprintOrder(String notAllowReprintOrder) {
        this.NotAllowReprintOrder = notAllowReprintOrder;
    }

    public String getNotShowRevenueForOrderStaff() {
        return NotShowRevenueForOrderStaff;
    }

    public void setNotShowRevenueForOrderStaff(String notShowRevenueForOrderStaff) {
        this.NotShowRevenueForOrderStaff = notShowRevenueForOrderStaff;
    }

    public String getNotShowTotalAmountOrder() {
        return NotShowTotalAmountOrder;
    }

    public void setNotShowTotalAmountOrder(String notShowTotalAmountOrder) {
        this.NotShowTotalAmountOrder = notShowTotalAmountOrder;
    }

    public String getNumberNegativePattern() {
        return NumberNegativePattern;
    }

    public void setNumberNegativePattern(String numberNegativePattern) {
        this.NumberNegativePattern = numberNegativePattern;
    }

    public String getOrderDetailMenuSetting() {
        return OrderDetailMenuSetting;
    }

    public void setOrderDetailMenuSetting(String orderDetailMenuSetting) {
        this.OrderDetailMenuSetting = orderDetailMenuSetting;
    }

    public String getPrintFootterDraft() {
        return PrintFootterDraft;
    }

    public void setPrintFootterDraft(String printFootterDraft) {
        this.PrintFootterDraft = printFootterDraft;
    }

    public String getPrintHeadquarters() {
        return PrintHeadquarters;
    }

    public void setPrintHeadquarters(String printHeadquarters) {
        this.PrintHeadquarters = printHeadquarters;
    }

    public String getPrintRestaurantInfoVAT() {
        return PrintRestaurantInfoVAT;
    }

    public void setPrintRestaurantInfoVAT(String printRestaurantInfoVAT) {
        this.PrintRestaurantInfoVAT = printRestaurantInfoVAT;
    }

    public String getPrintTaxCode() {
        return PrintTaxCode;
    }

    public void setPrintTaxCode(String printTaxCode) {
        this.PrintTaxCode = printTaxCode;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    public String getQuantityDecimalDigits() {
        return QuantityDecimalDigits;
    }

    public void setQuantityDecimalDigits(String quantityDecimalDigits) {
        this.QuantityDecimalDigits = quantityDecimalDigits;
    }

    public String getRequirePrintInvoice() {
        return RequirePrintInvoice;
    }

    public void setRequirePrintInvoice(String requirePrintInvoice) {
        this.RequirePrintInvoice = requirePrintInvoice;
    }

    public String getRestaurantAddress() {
        return RestaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.RestaurantAddress = restaurantAddress;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.RestaurantName = restaurantName;
    }

    public String getRestaurantTel() {
        return RestaurantTel;
    }

    public void setRestaurantTel(String restaurantTel) {
        this.RestaurantTel = restaurantTel;
    }

    public String getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(String serviceRate) {
        this.ServiceRate = serviceRate;
    }

    public String getSortOrderMenuMobile() {
        return SortOrderMenuMobile;
    }

    public void setSortOrderMenuMobile(String sortOrderMenuMobile) {
        this.SortOrderMenuMobile = sortOrderMenuMobile;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String taxCode) {
        this.TaxCode = taxCode;
    }

    public String getTaxForDelivery() {
        return TaxForDelivery;
    }

    public void setTaxForDelivery(String taxForDelivery) {
        this.TaxForDelivery = taxForDelivery;
    }

    public String getTaxForService() {
        return TaxForService;
    }

    public void setTaxForService(String taxForService) {
        this.TaxForService = taxForService;
    }

    public String getTechcombankConnectStatus() {
        return TechcombankConnectStatus;
    }

    public void setTechcombankConnectStatus(String techcombankConnectStatus) {
        this.TechcombankConnectStatus = techcombankConnectStatus;
    }

    public String getTemplateCustomFillInfoMEInvoice() {
        return TemplateCustomFillInfoMEInvoice;
    }

    public void setTemplateCustomFillInfoMEInvoice(String templateCustomFillInfoMEInvoice) {
        this.TemplateCustomFillInfoMEInvoice = templateCustomFillInfoMEInvoice;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TimeZoneCode = timeZoneCode;
    }

    public String getTimeZoneValue() {
        return TimeZoneValue;
    }

    public void setTimeZoneValue(String timeZoneValue) {
        this.TimeZoneValue = timeZoneValue;
    }

    public String getUnitPriceDecimalDigits() {
        return UnitPriceDecimalDigits;
    }

    public void setUnitPriceDecimalDigits(String unitPriceDecimalDigits) {
        this.UnitPriceDecimalDigits = unitPriceDecimalDigits;
    }

    public String getUseOrderOnline() {
        return UseOrderOnline;
    }

    public void setUseOrderOnline(String useOrderOnline) {
        this.UseOrderOnline = useOrderOnline;
    }

    public String getUseSelfOrder() {
        return UseSelfOrder;
    }

    public void setUseSelfOrder(String useSelfOrder) {
        this.UseSelfOrder = useSelfOrder;
    }

    public String getVATForDelivery() {
        return VATForDelivery;
    }

    public void setVATForDelivery(String vATForDelivery) {
        this.VATForDelivery = vATForDelivery;
    }

    public String getVATForShip() {
        return VATForShip;
    }

    public void setVATForShip(String vATForShip) {
        this.VATForShip = vATForShip;
    }

    public String getVATForTakeAway() {
        return VATForTakeAway;
    }

    public void setVATForTakeAway(String vATForTakeAway) {
        this.VATForTakeAway = vATForTakeAway;
    }

    public String getVATRate() {
        return VATRate;
    }

    public void setVATRate(String vATRate) {
        this.VATRate = vATRate;
    }

    public String getVATRateDelivery43() {
        return VATRateDelivery43;
    }

    public void setVATRateDelivery43(String vATRateDelivery43) {
        this.VATRateDelivery43 = vATRateDelivery43;
    }

    public String getVATRateService43() {
        return VATRateService43;
    }

    public void setVATRateService43(String vATRateService43) {
        this.VATRateService43 = vATRateService43;
    }

    public String getVersionAPIMOMO() {
        return VersionAPIMOMO;
    }

    public void setVersionAPIMOMO(String versionAPIMOMO) {
        this.VersionAPIMOMO = versionAPIMOMO;
    }

    public String getVisibleOrderFunctionInOrderListSettingCashier() {
        return VisibleOrderFunctionInOrderListSettingCashier;
    }

    public void setVisibleOrderFunctionInOrderListSettingCashier(String visibleOrderFunctionInOrderListSettingCashier) {
        this.VisibleOrderFunctionInOrderListSettingCashier = visibleOrderFunctionInOrderListSettingCashier;
    }

    public String getVisibleOrderFunctionInOrderListSettingOrder() {
        return VisibleOrderFunctionInOrderListSettingOrder;
    }

    public void setVisibleOrderFunctionInOrderListSettingOrder(String visibleOrderFunctionInOrderListSettingOrder) {
        this.VisibleOrderFunctionInOrderListSettingOrder = visibleOrderFunctionInOrderListSettingOrder;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String wardOrCommune) {
        this.WardOrCommune = wardOrCommune;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public void setZoneID(String zoneID) {
        this.ZoneID = zoneID;
    }

    public String getIsUseVietinBank() {
        return IsUseVietinBank;
    }

    public void setIsUseVietinBank(String isUseVietinBank) {
        this.IsUseVietinBank = isUseVietinBank;
    }
}
