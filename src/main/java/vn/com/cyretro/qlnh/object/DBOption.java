/*
 * Defines the option keys of a configuration store as string constants, and also serves as a plain
 * holder for one stored option record. Keys come in three forms: single constants, DbOptionKeys
 * (one long string of quoted, comma-separated keys), and listKeyDbOption (an array of a subset of
 * keys). getListKeyDbOption turns that array into an unquoted, " , "-separated string. The
 * instance half is a bean of private fields with getters and setters. It has no validation and no
 * logic linking fields, and no state is shared between instances.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * Static members and instance members are independent. None of the constants or getListKeyDbOption
 * reads an instance field, so the key lists work without creating a DBOption.
 */
public class DBOption {
    /**
     * Lookups must use each constant's value, not its field name; for example, IS_MANGE_TABLE
     * holds "IsManageTable". The last name in this declaration, DbOptionKeys, is not one key but
     * the whole list. Each key is wrapped in single quotes, and commas separate neighbours, with
     * no trailing comma and no enclosing parentheses, so callers supply any surrounding syntax.
     * Spaces appear only between entries, outside the quotes. All parts are string literals, so
     * the concatenation folds into one compile-time constant. A new key must be quoted and keep
     * the commas on both sides intact.
     */
    public static final String
    	HAS_KITCHEN          				  = "HasKitchen", 
		HAS_BAR						          = "HasBar",
		RESTAURANT_TYPE						  ="RestaurantType",
		CALCULATE_TAX_FOR_SERVICE           = "CalTaxForService",
		IS_MANGE_TABLE                        = "IsManageTable",
		CONFIRM_ADMIN_WHEN_REPRINT_BILL       ="ConfirmAdminWhenReprintBill",
    DbOptionKeys = "'BuyerNameMeConfig', 'BuyerCompanyMeConfig','BuyerAddressMeConfig','IsSignInvoiceMachine',"
            + "'AutoMachinePublishEinvoice','AutoSendEmailMachinePublishEinvoice','SignTypeMeinvoice','CustomInfoOrderList',"
            +"'IsRequireConfirmToUsePoint','IsAutoRoudingRemainAmount','AllowRecongnizeCardInformation', " +
            "'IsShowEmployeeRePrintSAInvoice', 'IsShowRePrintSAInvoice', 'IsShowTimeRePrintSAInvoice', " +
            "'IsKeepOneTableAfterMerge','AllowMergeTable','IsManageTable','RestaurantType'," +
            "'QuantityDecimalDigits','AmountDecimalDigits','GeneralGroupSeparator','GeneralDecimalSeparator'," +
            "'UnitPriceDecimalDigits','CoefficientDecimalDigits','NumberDecimalDigits','StartTime'," +
            "'RequiredSelectTableWhenOD','NumberNegativePattern','MainCurrency','SymbolCurrency','PositionCurrency'," +
            "'Denomination','IsApplySalePolicyByTimeSlot','PrintFootterDraft','RestaurantAddress','RestaurantTel','VATForShip'," +
            "'HasVATRate','HasServiceRate','ServiceRate','AmountService','HasAmountService','VATRate'," +
            "'HasCalcServiceWhenRequire','HasVATRateWhenRequire','AllowCashierDiscountOrInviteDish','DisplayMemberCardNo'," +
            "'IsUsedPaymentTypeByDebit','IsUsedPaymentTypeByCard','IsUsedPaymentTypeByCash','IsUsedPaymentTypeByVoucher'," +
            "'HasCalcService','HasAmountService','HasPrintSAInvoiceTemporary'," +
            "'TimeCustomer','HasFood','HasDrink','DisplayImageMenu','IsUsedAutoInventoryItemCodeByMISA'," +
            "'IsRestaurantChain','DenominationHasConfig','SortOrderMenuMobile','PositionCurrency','ConfirmAdminWhenCancelOrder'," +
            "'IsShowShortDenomination','ConfirmAdminWhenEditSAInvoice','IsOrganizeByUser','TimeZoneValue','TimeZoneCode'," +
            "'ApplyTaxType','CalTaxForService','ConfirmAdminWhenReprintBill'," +
            "'ConfirmWhenDecreaseQuanity','ConfirmWhenIncreaseQuantity','ConfirmWhenChangeTaxFeeVoucher','TaxCode'," +
            "'LastCloseBookDateTime','RestaurantName','ZoneID','LoginMode','IsPublish5Food','IsPublishCoupon'," +
            "'HasOrderHistoryStorage','OrderHistoryrDay','MustCloseShiftRecord','CompanyCode'," +
            "'ValidateDuplicateTableOnCUKCUKServer','IsUseMemberShip5Food','InventoryItemUnitPriceIncludedVAT'," +
            "'UsingContinuousSAInvoiceRefNo','AutoDisplayNoOfPaxWhenSelectTable','ExchangeCurrency','ExchangeAmount'," +
            "'ConfirmEditDeleteDeposit','ConfirmWhenCheckOrder','PrintKitchenBarCheckOrder','AllowAdjustPrice'," +
            "'IsAllowMutilServeDishNew','RequiredNumberOfPeopleWhenCreateOrder','AllowDiningList'," +
            "'NotShowRevenueForCasher','FormatTimeOption','FormatDateOption','PrintRestaurantName'," +
            "'PrintTitleOther','IsAutoShowInventoryItemAddition','LanguageCode','IsForceGetOrderWhenConflict','IsSaveDataForChangeOrder'," +
            "'AllowCashierFindAllInvoice','IsSyncReprintHistory','DisplayOrderThreeDay','IsUseSelfBooking'," +
            "'AutoSendKitchenBarWhenCheckout','OrderDetailMenuSetting','HasWeightingBalanceStaff','CurrencyConverter'," +
            "'ConfirmAdminDiscountOrInviteDish','AutoSendKichenWhenCalculateOrder','NotShowTotalAmountOrder','RequirePrintInvoice'," +
            "'VATForDelivery','VATForTakeAway','FiveFoodRestaurantID','TaxForService','TaxForDelivery',"+
            " 'UseOrderOnline', 'NotAllowReprintOrder',"+
            " 'PrintTaxCode','PrintRestaurantInfoVAT','PrintHeadquarters', 'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder'," +
            " 'IsUseMemberShipLOMAS', 'IsShowRecentSAInvoice',"+
            "'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsConnectAHM', 'ProvinceOrCity', 'District', 'WardOrCommune', 'IsConnectGrab', "+
            "'CalcTaxBeforePromotion', 'CalcServiceTakeAway', 'CalcServiceDelivery', 'ConfirmWhenChangeCostByTime', 'IsChooseTimeToSend', 'IsCalcServiceAmountNotPromotion', "+
            "'EnterShippingInformationWhenAddingOrder',"+
            "'IsManageBySaleChannel', 'ApplyVATType', 'VATRateDelivery43', 'VATRateService43', 'UseSelfOrder', 'IsInventoryItemUnitPriceAfterTax', 'IsUseQRIS', "+
            "'IsTaxForServiceEachInventoryItem', 'IsUseWaitingNoTS', 'IsFreeItemFromOrder', 'NotShowRevenueForOrderStaff',"+
            "'IsAddOtherInventoryItem', 'IsApplySalePolicyByTimeAddItem', 'IsAllowAddPromotion', 'IsConfirmAdminAcceptBirthDayPromotion', 'ConfirmOnAppManager', "+
            "'IsUseMoMo', 'VersionAPIMoMo',"+
            "'AllowsEditCancelInvoice', 'DefaultTemplateMeInvoice',"+
            "'TemplateCustomFillInfoMEInvoice','AllowCustomerFillMeInvoice','ExportMEInvoiceQR','IsExportVATBill','TechcombankConnectStatus', 'IsManageInventoryItemByBarcode'";
    /**
     * Each of these keys has a value spelled exactly like its field name, e.g. TimeCustomer is
     * "TimeCustomer". Several, such as MainCurrency and Denomination, are also referenced by
     * listKeyDbOption.
     */
    public static final String TrackNumberCustomer			      = "TrackNumberCustomer",
		TimeCustomer					      					= "TimeCustomer",
		HasFood						          = "HasFood",
		HasDrink			  	              = "HasDrink",
		DisplayImageMenu			  	      = "DisplayImageMenu",
		IsUsedAutoInventoryItemCodeByMISA    ="IsUsedAutoInventoryItemCodeByMISA",
		IsRestaurantChain					  = "IsRestaurantChain",
		DenominationHasConfig                = "DenominationHasConfig",
		Denomination 					  ="Denomination",
		PositionCurrency                 = "PositionCurrency",
		SymbolCurrency                 ="SymbolCurrency",
		MainCurrency	               	 ="MainCurrency",
		ConfirmAdminWhenCancelOrder          ="ConfirmAdminWhenCancelOrder",
		IsSignInvoiceMachine				 = "IsSignInvoiceMachine",
		AutoMachinePublishEinvoice			="AutoMachinePublishEinvoice",
		AutoSendEmailMachinePublishEinvoice  ="AutoSendEmailMachinePublishEinvoice",
		DefaultMachinePublishEinvoice 		 ="DefaultMachinePublishEinvoice",
		IsCalculatingMachinePublishing       = "IsCalculatingMachinePublishing" ,
		IsShowShortDenomination         ="IsShowShortDenomination",
					RequiredSelectTableWhenOD          ="RequiredSelectTableWhenOD"
		,ConfirmAdminWhenEditSAInvoice ="ConfirmAdminWhenEditSAInvoice"
		,IsOrganizeByUser ="IsOrganizeByUser"		,
		HasWeightingBalanceStaff="HasWeightingBalanceStaff"
		,ConfirmAdminDiscountOrInviteDish				="ConfirmAdminDiscountOrInviteDish"
		,CurrencyConverter="CurrencyConverter"

		;

    /**
     * This key is also one of the quoted entries in DbOptionKeys.
     */
    public static final String AllowAdjustPrice="AllowAdjustPrice";

	/**
	 * The three buyer keys declared here are the first three elements of listKeyDbOption, so they
	 * lead the string built by getListKeyDbOption.
	 */
	public final static String BuyerNameMeConfig = "BuyerNameMeConfig";
	public final static String BuyerCompanyMeConfig = "BuyerCompanyMeConfig";
	public final static String BuyerAddressMeConfig = "BuyerAddressMeConfig";
	/**
	 * Its value, "SignTypeMeinvoice", matches the quoted entry in DbOptionKeys character for
	 * character.
	 */
	public final static String SignTypeMeinvoice = "SignTypeMeinvoice";
	public final static String IsPublishCoupon = "IsPublishCoupon";
	public final static String IsPublish5Food = "IsPublish5Food";
	public final static String HasOrderHistoryStorage = "HasOrderHistoryStorage";
	/**
	 * The value "OrderHistoryrDay" is spelled differently from the field name and matches the
	 * entry in DbOptionKeys; comparisons against stored keys use this value.
	 */
	public final static String OrderHistoryDay = "OrderHistoryrDay";
	/**
	 * Its value equals the field name; DbOptionKeys lists the same key.
	 */
	public final static String MustCloseShiftRecord = "MustCloseShiftRecord";
	public final static String CompanyCode = "CompanyCode";
	public final static String ValidateDuplicateTableOnCUKCUKServer = "ValidateDuplicateTableOnCUKCUKServer";
	public static final String IsUseMemberShip5Food = "IsUseMemberShip5Food";
	public static final String InventoryItemUnitPriceIncludedVAT = "InventoryItemUnitPriceIncludedVAT";
	public static final String UsingContinuousSAInvoiceRefNo = "UsingContinuousSAInvoiceRefNo";
	public static final String AutoDisplayNoOfPaxWhenSelectTable = "AutoDisplayNoOfPaxWhenSelectTable";
	public static final String ExchangeCurrency = "ExchangeCurrency";
	public static final String ExchangeAmount = "ExchangeAmount";
	public static final String ConfirmEditDeleteDeposit = "ConfirmEditDeleteDeposit";
	/**
	 * This field is named in upper case, but its value is "AllowMergeTable"; it feeds
	 * listKeyDbOption under that value.
	 */
	public static final String ALLOW_MERGE_TABLE = "AllowMergeTable";
	public static final String AllowsEditCancelInvoice = "AllowsEditCancelInvoice";
	public static final String IsAllowAddPromotion = "IsAllowAddPromotion";
	/**
	 * The value keeps the spelling "Rouding" used in DbOptionKeys, so matching depends on the
	 * exact letters.
	 */
	public static final String IsAutoRoudingRemainAmount = "IsAutoRoudingRemainAmount";
    public final static String LanguageCode = "LanguageCode";
    /**
     * Declared final static rather than static final; the two modifier orders mean the same in
     * Java.
     */
    public final static String IsForceGetOrderWhenConflict = "IsForceGetOrderWhenConflict";
	public static final String IsSaveDataForChangeOrder = "IsSaveDataForChangeOrder";
	public final static String AllowCashierFindAllInvoice = "AllowCashierFindAllInvoice";
	public static final String DisplayOrderThreeDay = "DisplayOrderThreeDay";
	public static final String ConfirmWhenCheckOrder = "ConfirmWhenCheckOrder";
	public static final String PrintKitchenBarCheckOrder = "PrintKitchenBarCheckOrder";

	// thoi gian tao mon
	public static final String FormatTimeOption = "FormatTimeOption";

	// cau hinh ngay tao mon
	public static final String FormatDateOption = "FormatDateOption";

	//Cấu hình in đầu cuối in hoá đơn
	public static final String PrintRestaurantName = "PrintRestaurantName";
	/**
	 * Its value matches the entry in DbOptionKeys.
	 */
	public static final String PrintTitleOther = "PrintTitleOther";

	// Cau hinh hien thi doanh thu cua casher
	public static final String NotShowRevenueForCasher = "NotShowRevenueForCasher";

	// Cấu hình nhập số lượng khách
	public static final String RequiredNumberOfPeopleWhenCreateOrder = "RequiredNumberOfPeopleWhenCreateOrder";

	// cấu hình cho phép update danh sách khách
	public static final String AllowDiningList = "AllowDiningList";

    public static final String IsHasDelivery5Food = "IsHasDelivery5Food";
    /**
     * The value carries a "New" suffix that the field name lacks; it equals the
     * 'IsAllowMutilServeDishNew' entry in DbOptionKeys.
     */
    public static final String IsAllowMutilServeDish = "IsAllowMutilServeDishNew";

	/**
	 * From here on, the keys are listed in alphabetical order of field name; each value equals its
	 * name unless a comment says otherwise.
	 */
	public static final String AllowCashierDiscountOrInviteDish = "AllowCashierDiscountOrInviteDish";
	public static final String AllowChangeServiceAmountEachOrder = "AllowChangeServiceAmountEachOrder";
	public static final String AllowChangeVATEachOrder = "AllowChangeVATEachOrder";
	public static final String AllowCustomerFillMeInvoice = "AllowCustomerFillMeInvoice";
	public static final String AllowRecongnizeCardInformation = "AllowRecognizeCardInformation";
	public static final String AllowSaveAndPrintOrderMobile = "AllowSaveAndPrintOrderMobile";
	public static final String AmountDecimalDigits = "AmountDecimalDigits";
	public static final String AmountService = "AmountService";
	/**
	 * ApplyTaxType and ApplyVATType are two distinct keys with distinct values; DbOptionKeys lists
	 * both.
	 */
	public static final String ApplyTaxType = "ApplyTaxType";
	public static final String ApplyVATType = "ApplyVATType";
	public static final String AutoGenerateWaitingNo = "AutoGenerateWaitingNo";
	public static final String AutoSendKichenWhenCalculateOrder = "AutoSendKichenWhenCalculateOrder";
	public static final String AutoSendKitchenBarWhenCheckout = "AutoSendKitchenBarWhenCheckout";
	/**
	 * CalcServiceDelivery and CalcServiceTakeAway are separate keys, and each appears in
	 * DbOptionKeys under its own value.
	 */
	public static final String CalcServiceDelivery = "CalcServiceDelivery";
	public static final String CalcServiceTakeAway = "CalcServiceTakeAway";
	public static final String CalcTaxBeforePromotion = "CalcTaxBeforePromotion";
	public static final String CoefficientDecimalDigits = "CoefficientDecimalDigits";
	/**
	 * This key and the three after it, for change-table, combine, detach and split, are not
	 * entries in DbOptionKeys or listKeyDbOption; they are reachable only through these constants.
	 */
	public static final String ConfirmAdminWhenChangeTable = "ConfirmAdminWhenChangeTable";
	public static final String ConfirmAdminWhenCombineOrder = "ConfirmAdminWhenCombineOrder";
	public static final String ConfirmAdminWhenDetachOrder = "ConfirmAdminWhenDetachOrder";
	public static final String ConfirmAdminWhenSplitOrder = "ConfirmAdminWhenSplitOrder";
	public static final String ConfirmOnAppManager = "ConfirmOnAppManager";
	public static final String ConfirmOnDevice = "ConfirmOnDevice";
	public static final String ConfirmWhenChangeCostByTime = "ConfirmWhenChangeCostByTime";
	public static final String ConfirmWhenChangeTaxFeeVoucher = "ConfirmWhenChangeTaxFeeVoucher";
	/**
	 * The value keeps the spelling "Quanity", as does the matching entry in DbOptionKeys;
	 * ConfirmWhenIncreaseQuantity below is spelled differently.
	 */
	public static final String ConfirmWhenDecreaseQuanity = "ConfirmWhenDecreaseQuanity";
	public static final String ConfirmWhenIncreaseQuantity = "ConfirmWhenIncreaseQuantity";
	public static final String CustomInfoOrderList = "CustomInfoOrderList";
	public static final String DefaultTemplateMeInvoice = "DefaultTemplateMeInvoice";
	public static final String DisplayMemberCardNo = "DisplayMemberCardNo";
	public static final String District = "District";
	public static final String EnterShippingInformationWhenAddingOrder = "EnterShippingInformationWhenAddingOrder";
	public static final String ExportMEInvoiceQR = "ExportMEInvoiceQR";
	public static final String FiveFoodRestaurantID = "FiveFoodRestaurantID";
	/**
	 * The two separator keys are adjacent elements of listKeyDbOption, in the order group
	 * separator then decimal separator.
	 */
	public static final String GeneralDecimalSeparator = "GeneralDecimalSeparator";
	public static final String GeneralGroupSeparator = "GeneralGroupSeparator";
	/**
	 * HasAmountService is quoted twice in DbOptionKeys; any consumer that counts entries there
	 * sees it twice.
	 */
	public static final String HasAmountService = "HasAmountService";
	public static final String HasCalcService = "HasCalcService";
	public static final String HasCalcServiceWhenRequire = "HasCalcServiceWhenRequire";
	public static final String HasPrintSAInvoiceTemporary = "HasPrintSAInvoiceTemporary";
	public static final String HasServiceRate = "HasServiceRate";
	public static final String HasVATRate = "HasVATRate";
	public static final String HasVATRateWhenRequire = "HasVATRateWhenRequire";
	public static final String IsAddOtherInventoryItem = "IsAddOtherInventoryItem";
	public static final String IsApplySalePolicyByArea = "IsApplySalePolicyByArea";
	public static final String IsApplySalePolicyByTimeAddItem = "IsApplySalePolicyByTimeAddItem";
	public static final String IsApplySalePolicyByTimeSlot = "IsApplySalePolicyByTimeSlot";
	public static final String IsCalcServiceAmountNotPromotion = "IsCalcServiceAmountNotPromotion";
	public static final String IsChooseTimeToSend = "IsChooseTimeToSend";
	public static final String IsConfirmAdminAcceptBirthDayPromotion = "IsConfirmAdminAcceptBirthDayPromotion";
	public static final String IsConnectAHM = "IsConnectAHM";
	public static final String IsConnectGrab = "IsConnectGrab";
	public static final String IsExportVATBill = "IsExportVATBill";
	public static final String IsFreeItemFromOrder = "IsFreeItemFromOrder";
	public static final String IsInventoryItemUnitPriceAfterTax = "IsInventoryItemUnitPriceAfterTax";
	public static final String IsKeepOneTableAfterMerge = "IsKeepOneTableAfterMerge";
	public static final String IsManageBySaleChannel = "IsManageBySaleChannel";
	public static final String IsManageInventoryItemByBarcode = "IsManageInventoryItemByBarcode";
	/**
	 * The value is "IsRequireConfirmToUsePoint", which shares no wording with the field name; that
	 * value is what appears in DbOptionKeys.
	 */
	public static final String IsRequiredGuestConfirmWhenUsePoint5Food = "IsRequireConfirmToUsePoint";
	public static final String IsSearchVoucherCardByPhone = "IsSearchVoucherCardByPhone";
	public static final String IsShowEmployeeRePrintSAInvoice = "IsShowEmployeeRePrintSAInvoice";
	public static final String IsShowRePrintSAInvoice = "IsShowRePrintSAInvoice";
	public static final String IsShowRecentSAInvoice = "IsShowRecentSAInvoice";
	public static final String IsShowTimeRePrintSAInvoice = "IsShowTimeRePrintSAInvoice";
	public static final String IsSyncReprintHistory = "IsSyncReprintHistory";
	public static final String IsTaxForServiceEachInventoryItem = "IsTaxForServiceEachInventoryItem";
	public static final String IsUseMemberShipLOMAS = "IsUseMemberShipLOMAS";
	public static final String IsUseMoMo = "IsUseMomo";
	public static final String IsUseQRIS = "IsUseQRIS";
	public static final String IsUseSelfBooking = "IsUseSelfBooking";
	public static final String IsUseWaitingNoTS = "IsUseWaitingNoTS";
	public static final String IsUsedPaymentTypeByCard = "IsUsedPaymentTypeByCard";
	public static final String IsUsedPaymentTypeByCash = "IsUsedPaymentTypeByCash";
	public static final String IsUsedPaymentTypeByDebit = "IsUsedPaymentTypeByDebit";
	public static final String IsUsedPaymentTypeByVoucher = "IsUsedPaymentTypeByVoucher";
	public static final String LastCloseBookDateTime = "LastCloseBookDateTime";
	public static final String LoginMode = "LoginMode";
	public static final String NotAllowReprintOrder = "NotAllowReprintOrder";
	public static final String NotShowRevenueForOrderStaff = "NotShowRevenueForOrderStaff";
	public static final String NotShowTotalAmountOrder = "NotShowTotalAmountOrder";
	public static final String NumberNegativePattern = "NumberNegativePattern";
	public static final String OrderDetailMenuSetting = "OrderDetailMenuSetting";
	/**
	 * The value keeps the spelling "Footter", matching both DbOptionKeys and its use in
	 * listKeyDbOption.
	 */
	public static final String PrintFootterDraft = "PrintFootterDraft";
	public static final String PrintHeadquarters = "PrintHeadquarters";
	public static final String PrintRestaurantInfoVAT = "PrintRestaurantInfoVAT";
	public static final String PrintTaxCode = "PrintTaxCode";
	public static final String ProvinceOrCity = "ProvinceOrCity";
	/**
	 * QuantityDecimalDigits, AmountDecimalDigits, UnitPriceDecimalDigits and
	 * CoefficientDecimalDigits are all elements of listKeyDbOption. "NumberDecimalDigits" is there
	 * too, but only as a literal, because this class declares no constant for it.
	 */
	public static final String QuantityDecimalDigits = "QuantityDecimalDigits";
	public static final String RequirePrintInvoice = "RequirePrintInvoice";
	public static final String RestaurantAddress = "RestaurantAddress";
	public static final String RestaurantName = "RestaurantName";
	public static final String RestaurantTel = "RestaurantTel";
	/**
	 * ServiceRate, HasServiceRate, AmountService and HasAmountService are separate keys;
	 * listKeyDbOption includes all four.
	 */
	public static final String ServiceRate = "ServiceRate";
	public static final String SortOrderMenuMobile = "SortOrderMenuMobile";
	public static final String TaxCode = "TaxCode";
	public static final String TaxForDelivery = "TaxForDelivery";
	/**
	 * TaxForService is a different key from CALCULATE_TAX_FOR_SERVICE, whose value is
	 * "CalTaxForService"; DbOptionKeys lists both.
	 */
	public static final String TaxForService = "TaxForService";
	public static final String TechcombankConnectStatus = "TechcombankConnectStatus";
	public static final String TemplateCustomFillInfoMEInvoice = "TemplateCustomFillInfoMEInvoice";
	/**
	 * TimeZoneCode and TimeZoneValue are two keys with separate values, both quoted in
	 * DbOptionKeys.
	 */
	public static final String TimeZoneCode = "TimeZoneCode";
	public static final String TimeZoneValue = "TimeZoneValue";
	public static final String UnitPriceDecimalDigits = "UnitPriceDecimalDigits";
	public static final String UseOrderOnline = "UseOrderOnline";
	public static final String UseSelfOrder = "UseSelfOrder";
	public static final String VATForDelivery = "VATForDelivery";
	public static final String VATForShip = "VATForShip";
	public static final String VATForTakeAway = "VATForTakeAway";
	public static final String VATRate = "VATRate";
	public static final String VATRateDelivery43 = "VATRateDelivery43";
	public static final String VATRateService43 = "VATRateService43";
	public static final String VersionAPIMOMO = "VersionAPIMOMO";
	/**
	 * Neither VisibleOrderFunction key appears in DbOptionKeys or listKeyDbOption.
	 */
	public static final String VisibleOrderFunctionInOrderListSettingCashier = "VisibleOrderFunctionInOrderListSettingCashier";
	public static final String VisibleOrderFunctionInOrderListSettingOrder = "VisibleOrderFunctionInOrderListSettingOrder";
	public static final String WardOrCommune = "WardOrCommune";
	/**
	 * ZoneID is listed in DbOptionKeys but is not an element of listKeyDbOption.
	 */
	public static final String ZoneID = "ZoneID";


    /**
     * The subset of keys that getListKeyDbOption joins, in this order. Unlike DbOptionKeys, the
     * elements carry no quotes. "NumberDecimalDigits" and "StartTime" are written as literals
     * because no constants exist for them. Every other element names a compile-time constant
     * declared above, so field declaration order does not affect the contents. Adding an element
     * here changes the output of getListKeyDbOption and nothing else in this class.
     */
    public static final String[] listKeyDbOption = {BuyerNameMeConfig, BuyerCompanyMeConfig, BuyerAddressMeConfig,IsSignInvoiceMachine,
            AutoMachinePublishEinvoice, AutoSendEmailMachinePublishEinvoice,SignTypeMeinvoice,TemplateCustomFillInfoMEInvoice, AllowCustomerFillMeInvoice, ExportMEInvoiceQR,
            ALLOW_MERGE_TABLE, IS_MANGE_TABLE, RESTAURANT_TYPE, QuantityDecimalDigits, AmountDecimalDigits, GeneralGroupSeparator,
            GeneralDecimalSeparator, UnitPriceDecimalDigits, CoefficientDecimalDigits, "NumberDecimalDigits", "StartTime",
            RequiredSelectTableWhenOD, NumberNegativePattern, MainCurrency, SymbolCurrency, PositionCurrency,
            Denomination, IsApplySalePolicyByTimeSlot, PrintFootterDraft, RestaurantAddress, RestaurantTel, VATForShip,
            HasVATRateWhenRequire, HasVATRate, HasServiceRate, ServiceRate, AmountService, HasAmountService,
            VATRate, HasCalcServiceWhenRequire, SortOrderMenuMobile,IsKeepOneTableAfterMerge,NotShowRevenueForOrderStaff,
            IsAddOtherInventoryItem,TechcombankConnectStatus,IsManageInventoryItemByBarcode};

	/**
	 * Declared after listKeyDbOption and not part of it or of DbOptionKeys.
	 */
	public static final String IsUseVietinBank = "IsUseVietinBank";
	/**
	 * Unlike the other keys, this field is not final, so any code can assign it a new value, and
	 * every later reader sees that change.
	 */
	public static String HasEnableNotifyNetworkState = "HasEnableNotifyNetworkState";

	/**
	 * Walks listKeyDbOption in array order and appends each key followed by " , ", including after
	 * the last key. For keys A and B the result is "A , B , ", so callers that split or embed it
	 * must expect that trailing separator. An empty array would yield "". A new string is built on
	 * each call; keys get no quotes, so the format differs from DbOptionKeys.
	 */
	public static String getListKeyDbOption() {
		StringBuilder listKey= new StringBuilder();
		for (String key : listKeyDbOption) {
			// The separator is appended unconditionally, with no check for the last element, which
			// is why the output always ends in " , " when the array is non-empty.
			listKey.append(key).append(" , ");
		}
		return listKey.toString();
	}

		/**
		 * The instance fields start with upper-case letters, and each setter assigns its parameter
		 * straight to the matching field. Until set, strings and dates are null, booleans false
		 * and ints 0.
		 */
		private String  BranchID;
		private String  CreatedBy;
		private Date    CreatedDate; 
		/**
		 * DBOptionID and OptionID are separate fields; setting one never changes the other.
		 */
		private String  DBOptionID;
		private String  Description;
		/**
		 * EditMode and ValueType are plain ints that this class stores and returns without
		 * interpreting.
		 */
		private int  	EditMode; 
		private boolean IsBranchOption;
		/**
		 * Four boolean fields begin with "Is". Their accessors follow two patterns: isIsDefault,
		 * setIsDefault and the other double-"Is" pairs, versus isBranchOption and setBranchOption.
		 * As a result, tools that derive property names from JavaBeans accessors see "isDefault"
		 * for one and "branchOption" for the other.
		 */
		private boolean IsDefault;
		private boolean IsHaveKitchen; 
		private boolean IsSynchronizeOption;
		private boolean IsUserOption;
		private String  KitchenName;
		private String  ModifiedBy; 
		private Date    ModifiedDate;
		private String  OptionID;
		/**
		 * The option value is kept as a String whatever kind of setting it holds; this class never
		 * converts it.
		 */
		private String  OptionValue; 
		private Date    OrderDate;
		private String  UserID;
		private int 	ValueType; 
		public String getBranchID() {
			return BranchID;
		}
		public String getCreatedBy() {
			return CreatedBy;
		}
		/**
		 * Returns the stored Date object itself rather than a copy, so the caller and this object
		 * hold the same instance.
		 */
		public Date getCreatedDate() {
			return CreatedDate;
		}
		public String getDBOptionID() {
			return DBOptionID;
		}
		public String getDescription() {
			return Description;
		}
		public int getEditMode() {
			return EditMode;
		}
		
		public String getKitchenName() {
			return KitchenName;
		}
		public String getModifiedBy() {
			return ModifiedBy;
		}
		public Date getModifiedDate() {
			return ModifiedDate;
		}
		public String getOptionID() {
			return OptionID;
		}
		/**
		 * Returns exactly what setOptionValue stored, or null if it was never called.
		 */
		public String getOptionValue() {
			return OptionValue;
		}
		public Date getOrderDate() {
			return OrderDate;
		}
		public String getUserID() {
			return UserID;
		}
		public int getValueType() {
			return ValueType;
		}
		/**
		 * This getter and setBranchOption drop the "Is" prefix of the field IsBranchOption, unlike
		 * the getters for IsDefault, IsSynchronizeOption and IsUserOption.
		 */
		public boolean isBranchOption() {
			return IsBranchOption;
		}
		/**
		 * isHaveKitchen and setHaveKitchen follow the same shortened pattern for IsHaveKitchen.
		 */
		public boolean isHaveKitchen() {
			return IsHaveKitchen;
		}
		/**
		 * The doubled prefix comes from adding "is" to a field already named IsDefault;
		 * setIsDefault below keeps the same form.
		 */
		public boolean isIsDefault() {
			return IsDefault;
		}
		public boolean isIsSynchronizeOption() {
			return IsSynchronizeOption;
		}
		public boolean isIsUserOption() {
			return IsUserOption;
		}
		public void setBranchID(String branchID) {
			BranchID = branchID;
		}
		/**
		 * The parameter name isBranchOption matches the getter's name, but it is only a parameter;
		 * the assignment writes the field IsBranchOption.
		 */
		public void setBranchOption(boolean isBranchOption) {
			IsBranchOption = isBranchOption;
		}
		public void setCreatedBy(String createdBy) {
			CreatedBy = createdBy;
		}
		/**
		 * Stores the caller's Date reference as given, with no copy and no null check.
		 */
		public void setCreatedDate(Date createdDate) {
			CreatedDate = createdDate;
		}
		public void setDBOptionID(String dBOptionID) {
			DBOptionID = dBOptionID;
		}
		public void setDescription(String description) {
			Description = description;
		}
		public void setEditMode(int editMode) {
			EditMode = editMode;
		}
		
		public void setHaveKitchen(boolean isHaveKitchen) {
			IsHaveKitchen = isHaveKitchen;
		}
		public void setIsDefault(boolean isDefault) {
			IsDefault = isDefault;
		}
		public void setIsSynchronizeOption(boolean isSynchronizeOption) {
			IsSynchronizeOption = isSynchronizeOption;
		}
		public void setIsUserOption(boolean isUserOption) {
			IsUserOption = isUserOption;
		}
		public void setKitchenName(String kitchenName) {
			KitchenName = kitchenName;
		}
		public void setModifiedBy(String modifiedBy) {
			ModifiedBy = modifiedBy;
		}
		public void setModifiedDate(Date modifiedDate) {
			ModifiedDate = modifiedDate;
		}
		public void setOptionID(String optionID) {
			OptionID = optionID;
		}
		/**
		 * No validation or trimming; an empty string, null or any text is stored unchanged.
		 */
		public void setOptionValue(String optionValue) {
			OptionValue = optionValue;
		}
		public void setOrderDate(Date orderDate) {
			OrderDate = orderDate;
		}
		public void setUserID(String userID) {
			UserID = userID;
		}
		public void setValueType(int valueType) {
			// Accepts any int; there is no range check.
			ValueType = valueType;
		}
		
	
		
	
}
