/*
 * Holds the figures and identities of one sales shift as a mutable bean: branch, shift and record
 * IDs, the cashier and devices involved, opening and closing cash, and totals split across
 * invoice, receipt, debit, deposit and voucher fields. Each field is private and is read or
 * written only through a plain getter or setter that has no logic, no validation and no
 * cross-field update. Every total therefore keeps exactly the value last set, independent of its
 * parts. A record built with the implicit no-argument constructor holds 0 in every numeric field,
 * false in IsExamineDetail and null in every String and Date. No call order is needed, and unlike
 * ShiftRecordByCurrency the class carries no annotations.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * Ca bán hàng
 */
public class ShiftRecord {

    /**
     * Mã cửa hàng
     */
    private String BranchID;
    /**
     * Mã ca bán hàng
     */
    private String ShiftID;
    /**
     * Mã bản ghi
     */
    private String ShiftRecordID;
    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;
    /**
     * Người tạo
     */
    private String CreatedBy;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Record version
     */
    private int RecordVersion;
    /**
     * Mã thu ngân
     */
    private String CashierID;

    /**
     * Mã nhân viên
     */
    private String EmployeeID;
    /**
     * Tên thu ngân
     */
    private String CashierName;
    /**
     * Tên ca bán hàng
     */
    private String ShiftName;
    /**
     * Tên thu ngân
     */
    private String CashierPersonName;
    /**
     * Mã máy POS mở ca
     */
    private String OpenDeviceID;
    /**
     * Mã máy POS đóng ca
     */
    private String CloseDeviceID;
    /**
     * Số tiền mặt hiện có
     */
    private double RealMoneyAmount;
    /**
     * Số tạm ứng
     */
    private double PutInCash;
    /**
     * Số đầu ca
     */
    private double OpeningCash;
    /**
     * Số tiền đóng tay
     */
    private double ClosedCash;
    /**
     * Số đóng két
     */
    private double CashPayoutAmount;
    /**
     * Kept as its own double and not recomputed from OpeningCash, ClosedCash, RealMoneyAmount or
     * the income fields, so changing any of those through its setter leaves Unequal at its earlier
     * value, which may be negative, zero or positive.
     */
    private double Unequal;
    /**
     * Its accessors are isExamineDetail and setExamineDetail, so JavaBeans introspection reports
     * the property as examineDetail, while anything that reads fields by name sees
     * IsExamineDetail; it is false until set.
     */
    private boolean IsExamineDetail;
    /**
     * thời gian bắt đầu
     */
    private Date StartTime;
    /**
     * thoi gian đóng ca
     */
    private Date EndTime;
    /**
     * Mã máy tính
     */
    private String DeviceID;
    /**
     * Set separately from DeviceID, OpenDeviceID and CloseDeviceID; nothing in the class checks
     * that the name belongs to any of those IDs.
     */
    private String DeviceName;
    /**
     * Phương thức xử lý chênh lệch
     */
    private int UnequalDispose;
    /**
     * Thành tiền
     */
    private double Income;
    /**
     * thu nhập
     */
    private double ActualIncome;
    /**
     * Tiền mặt thu được
     */
    private double Incomebycash;
    /**
     * Ghi chú
     */
    private String Note;
    /**
     * A bare int that is 0 on a new record; this class gives its values no meaning, and unlike the
     * EditMode field of ShiftRecordByCurrency it carries no annotation.
     */
    private int EditMode;
    /**
     * Null until setSerialNumber is called; no format or length is checked.
     */
    private String SerialNumber;
    /**
     * Ngan hàng
     */
    private double CardMoneyAmount;
    /**
     * Chuyen khoan
     */
    private double TransferMoneyAmount;
    /**
     * Số thẻ sử dụng
     */
    private int CardQuantity;
    /**
     * Tiền SAInvoice
     */
    private double SAInvoiceAmount;
    /**
     * Tiền mặt
     */
    private double SAInvoicePaymentAmount;
    /**
     * Tiền chuyển khoản SAInvoice
     */
    private double SAInvoiceTransferAmount;
    /**
     * Tiền thẻ
     */
    private double SAInvoiceCardAmount;
    /**
     * Tiền KM SAInvoice
     */
    private double SAInvoicePromotionAmount;
    /**
     * Tiền sử dụng điểm
     */
    private double SAInvoiceUsedPointAmount;
    /**
     * Tiền sử dụng voucher
     */
    private double SAInvoiceVoucherAmount;
    /**
     * SAInvoiceQuantity
     */
    private int SAInvoiceQuantity;
    /**
     * Thu CustomerReceiptAmount
     */
    private double CustomerReceiptAmount;
    /**
     * Thu cash CustomerReceiptAmount
     */
    private double CustomerReceiptCashAmount;
    /**
     * Sits beside CustomerReceiptAmount and CustomerReceiptCashAmount, but the class never sums
     * the card and cash parts into the total, so each of the three holds only what its own setter
     * stored.
     */
    private double CustomerReceiptCardAmount;
    /**
     * Nhân viên bán
     */
    private double SellByRestaurantAmount;
    /**
     * Tiền SAInvoice xuất không in
     */
    private double DeliveryPromotionAmount;
    /**
     * Công nợ SAInvoice không in
     */
    private double DeliveryPromotionDebitAmount;
    /**
     * Công nợ SAInvoice không in
     */
    private double DeliveryPromotionDebitCashAmount;
    /**
     * Tổng công nợ SAInvoice
     */
    private double DebitAmount;
    /**
     * Công nợ SAInvoice tiền mặt
     */
    private double DebitCashAmount;
    /**
     * Công nợ SAInvoice thẻ
     */
    private double DebitCardAmount;
    /**
     * Công nợ SAInvoice chuyển khoản
     */
    private double DebitTransferAmount;
    /**
     * Thu hộ cho vendor
     */
    private double DepositAmount;
    /**
     * Thu hộ cho vendor chuyển khoản
     */
    private double DepositTransferAmount;
    /**
     * Thu hộ cho vendor banking
     */
    private double DepositCardAmount;
    /**
     * Thu hộ cho vendor tiền mặt
     */
    private double DepositCashAmount;
    /**
     * Thu cho vendor nợ tiền mặt
     */
    private double DepositCreditTransfer;
    /**
     * Trả vendor tiền mặt
     */
    private double ReturnDepositCashAmount;
    /**
     * Trả vendor chuyển khoản
     */
    private double ReturnDepositTransferAmount;
    /**
     * Trả vendor nợ tiền mặt
     */
    private double ReturnDepositCreditTransfer;
    /**
     * Tổng trả vendor
     */
    private double TotalReturnDepositAmount;
    /**
     * Tiền bán thẻ tặng voucher
     */
    private double VoucherPurchaseCardAmount;
    /**
     * Tiền bán cash tặng voucher
     */
    private double VoucherPurchaseCashAmount;
    /**
     * Tiền bán voucher bằng tiền mặt
     */
    private double VoucherMoneyAmount;
    /**
     * Số lượng bán voucher
     */
    private int VoucherQuantity;
    /**
     * Bảng đăng ký kinh doanh
     */
    private String RegisterNumber;
    /**
     * Mã lẻ thuế gtgt
     */
    private String VATREGTIN;
    /**
     * Mã MIN VAT
     */
    private String MINCode;
    /**
     * Mã tên cửa hàng
     */
    private String StoreName;
    /**
     * ShiftStartTimeAsInt and ShiftEndTimeAsInt live apart from the Date fields ShiftStartTime and
     * ShiftEndTime: calling setShiftStartTime with a new Date on a fresh record leaves
     * ShiftStartTimeAsInt at 0, and setting the int leaves the Date unchanged.
     */
    private int ShiftStartTimeAsInt;
    private int ShiftEndTimeAsInt;
    /**
     * ShiftStartTime and ShiftEndTime are separate from StartTime and EndTime; setting one pair
     * leaves the other pair as it was.
     */
    private Date ShiftStartTime;
    private Date ShiftEndTime;
    /**
     * UserID, FullName and HardwareID have no link in this class to CashierID, EmployeeID or
     * DeviceID; each is null until its own setter runs.
     */
    private String UserID;
    private String FullName;
    private String HardwareID;
    /**
     * Người đóng ca
     */
    private String EmployeeCloseBookID;
    /**
     * Tên Người đóng ca
     */
    private String EmployeeCloseBookName;

    /**
     * Holds a name only and is null until set; no other field changes with it.
     */
    private String HandOverEmployeeName;


    /**
     * Each getter returns its field unchanged, with no default substitution: an unset amount reads
     * as 0 and an unset String or Date as null.
     */
    public double getActualIncome() {
        return ActualIncome;
    }

    public String getBranchID() {
        return BranchID;
    }

    public double getCardMoneyAmount() {
        return CardMoneyAmount;
    }

    public int getCardQuantity() {
        return CardQuantity;
    }

    public double getCashPayoutAmount() {
        return CashPayoutAmount;
    }

    public String getCashierID() {
        return CashierID;
    }

    public String getCashierName() {
        return CashierName;
    }

    public String getCashierPersonName() {
        return CashierPersonName;
    }

    public String getCloseDeviceID() {
        return CloseDeviceID;
    }

    public double getClosedCash() {
        return ClosedCash;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it with setTime
     * also changes this record; the other Date getters behave the same way.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public double getCustomerReceiptAmount() {
        return CustomerReceiptAmount;
    }

    public double getCustomerReceiptCardAmount() {
        return CustomerReceiptCardAmount;
    }

    public double getCustomerReceiptCashAmount() {
        return CustomerReceiptCashAmount;
    }

    /**
     * Returns only what setDebitAmount stored; it is not computed from the cash, card and transfer
     * debit parts.
     */
    public double getDebitAmount() {
        return DebitAmount;
    }

    public double getDebitCardAmount() {
        return DebitCardAmount;
    }

    public double getDebitCashAmount() {
        return DebitCashAmount;
    }

    public double getDebitTransferAmount() {
        return DebitTransferAmount;
    }

    public double getDeliveryPromotionAmount() {
        return DeliveryPromotionAmount;
    }

    public double getDeliveryPromotionDebitAmount() {
        return DeliveryPromotionDebitAmount;
    }

    public double getDeliveryPromotionDebitCashAmount() {
        return DeliveryPromotionDebitCashAmount;
    }

    /**
     * Returned as stored, not as the sum of the card, cash, transfer and credit-transfer deposit
     * fields.
     */
    public double getDepositAmount() {
        return DepositAmount;
    }

    public double getDepositCardAmount() {
        return DepositCardAmount;
    }

    public double getDepositCashAmount() {
        return DepositCashAmount;
    }

    public double getDepositCreditTransfer() {
        return DepositCreditTransfer;
    }

    public double getDepositTransferAmount() {
        return DepositTransferAmount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    /**
     * Returns the raw int; a record never given an edit mode reads 0.
     */
    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeCloseBookID() {
        return EmployeeCloseBookID;
    }

    public String getEmployeeCloseBookName() {
        return EmployeeCloseBookName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public String getFullName() {
        return FullName;
    }

    public String getHandOverEmployeeName() {
        return HandOverEmployeeName;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public double getIncome() {
        return Income;
    }

    public double getIncomebycash() {
        return Incomebycash;
    }

    public String getMINCode() {
        return MINCode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNote() {
        return Note;
    }

    public String getOpenDeviceID() {
        return OpenDeviceID;
    }

    /**
     * Returns OpeningCash as stored; no other amount in the class is derived from it.
     */
    public double getOpeningCash() {
        return OpeningCash;
    }

    public double getPutInCash() {
        return PutInCash;
    }

    public double getRealMoneyAmount() {
        return RealMoneyAmount;
    }

    public int getRecordVersion() {
        return RecordVersion;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public double getReturnDepositCashAmount() {
        return ReturnDepositCashAmount;
    }

    public double getReturnDepositCreditTransfer() {
        return ReturnDepositCreditTransfer;
    }

    public double getReturnDepositTransferAmount() {
        return ReturnDepositTransferAmount;
    }

    public double getSAInvoiceAmount() {
        return SAInvoiceAmount;
    }

    public double getSAInvoiceCardAmount() {
        return SAInvoiceCardAmount;
    }

    public double getSAInvoicePaymentAmount() {
        return SAInvoicePaymentAmount;
    }

    public double getSAInvoicePromotionAmount() {
        return SAInvoicePromotionAmount;
    }

    /**
     * An int count kept apart from the SAInvoice amount fields; setting an amount does not change
     * it.
     */
    public int getSAInvoiceQuantity() {
        return SAInvoiceQuantity;
    }

    public double getSAInvoiceTransferAmount() {
        return SAInvoiceTransferAmount;
    }

    public double getSAInvoiceUsedPointAmount() {
        return SAInvoiceUsedPointAmount;
    }

    public double getSAInvoiceVoucherAmount() {
        return SAInvoiceVoucherAmount;
    }

    public double getSellByRestaurantAmount() {
        return SellByRestaurantAmount;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public Date getShiftEndTime() {
        return ShiftEndTime;
    }

    public int getShiftEndTimeAsInt() {
        return ShiftEndTimeAsInt;
    }

    public String getShiftID() {
        return ShiftID;
    }

    public String getShiftName() {
        return ShiftName;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public Date getShiftStartTime() {
        return ShiftStartTime;
    }

    public int getShiftStartTimeAsInt() {
        return ShiftStartTimeAsInt;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public String getStoreName() {
        return StoreName;
    }

    /**
     * Not derived from the three ReturnDeposit fields: after setReturnDepositCashAmount(100) and
     * setReturnDepositTransferAmount(50) on a fresh record this still returns 0.
     */
    public double getTotalReturnDepositAmount() {
        return TotalReturnDepositAmount;
    }

    public double getTransferMoneyAmount() {
        return TransferMoneyAmount;
    }

    public double getUnequal() {
        return Unequal;
    }

    public int getUnequalDispose() {
        return UnequalDispose;
    }

    public String getUserID() {
        return UserID;
    }

    public String getVATREGTIN() {
        return VATREGTIN;
    }

    public double getVoucherMoneyAmount() {
        return VoucherMoneyAmount;
    }

    public double getVoucherPurchaseCardAmount() {
        return VoucherPurchaseCardAmount;
    }

    public double getVoucherPurchaseCashAmount() {
        return VoucherPurchaseCashAmount;
    }

    public int getVoucherQuantity() {
        return VoucherQuantity;
    }

    /**
     * Named without the Is of its field; see IsExamineDetail for how bean tools name the property.
     */
    public boolean isExamineDetail() {
        return IsExamineDetail;
    }

    /**
     * Setters store the argument as given, with no check for negative, NaN or infinite values, and
     * change no other field.
     */
    public void setActualIncome(double actualIncome) {
        ActualIncome = actualIncome;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCardMoneyAmount(double cardMoneyAmount) {
        CardMoneyAmount = cardMoneyAmount;
    }

    public void setCardQuantity(int cardQuantity) {
        CardQuantity = cardQuantity;
    }

    public void setCashPayoutAmount(double cashPayoutAmount) {
        CashPayoutAmount = cashPayoutAmount;
    }

    public void setCashierID(String cashierID) {
        CashierID = cashierID;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public void setCashierPersonName(String cashierPersonName) {
        CashierPersonName = cashierPersonName;
    }

    public void setCloseDeviceID(String closeDeviceID) {
        CloseDeviceID = closeDeviceID;
    }

    public void setClosedCash(double closedCash) {
        ClosedCash = closedCash;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that object show
     * up here; passing null clears the value.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerReceiptAmount(double customerReceiptAmount) {
        CustomerReceiptAmount = customerReceiptAmount;
    }

    public void setCustomerReceiptCardAmount(double customerReceiptCardAmount) {
        CustomerReceiptCardAmount = customerReceiptCardAmount;
    }

    public void setCustomerReceiptCashAmount(double customerReceiptCashAmount) {
        CustomerReceiptCashAmount = customerReceiptCashAmount;
    }

    /**
     * Sets only the total: setDebitCashAmount(100) followed by setDebitCardAmount(50) on a fresh
     * record leaves DebitAmount at 0 until this setter is called with 150 or any other value.
     */
    public void setDebitAmount(double debitAmount) {
        DebitAmount = debitAmount;
    }

    public void setDebitCardAmount(double debitCardAmount) {
        DebitCardAmount = debitCardAmount;
    }

    public void setDebitCashAmount(double debitCashAmount) {
        DebitCashAmount = debitCashAmount;
    }

    public void setDebitTransferAmount(double debitTransferAmount) {
        DebitTransferAmount = debitTransferAmount;
    }

    public void setDeliveryPromotionAmount(double deliveryPromotionAmount) {
        DeliveryPromotionAmount = deliveryPromotionAmount;
    }

    public void setDeliveryPromotionDebitAmount(double deliveryPromotionDebitAmount) {
        DeliveryPromotionDebitAmount = deliveryPromotionDebitAmount;
    }

    public void setDeliveryPromotionDebitCashAmount(double deliveryPromotionDebitCashAmount) {
        DeliveryPromotionDebitCashAmount = deliveryPromotionDebitCashAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDepositCardAmount(double depositCardAmount) {
        DepositCardAmount = depositCardAmount;
    }

    public void setDepositCashAmount(double depositCashAmount) {
        DepositCashAmount = depositCashAmount;
    }

    public void setDepositCreditTransfer(double depositCreditTransfer) {
        DepositCreditTransfer = depositCreditTransfer;
    }

    public void setDepositTransferAmount(double depositTransferAmount) {
        DepositTransferAmount = depositTransferAmount;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeCloseBookID(String employeeCloseBookID) {
        EmployeeCloseBookID = employeeCloseBookID;
    }

    public void setEmployeeCloseBookName(String employeeCloseBookName) {
        EmployeeCloseBookName = employeeCloseBookName;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    /**
     * Writes IsExamineDetail; the parameter name differs from the field, so no this qualifier is
     * needed.
     */
    public void setExamineDetail(boolean examineDetail) {
        IsExamineDetail = examineDetail;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setHandOverEmployeeName(String handOverEmployeeName) {
        HandOverEmployeeName = handOverEmployeeName;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public void setIncome(double income) {
        Income = income;
    }

    public void setIncomebycash(double incomebycash) {
        Incomebycash = incomebycash;
    }

    public void setMINCode(String minCode) {
        MINCode = minCode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    /**
     * ModifiedDate and ModifiedBy are not updated by any other setter; they change only through
     * their own setters.
     */
    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOpenDeviceID(String openDeviceID) {
        OpenDeviceID = openDeviceID;
    }

    public void setOpeningCash(double openingCash) {
        OpeningCash = openingCash;
    }

    public void setPutInCash(double putInCash) {
        PutInCash = putInCash;
    }

    public void setRealMoneyAmount(double realMoneyAmount) {
        RealMoneyAmount = realMoneyAmount;
    }

    /**
     * Stores any int as given; no other setter increments it when a field changes.
     */
    public void setRecordVersion(int recordVersion) {
        RecordVersion = recordVersion;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public void setReturnDepositCashAmount(double returnDepositCashAmount) {
        ReturnDepositCashAmount = returnDepositCashAmount;
    }

    public void setReturnDepositCreditTransfer(double returnDepositCreditTransfer) {
        ReturnDepositCreditTransfer = returnDepositCreditTransfer;
    }

    public void setReturnDepositTransferAmount(double returnDepositTransferAmount) {
        ReturnDepositTransferAmount = returnDepositTransferAmount;
    }

    /**
     * The parameter has the same name as the field, so this. is what makes the assignment reach
     * the field; without it the parameter would be assigned to itself and the field would stay
     * unchanged.
     */
    public void setSAInvoiceAmount(double SAInvoiceAmount) {
        this.SAInvoiceAmount = SAInvoiceAmount;
    }

    public void setSAInvoiceCardAmount(double SAInvoiceCardAmount) {
        this.SAInvoiceCardAmount = SAInvoiceCardAmount;
    }

    public void setSAInvoicePaymentAmount(double SAInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = SAInvoicePaymentAmount;
    }

    /**
     * Unlike the neighbouring SAInvoice setters, the parameter starts with a lowercase s, so it
     * does not hide the field and the plain assignment reaches it.
     */
    public void setSAInvoicePromotionAmount(double sAInvoicePromotionAmount) {
        SAInvoicePromotionAmount = sAInvoicePromotionAmount;
    }

    public void setSAInvoiceQuantity(int SAInvoiceQuantity) {
        this.SAInvoiceQuantity = SAInvoiceQuantity;
    }

    public void setSAInvoiceTransferAmount(double SAInvoiceTransferAmount) {
        this.SAInvoiceTransferAmount = SAInvoiceTransferAmount;
    }

    public void setSAInvoiceUsedPointAmount(double SAInvoiceUsedPointAmount) {
        this.SAInvoiceUsedPointAmount = SAInvoiceUsedPointAmount;
    }

    public void setSAInvoiceVoucherAmount(double SAInvoiceVoucherAmount) {
        this.SAInvoiceVoucherAmount = SAInvoiceVoucherAmount;
    }

    public void setSellByRestaurantAmount(double sellByRestaurantAmount) {
        SellByRestaurantAmount = sellByRestaurantAmount;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    /**
     * Stores the Date reference as given and leaves ShiftEndTimeAsInt untouched.
     */
    public void setShiftEndTime(Date shiftEndTime) {
        ShiftEndTime = shiftEndTime;
    }

    /**
     * Changes only the int form; ShiftEndTime keeps whatever Date it held.
     */
    public void setShiftEndTimeAsInt(int shiftEndTimeAsInt) {
        ShiftEndTimeAsInt = shiftEndTimeAsInt;
    }

    public void setShiftID(String shiftID) {
        ShiftID = shiftID;
    }

    public void setShiftName(String shiftName) {
        ShiftName = shiftName;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setShiftStartTime(Date shiftStartTime) {
        ShiftStartTime = shiftStartTime;
    }

    public void setShiftStartTimeAsInt(int shiftStartTimeAsInt) {
        ShiftStartTimeAsInt = shiftStartTimeAsInt;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    /**
     * Stores the total as given; the ReturnDeposit cash, transfer and credit-transfer fields are
     * neither read nor changed.
     */
    public void setTotalReturnDepositAmount(double totalReturnDepositAmount) {
        TotalReturnDepositAmount = totalReturnDepositAmount;
    }

    public void setTransferMoneyAmount(double transferMoneyAmount) {
        TransferMoneyAmount = transferMoneyAmount;
    }

    public void setUnequal(double unequal) {
        Unequal = unequal;
    }

    public void setUnequalDispose(int unequalDispose) {
        UnequalDispose = unequalDispose;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * Like setSAInvoiceAmount, the parameter shares the field's name, so this. is required for the
     * field to change.
     */
    public void setVATREGTIN(String VATREGTIN) {
        this.VATREGTIN = VATREGTIN;
    }

    public void setVoucherMoneyAmount(double voucherMoneyAmount) {
        VoucherMoneyAmount = voucherMoneyAmount;
    }

    public void setVoucherPurchaseCardAmount(double voucherPurchaseCardAmount) {
        VoucherPurchaseCardAmount = voucherPurchaseCardAmount;
    }

    public void setVoucherPurchaseCashAmount(double voucherPurchaseCashAmount) {
        VoucherPurchaseCashAmount = voucherPurchaseCashAmount;
    }

    /**
     * Plain int store; VoucherMoneyAmount and the other voucher fields are not touched.
     */
    public void setVoucherQuantity(int voucherQuantity) {
        VoucherQuantity = voucherQuantity;
    }

}
