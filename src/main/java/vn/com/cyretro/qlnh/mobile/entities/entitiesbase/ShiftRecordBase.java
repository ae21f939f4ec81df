/*
 * Holds one shift record as a plain mutable bean. Values sit in private fields that public setters
 * assign and public getters return, with no checks, conversions or cross-field calculation.
 * Annotations on the fields carry the only extra metadata: ShiftRecordID is flagged as both
 * primary key and ref ID, EditMode carries the sqlite library's IEditMode marker, and a group of
 * fields carries IIgnoreAnnotation. Strings and Dates start as null, numbers as zero and the
 * boolean as false. The one exception is RecordVersion, which starts at AppConfig.majorVersion.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.common.AppConfig;

/**
 * The amount fields are independent of one another. A total and its parts agree only if the caller
 * sets each of them, because no setter here updates any other field.
 */
public class ShiftRecordBase
{

    /**
     * Plain assignment keeps the caller's Date reference rather than a copy, so later mutating
     * that Date object also changes what getModifiedDate returns. Null is accepted and stored.
     */
    public void setModifiedDate(Date mModifiedDate)
    {
        ModifiedDate = mModifiedDate;
    }

    public void setModifiedBy(String mModifiedBy)
    {
        ModifiedBy = mModifiedBy;
    }

    /**
     * Works the same way as setModifiedDate: no copy is made and null is allowed. Nothing in this
     * class stamps CreatedDate automatically, so it stays null until this is called.
     */
    public void setCreatedDate(Date mCreatedDate)
    {
        CreatedDate = mCreatedDate;
    }

    public void setCreatedBy(String mCreatedBy)
    {
        CreatedBy = mCreatedBy;
    }

    /**
     * Writes the IsExamineDetail field. The matching reader is isExamineDetail(), following the
     * boolean getter convention rather than a get prefix.
     */
    public void setExamineDetail(boolean mIsExamineDetail)
    {
        IsExamineDetail = mIsExamineDetail;
    }

    /**
     * Overwrites the AppConfig.majorVersion value that the field received when the instance was
     * constructed. There is no range check, so zero or a negative version is stored as given.
     */
    public void setRecordVersion(int mRecordVersion)
    {
        RecordVersion = mRecordVersion;
    }

    public void setUserID(String mUserID)
    {
        UserID = mUserID;
    }

    public void setDeviceID(String mDeviceID)
    {
        DeviceID = mDeviceID;
    }

    /**
     * Counts are plain ints with no lower-bound check, so a negative count is stored unchanged.
     */
    public void setVoucherQuantity(int mVoucherQuantity)
    {
        VoucherQuantity = mVoucherQuantity;
    }

    /**
     * Stored as a raw int. This class checks it against no set of allowed values.
     */
    public void setUnequalDispose(int mUnequalDispose)
    {
        UnequalDispose = mUnequalDispose;
    }

    public void setSAInvoiceQuantity(int mSAInvoiceQuantity)
    {
        SAInvoiceQuantity = mSAInvoiceQuantity;
    }

    public void setCardQuantity(int mCardQuantity)
    {
        CardQuantity = mCardQuantity;
    }

    /**
     * Not derived from its parts. With ReturnDepositCashAmount set to 30.0 and
     * ReturnDepositTransferAmount set to 20.0, this total still reads 0.0 until it is set to 50.0
     * explicitly.
     */
    public void setTotalReturnDepositAmount(double mTotalReturnDepositAmount)
    {
        TotalReturnDepositAmount = mTotalReturnDepositAmount;
    }

    public void setReturnDepositTransferAmount(double mReturnDepositTransferAmount)
    {
        ReturnDepositTransferAmount = mReturnDepositTransferAmount;
    }

    public void setReturnDepositCashAmount(double mReturnDepositCashAmount)
    {
        ReturnDepositCashAmount = mReturnDepositCashAmount;
    }

    public void setDepositTransferAmount(double mDepositTransferAmount)
    {
        DepositTransferAmount = mDepositTransferAmount;
    }

    public void setDepositCashAmount(double mDepositCashAmount)
    {
        DepositCashAmount = mDepositCashAmount;
    }

    public void setDepositCardAmount(double mDepositCardAmount)
    {
        DepositCardAmount = mDepositCardAmount;
    }

    /**
     * Likewise independent of DepositCardAmount, DepositCashAmount and DepositTransferAmount:
     * setting any of them leaves this value untouched, and setting this one leaves them untouched.
     */
    public void setDepositAmount(double mDepositAmount)
    {
        DepositAmount = mDepositAmount;
    }

    /**
     * Amounts are doubles, so binary rounding applies. Storing 0.1 + 0.2 gives
     * 0.30000000000000004, and that exact value is what getOpeningCash returns.
     */
    public void setOpeningCash(double mOpeningCash)
    {
        OpeningCash = mOpeningCash;
    }

    public void setDebitAmount(double mDebitAmount)
    {
        DebitAmount = mDebitAmount;
    }

    public void setClosedCash(double mClosedCash)
    {
        ClosedCash = mClosedCash;
    }

    public void setSerialNumber(String mSerialNumber)
    {
        SerialNumber = mSerialNumber;
    }

    public void setMINCode(String mMINCode)
    {
        MINCode = mMINCode;
    }

    public void setRegisterNumber(String mRegisterNumber)
    {
        RegisterNumber = mRegisterNumber;
    }

    public void setStoreName(String mStoreName)
    {
        StoreName = mStoreName;
    }

    /**
     * The field behind this setter is tagged IIgnoreAnnotation, but the setter and getter still
     * store and return the value like any other.
     */
    public void setVATREGTIN(String mVATREGTIN)
    {
        VATREGTIN = mVATREGTIN;
    }

    /**
     * Another IIgnoreAnnotation field. It is paired with EmployeeCloseBookName, and setting one
     * does not fill in the other.
     */
    public void setEmployeeCloseBookID(String mEmployeeCloseBookID)
    {
        EmployeeCloseBookID = mEmployeeCloseBookID;
    }

    public void setHandOverEmployeeName(String mHandOverEmployeeName)
    {
        HandOverEmployeeName = mHandOverEmployeeName;
    }

    public void setEmployeeCloseBookName(String mEmployeeCloseBookName)
    {
        EmployeeCloseBookName = mEmployeeCloseBookName;
    }

    public void setEmployeeID(String mEmployeeID)
    {
        EmployeeID = mEmployeeID;
    }

    public void setDeviceName(String mDeviceName)
    {
        DeviceName = mDeviceName;
    }

    public void setNote(String mNote)
    {
        Note = mNote;
    }

    /**
     * No ordering check against StartTime: an EndTime earlier than StartTime is stored as given,
     * and so is null.
     */
    public void setEndTime(Date mEndTime)
    {
        EndTime = mEndTime;
    }

    /**
     * Independent of EndTime. Nothing here computes a duration or validates the pair.
     */
    public void setStartTime(Date mStartTime)
    {
        StartTime = mStartTime;
    }

    public void setShiftID(String mShiftID)
    {
        ShiftID = mShiftID;
    }

    public void setPutInCash(double mPutInCash)
    {
        PutInCash = mPutInCash;
    }

    public void setCashierID(String mCashierID)
    {
        CashierID = mCashierID;
    }

    /**
     * Stored as given. It is not computed from ActualIncome, ClosedCash or any other field in this
     * class.
     */
    public void setUnequal(double mUnequal)
    {
        Unequal = mUnequal;
    }

    public void setActualIncome(double mActualIncome)
    {
        ActualIncome = mActualIncome;
    }

    public void setSAInvoiceUsedPointAmount(double mSAInvoiceUsedPointAmount)
    {
        SAInvoiceUsedPointAmount = mSAInvoiceUsedPointAmount;
    }

    /**
     * SAInvoicePromotionAmount is the only SAInvoice amount tagged IIgnoreAnnotation. Its setter
     * and getter behave exactly like the untagged ones.
     */
    public void setSAInvoicePromotionAmount(double mSAInvoicePromotionAmount)
    {
        SAInvoicePromotionAmount = mSAInvoicePromotionAmount;
    }

    public void setSAInvoiceCardAmount(double mSAInvoiceCardAmount)
    {
        SAInvoiceCardAmount = mSAInvoiceCardAmount;
    }

    public void setSAInvoicePaymentAmount(double mSAInvoicePaymentAmount)
    {
        SAInvoicePaymentAmount = mSAInvoicePaymentAmount;
    }

    public void setSAInvoiceVoucherAmount(double mSAInvoiceVoucherAmount)
    {
        SAInvoiceVoucherAmount = mSAInvoiceVoucherAmount;
    }

    public void setSAInvoiceAmount(double mSAInvoiceAmount)
    {
        SAInvoiceAmount = mSAInvoiceAmount;
    }

    public void setIncomebycash(double mIncomebycash)
    {
        Incomebycash = mIncomebycash;
    }

    public void setIncome(double mIncome)
    {
        Income = mIncome;
    }

    public void setDeliveryPromotionDebitAmount(double mDeliveryPromotionDebitAmount)
    {
        DeliveryPromotionDebitAmount = mDeliveryPromotionDebitAmount;
    }

    public void setDeliveryPromotionAmount(double mDeliveryPromotionAmount)
    {
        DeliveryPromotionAmount = mDeliveryPromotionAmount;
    }

    /**
     * Not derived from CustomerReceiptCashAmount plus CustomerReceiptCardAmount. All three are set
     * separately.
     */
    public void setCustomerReceiptAmount(double mCustomerReceiptAmount)
    {
        CustomerReceiptAmount = mCustomerReceiptAmount;
    }

    public void setCustomerReceiptCashAmount(double mCustomerReceiptCashAmount)
    {
        CustomerReceiptCashAmount = mCustomerReceiptCashAmount;
    }

    public void setCustomerReceiptCardAmount(double mCustomerReceiptCardAmount)
    {
        CustomerReceiptCardAmount = mCustomerReceiptCardAmount;
    }

    public void setCloseDeviceID(String mCloseDeviceID)
    {
        CloseDeviceID = mCloseDeviceID;
    }

    public void setOpenDeviceID(String mOpenDeviceID)
    {
        OpenDeviceID = mOpenDeviceID;
    }

    public void setHardwareID(String mHardwareID)
    {
        HardwareID = mHardwareID;
    }

    /**
     * Writes the field tagged with the sqlite library's IEditMode. Any int is accepted, with no
     * check against a fixed set of modes.
     */
    public void setEditMode(int mEditMode)
    {
        EditMode = mEditMode;
    }

    /**
     * Replaces the value in the field annotated as primary key and ref ID. No null, empty or
     * duplicate check happens here.
     */
    public void setShiftRecordID(String mShiftRecordID)
    {
        ShiftRecordID = mShiftRecordID;
    }

    public void setBranchID(String mBranchID)
    {
        BranchID = mBranchID;
    }

    /**
     * Returns the stored reference itself, so a caller that mutates the returned Date changes this
     * record too.
     */
    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public Date getCreatedDate()
    {
        return CreatedDate;
    }

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    /**
     * Returns false for a new instance until setExamineDetail(true) is called.
     */
    public boolean isExamineDetail()
    {
        return IsExamineDetail;
    }

    /**
     * Unless setRecordVersion has run, returns the value AppConfig.majorVersion had when this
     * instance was created. The int is copied at construction, so a later change to majorVersion
     * does not reach existing instances.
     */
    public int getRecordVersion()
    {
        return RecordVersion;
    }

    public String getUserID()
    {
        return UserID;
    }

    public String getDeviceID()
    {
        return DeviceID;
    }

    public int getVoucherQuantity()
    {
        return VoucherQuantity;
    }

    public int getUnequalDispose()
    {
        return UnequalDispose;
    }

    public int getSAInvoiceQuantity()
    {
        return SAInvoiceQuantity;
    }

    public int getCardQuantity()
    {
        return CardQuantity;
    }

    /**
     * A fresh instance returns 0.0 here and from every other double getter, since double fields
     * default to zero.
     */
    public double getTotalReturnDepositAmount()
    {
        return TotalReturnDepositAmount;
    }

    public double getReturnDepositTransferAmount()
    {
        return ReturnDepositTransferAmount;
    }

    public double getReturnDepositCashAmount()
    {
        return ReturnDepositCashAmount;
    }

    public double getDepositTransferAmount()
    {
        return DepositTransferAmount;
    }

    public double getDepositCashAmount()
    {
        return DepositCashAmount;
    }

    public double getDepositCardAmount()
    {
        return DepositCardAmount;
    }

    public double getDepositAmount()
    {
        return DepositAmount;
    }

    public double getOpeningCash()
    {
        return OpeningCash;
    }

    public double getDebitAmount()
    {
        return DebitAmount;
    }

    public double getClosedCash()
    {
        return ClosedCash;
    }

    /**
     * Returns null until setSerialNumber is called; the same holds for every String getter in this
     * class.
     */
    public String getSerialNumber()
    {
        return SerialNumber;
    }

    public String getMINCode()
    {
        return MINCode;
    }

    public String getRegisterNumber()
    {
        return RegisterNumber;
    }

    public String getStoreName()
    {
        return StoreName;
    }

    public String getVATREGTIN()
    {
        return VATREGTIN;
    }

    public String getEmployeeCloseBookID()
    {
        return EmployeeCloseBookID;
    }

    public String getHandOverEmployeeName()
    {
        return HandOverEmployeeName;
    }

    public String getEmployeeCloseBookName()
    {
        return EmployeeCloseBookName;
    }

    public String getEmployeeID()
    {
        return EmployeeID;
    }

    public String getDeviceName()
    {
        return DeviceName;
    }

    public String getNote()
    {
        return Note;
    }

    public Date getEndTime()
    {
        return EndTime;
    }

    public Date getStartTime()
    {
        return StartTime;
    }

    public String getShiftID()
    {
        return ShiftID;
    }

    public double getPutInCash()
    {
        return PutInCash;
    }

    public String getCashierID()
    {
        return CashierID;
    }

    public double getUnequal()
    {
        return Unequal;
    }

    public double getActualIncome()
    {
        return ActualIncome;
    }

    public double getSAInvoiceUsedPointAmount()
    {
        return SAInvoiceUsedPointAmount;
    }

    public double getSAInvoicePromotionAmount()
    {
        return SAInvoicePromotionAmount;
    }

    public double getSAInvoiceCardAmount()
    {
        return SAInvoiceCardAmount;
    }

    public double getSAInvoicePaymentAmount()
    {
        return SAInvoicePaymentAmount;
    }

    public double getSAInvoiceVoucherAmount()
    {
        return SAInvoiceVoucherAmount;
    }

    public double getSAInvoiceAmount()
    {
        return SAInvoiceAmount;
    }

    public double getIncomebycash()
    {
        return Incomebycash;
    }

    public double getIncome()
    {
        return Income;
    }

    public double getDeliveryPromotionDebitAmount()
    {
        return DeliveryPromotionDebitAmount;
    }

    public double getDeliveryPromotionAmount()
    {
        return DeliveryPromotionAmount;
    }

    public double getCustomerReceiptAmount()
    {
        return CustomerReceiptAmount;
    }

    public double getCustomerReceiptCashAmount()
    {
        return CustomerReceiptCashAmount;
    }

    public double getCustomerReceiptCardAmount()
    {
        return CustomerReceiptCardAmount;
    }

    public String getCloseDeviceID()
    {
        return CloseDeviceID;
    }

    public String getOpenDeviceID()
    {
        return OpenDeviceID;
    }

    public String getHardwareID()
    {
        return HardwareID;
    }

    public int getEditMode()
    {
        return EditMode;
    }

    /**
     * Null for a new instance, since the key is never generated here.
     */
    public String getShiftRecordID()
    {
        return ShiftRecordID;
    }

    public String getBranchID()
    {
        return BranchID;
    }

    /**
     * Both annotations take explicit true arguments on this field, which makes it the record's
     * primary key and ref ID for whatever reads them.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String ShiftRecordID;

    private String EmployeeID;

    private String BranchID;

    private double Income;

    private double Incomebycash;

    private double OpeningCash;

    private double ClosedCash;

    private double DebitAmount;

    private double PutInCash;

    private Date StartTime;

    private Date EndTime;

    private String ShiftID;

    private String CashierID;

    /**
     * IIgnoreAnnotation from the sqlite library tags this field and several later ones: the
     * close-book name, the store and register fields, VATREGTIN and SAInvoicePromotionAmount. This
     * sets them apart from the untagged fields for whatever processes that annotation.
     */
    @IIgnoreAnnotation
    private String EmployeeCloseBookID;

    private String HandOverEmployeeName;

    @IIgnoreAnnotation
    private String EmployeeCloseBookName;

    private String Note;

    private String OpenDeviceID;

    private double Unequal;

    private String CloseDeviceID;

    private int UnequalDispose;

    private String HardwareID;

    private String DeviceName;

    @IIgnoreAnnotation
    private String StoreName;

    @IIgnoreAnnotation
    private String SerialNumber;

    @IIgnoreAnnotation
    private String MINCode;

    @IIgnoreAnnotation
    private String RegisterNumber;

    @IIgnoreAnnotation
    private String VATREGTIN;

    /**
     * Tagged with IEditMode from the sqlite library. It holds 0 until setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    @IIgnoreAnnotation
    private double SAInvoicePromotionAmount;

    private double SAInvoiceAmount;

    private double SAInvoiceCardAmount;

    private double SAInvoiceTransferAmount;

    private double SAInvoiceUsedPointAmount;

    private double SAInvoicePaymentAmount;

    private double SAInvoiceVoucherAmount;

    private double ActualIncome;

    private int SAInvoiceQuantity;

    private int CardQuantity;

    private int VoucherQuantity;

    private double DepositAmount;

    private double DepositCardAmount;

    private double DepositCashAmount;

    private double DepositTransferAmount;

    private double TotalReturnDepositAmount;

    private double ReturnDepositCashAmount;

    private double ReturnDepositTransferAmount;

    private double CustomerReceiptAmount;

    private double CustomerReceiptCashAmount;

    private double CustomerReceiptCardAmount;

    private double DeliveryPromotionAmount;

    private double DeliveryPromotionDebitAmount;

    private String UserID;

    private String DeviceID;

    /**
     * Initialised from AppConfig.majorVersion each time an instance is constructed, so a fresh
     * record already carries that version without calling setRecordVersion.
     */
    private int RecordVersion = AppConfig.majorVersion;

    /**
     * Defaults to false. It is written by setExamineDetail and read by isExamineDetail.
     */
    private boolean IsExamineDetail;

    /**
     * The audit fields are plain values with no automatic stamping in this class. They stay null
     * until their setters are called.
     */
    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

}
