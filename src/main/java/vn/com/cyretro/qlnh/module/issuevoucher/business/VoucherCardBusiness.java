/*
 * Builds, looks up and saves voucher cards for the current branch, and turns a voucher into an
 * invoice payment and usage record when it is spent. It is a lazily created singleton whose
 * methods read the cached branch, employee and date from AppCommon and call the SQLite store
 * classes. Most public queries are wrapped in RxJava Single, Observable or Completable, so the
 * database work runs only when subscribed and errors reach the subscriber. Issuing a voucher is
 * two steps: generateVoucherCode produces the code, then saveVoucherCard writes the voucher
 * together with a cash receipt or bank deposit for the money paid, inside one database
 * transaction.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.BranchCodeBusiness;
import vn.com.cyretro.qlnh.common.AppCommon;
import vn.com.cyretro.qlnh.common.DateTimeUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteVoucherCardBL;
import vn.com.cyretro.qlnh.database.store.SQLiteVoucherCardDetailBL;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ObjectType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PublishStatus;
import vn.com.cyretro.qlnh.enums.StockReasonType;
import vn.com.cyretro.qlnh.enums.VoucherApplyTarget;
import vn.com.cyretro.qlnh.enums.VoucherStatus;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BADepositDetail;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Holds no per-call state; every method reads current values from AppCommon and the store
 * singletons when it runs.
 */
public class VoucherCardBusiness {
    /**
     * With a one-character separator, a generated code is at most 9 + 1 + 6 + 1 + 8 = 25
     * characters, which matches this limit.
     */
    public static final int MAXIMUM_VOUCHER_CODE_LENGTH = 25;
    /**
     * Length of the random tail of a generated code.
     */
    private static final int MAXIMUM_CODE_LENGTH = 8;
    /**
     * Branch codes longer than this are cut down to their first nine characters.
     */
    private static final int MAXIMUM_BRANCH_CODE_LENGTH = 9;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile VoucherCardBusiness instance;

    private VoucherCardBusiness() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static VoucherCardBusiness getInstance() {
        if (instance == null) {
            synchronized (VoucherCardBusiness.class) {
                if (instance == null) {
                    instance = new VoucherCardBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * Sorts in place: first by VoucherStatus in enum declaration order, then, within the same
     * status, by remaining amount from largest to smallest.
     */
    private void sortVoucherCardList(List<VoucherCard> listData) {
        Collections.sort(listData, (voucherCard1, voucherCard2) -> {
            VoucherStatus voucherStatus1 = voucherCard1.getStatus();
            VoucherStatus voucherStatus2 = voucherCard2.getStatus();

            if (voucherStatus1 == voucherStatus2) {
                // The arguments are swapped so the result is descending, for example remain
                // amounts 50 and 200 sort as 200 then 50.
                return Double.compare(voucherCard2.getRemainAmount(),
                        voucherCard1.getRemainAmount());
            }
            return voucherStatus1.compareTo(voucherStatus2);
        });
    }

    /**
     * Returns an unsaved voucher owned by the current branch and employee, with purchase, created,
     * modified and voucher dates all set to the same current date, and marked as published.
     */
    public VoucherCard createNewVoucherCard() {
        VoucherCard voucherCard = new VoucherCard();
        voucherCard.setVoucherCardID(AppCommon.generateUuid());
        voucherCard.setBranchID(AppCommon.getCachedBranchId());
        voucherCard.setEmployeeID(AppCommon.getEmployeeID());
        voucherCard.setEmployeeName(AppCommon.getCachedUserFullName());
        voucherCard.setCreatedBy(AppCommon.getCachedUserFullName());
        voucherCard.setModifiedBy(AppCommon.getCachedUserFullName());
        final Date date = AppCommon.getCurrentDate();
        voucherCard.setPurchaseDate(date);
        voucherCard.setCreatedDate(date);
        voucherCard.setModifiedDate(date);
        voucherCard.setVoucherDate(date);
        voucherCard.setVoucherCreator(AppCommon.getCachedUserFullName());
        voucherCard.setVoucherCreatorID(AppCommon.getEmployeeID());
        voucherCard.setActiveStatus(PublishStatus.PUBLISHED.value);
        return voucherCard;
    }

    /**
     * Builds an unsaved voucher payment line for the invoice, covering one voucher for
     * amountPrice. Only the short code, the last separator-delimited part, is shown in the payment
     * name, voucher name and code, so a code ending in XYZ12345 gives the name "1 x XYZ12345".
     */
    public SAInvoicePayment createSAInvoicePaymentFromVoucher(double amountPrice, VoucherCard voucherCard,
                                                              SAInvoice saInvoice) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(AppCommon.generateUuid());
        saInvoicePayment.setRefID(saInvoice.getRefID());
        saInvoicePayment.setPaymentType(PaymentType.VOUCHER.getValue());
        saInvoicePayment.setCustomerID(saInvoice.getCustomerID());
        saInvoicePayment.setCustomerName(saInvoice.getCustomerName());
        saInvoicePayment.setAmount(amountPrice);
        saInvoicePayment.setVoucherQuantity(1);
        saInvoicePayment.setPaymentName("1 x " + getShortCode(voucherCard.getVoucherCardCode()));
        final Date date = AppCommon.getCurrentDate();
        saInvoicePayment.setCreatedBy(AppCommon.getCachedUserFullName());
        saInvoicePayment.setModifiedBy(AppCommon.getCachedUserFullName());
        saInvoicePayment.setCreatedDate(date);
        saInvoicePayment.setModifiedDate(date);
        saInvoicePayment.setVoucherName(getShortCode(voucherCard.getVoucherCardCode()));
        // The same amount goes into the total, the applied amount and the payment amount, and the
        // voucher applies to the whole invoice rather than to selected items.
        saInvoicePayment.setVoucherAllAmount(amountPrice);
        saInvoicePayment.setVoucherAmount(amountPrice);
        saInvoicePayment.setApplyVoucherType(VoucherApplyTarget.ALL.getValue());
        saInvoicePayment.setVoucherCardID(voucherCard.getVoucherCardID());
        saInvoicePayment.setVoucherCardCode(getShortCode(voucherCard.getVoucherCardCode()));
        // Sets both the enum edit mode and its integer value, so readers of either field see the
        // line as new.
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setEditMode(EditMode.ADD.getValue());
        return saInvoicePayment;
    }

    /**
     * Records one use of the voucher against the invoice: the amount used, the invoice reference
     * and customer, already marked used and paid, and flagged as a new row.
     */
    public VoucherCardDetail createVoucherCardDetailFromUseVoucher(double amountPrice, VoucherCard voucherCard,
                                                                   SAInvoice saInvoice) {
        VoucherCardDetail voucherCardDetail = new VoucherCardDetail();
        voucherCardDetail.setVoucherCardDetailID(AppCommon.generateUuid());
        voucherCardDetail.setVoucherCardID(voucherCard.getVoucherCardID());
        voucherCardDetail.setVoucherCardCode(getShortCode(voucherCard.getVoucherCardCode()));
        voucherCardDetail.setUsedAmount(amountPrice);
        // getCurrentDate is called again below for the audit dates, so the used date and the
        // created date come from separate calls.
        voucherCardDetail.setUsedDate(AppCommon.getCurrentDate());
        voucherCardDetail.setRefID(saInvoice.getRefID());
        voucherCardDetail.setRefNo(saInvoice.getRefNo());
        voucherCardDetail.setEmployeeID(AppCommon.getEmployeeID());
        voucherCardDetail.setEmployeeName(AppCommon.getCachedUserFullName());
        final Date date = AppCommon.getCurrentDate();
        voucherCardDetail.setCreatedBy(AppCommon.getCachedUserFullName());
        voucherCardDetail.setModifiedBy(AppCommon.getCachedUserFullName());
        voucherCardDetail.setCreatedDate(date);
        voucherCardDetail.setModifiedDate(date);
        voucherCardDetail.setCustomerID(saInvoice.getCustomerID());
        voucherCardDetail.setCustomerName(saInvoice.getCustomerName());
        voucherCardDetail.setUsedStatus(true);
        voucherCardDetail.setPaymentStatus(PaymentStatus.PAID.getValue());
        voucherCardDetail.setEditMode(EditMode.ADD.getValue());
        return voucherCardDetail;
    }

    /**
     * Returns null both when the store finds nothing and when it throws; the exception is only
     * logged.
     */
    public VoucherCard getVoucherCardByID(String id) {
        try {
            return SQLiteVoucherCardBL.getInstance().getVoucherCardByID(id);
        } catch (Exception e) {
            AppCommon.logException(e);
        }
        return null;
    }

    /**
     * Matches the uppercased code within the cached branch only. A null code throws inside the
     * try, so it is logged and an empty list is returned.
     */
    public List<VoucherCard> searchVoucherByCodeSynchronous(String code) {
        try {
            return SQLiteVoucherCardBL.getInstance().searchVoucherByCode(code.toUpperCase(), AppCommon.getCachedBranchId());
        } catch (Exception e) {
            AppCommon.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Waits for the branch code, then builds branch code, separator, six-digit date, separator,
     * eight random uppercase characters. Errors, including a failed branch code lookup, reach the
     * subscriber as onError.
     */
    public Single<String> generateVoucherCode() {
        return BranchCodeBusiness.getBranchCode(false).flatMap(branchCodeOriginal -> Single.create(source -> {
            try {
                final String separator = AppCommon.getVoucherCodeSeparator();
                StringBuilder generatedCode = new StringBuilder();

                // 1. Generate branch code
                String branchCode = branchCodeOriginal;
                // The branch is read only when the branch code is empty, to build a code from its
                // name.
                Branch branch = AppCommon.getCurrentBranch();
                // check branch code is empty
                if (AppCommon.isNullOrEmpty(branchCode)) {
                    // derive it from the branch name
                    branchCode = AppCommon.createCodeFromName(branch.getBranchName());
                }

                // check length
                if (branchCode.length() > MAXIMUM_BRANCH_CODE_LENGTH) {
                    // A branch code of "HANOICENTRAL1" (13 characters) becomes "HANOICENT".
                    branchCode = branchCode.substring(0, MAXIMUM_BRANCH_CODE_LENGTH);
                }
                generatedCode.append(branchCode);
                // separator
                generatedCode.append(separator);

                // 2. Generate datetime code
                final Date now = new Date();
                // transform by format
                String formattedDateCode = DateTimeUtils.formatDate(now, "dd/MM/yy");
                // remove / character
                formattedDateCode = formattedDateCode.replace("/", "");
                // The dd/MM/yy pattern with slashes removed leaves six digits: day, month,
                // two-digit year.
                generatedCode.append(formattedDateCode);
                // separator
                generatedCode.append(separator);

                // 3. Generate random code
                final int randomCodeLength = MAXIMUM_CODE_LENGTH;
                // Uppercased so the tail matches the uppercased lookups in
                // searchVoucherByCodeSynchronous and searchVoucherTemporaryByCode.
                String randomCode = AppCommon.randomString(randomCodeLength).toUpperCase();
                generatedCode.append(randomCode);

                // The full code is returned; other methods store or show only the last part
                // through getShortCode.
                source.onSuccess(generatedCode.toString());
            } catch (Exception e) {
                source.onError(e);
            }
        }));
    }

    /**
     * Lists every bank account from the store; failures go to onError.
     */
    public Single<List<BankAccount>> getBankAccountList() {
        return Single.create(source -> {
            try {
                final List<BankAccount> listData = SQLiteBankAccountBL.getInstance().getAllBankAccount();
                source.onSuccess(listData);
            } catch (Exception e) {
                source.onError(e);
            }
        });
    }

    /**
     * Builds the payment choices offered for buying a voucher. When cash is enabled, a pseudo-card
     * with ID "CASH" comes first; saveVoucherCard checks for that ID to choose a cash receipt over
     * a bank deposit.
     */
    public Single<List<Card>> getCardList() {
        return Single.create(source -> {
            try {
                final List<Card> listData = new ArrayList<>();
                if (AppCommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    final Card cashCard = new Card();
                    cashCard.setCardID("CASH");
                    cashCard.setIcon(CardType2.CASH.getValue());
                    listData.add(cashCard);
                }
                if (AppCommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                    // Real cards are added only when card payment is enabled, so with both options
                    // off the list is empty.
                    listData.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                }
                source.onSuccess(listData);
            } catch (Exception e) {
                source.onError(e);
            }
        });
    }

    /**
     * fromCallable defers the query, so the branch ID is read at subscription time, not when this
     * method is called.
     */
    public Observable<List<VoucherCard>> getVoucherTemporaryList() {
        return Observable.fromCallable(() -> SQLiteVoucherCardBL.getInstance().getAllVoucherTemporary(AppCommon.getCachedBranchId()));
    }

    /**
     * Emits false without writing anything when no shift is open; otherwise emits whether every
     * insert succeeded. The card must not be null when the money amount is above zero, because its
     * ID is read to choose between a cash receipt and a bank deposit.
     */
    public Single<Boolean> saveVoucherCard(VoucherCard voucherCard, Card card, BankAccount bankAccount) {
        return Single.create(source -> {
            try {
                // 1. Check is opened shift ?
                final String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                if (AppCommon.isNullOrEmpty(shiftRecordID)) {
                    source.onSuccess(false);
                    return;
                }

                // The money document and the voucher are written in one transaction, so a failed
                // step does not leave one without the other.
                MSDBManager.getSingleton().database.beginTransaction();
                boolean result = true;
                // 2. Insert cash receipt or bank deposit for the money amount
                if (Double.compare(voucherCard.getMoneyAmount(), 0) > 0) {
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        final CAReceipt caReceipt = createCAReceiptForIssueVoucher(voucherCard, shiftRecordID);
                        // The detail is built from the receipt before it is inserted, so it
                        // carries the receipt's RefID, reason and total.
                        final CAReceiptDetail caReceiptDetail = createCAReceiptDetail(caReceipt);
                        result = SQLiteCAReceiptBL.getInstance().insertSyncCAReceipt(caReceipt);
                        // The detail is inserted only if the header insert succeeded; a false
                        // result also skips the voucher insert below.
                        if (result) {
                            result = SQLiteCAReceiptDetailBL.getInstance().insertSyncCAReceiptDetail(caReceiptDetail);
                        }
                    } else {
                        // Any card other than the "CASH" pseudo-card is recorded as a bank
                        // deposit; bankAccount may be null here.
                        final BADeposit baDeposit = createBADeposit(voucherCard, card, bankAccount, shiftRecordID);
                        final BADepositDetail baDepositDetail = createBADepositDetail(baDeposit);
                        result = SQLiteBADepositBL.getInstance().insertSyncBADeposit(baDeposit);
                        if (result) {
                            result = SQLiteBADepositDetailBL.getInstance().insertSyncBADepositDetail(baDepositDetail);
                        }
                    }
                }

                // 3. Insert voucher card
                if (result) {
                    result = SQLiteVoucherCardBL.getInstance().insertSyncVoucherCard(voucherCard);
                }

                if (result) {
                    // Reached only when every insert returned true; otherwise the transaction ends
                    // without being marked successful.
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }

                source.onSuccess(result);
            } catch (Exception e) {
                source.onError(e);
            } finally {
                // Runs on every path, including the early return for a missing shift and the error
                // path.
                MSDBManager.getSingleton().endTransaction();
            }
        });
    }

    /**
     * Builds a bank deposit header for the voucher's money amount, with the customer as payer and
     * the reference number taken from SQLiteOrderBL. Dates and employee are copied from the
     * voucher so both documents agree.
     */
    private BADeposit createBADeposit(VoucherCard voucherCard, Card card, BankAccount bankAccount,
                                      String shiftRecordID) {
        final BADeposit baDeposit = new BADeposit();
        baDeposit.setRefID(AppCommon.generateUuid());
        baDeposit.setBranchID(voucherCard.getBranchID());
        baDeposit.setRefDate(voucherCard.getCreatedDate());
        baDeposit.setRefNo(SQLiteOrderBL.getInstance().getBADepositRefNo());
        baDeposit.setRefType(PaymentType2.ISSUE_VOUCHER_BY_CARD.getValue());
        baDeposit.setCardID(card.getCardID());
        baDeposit.setCardName(card.getCardName());
        baDeposit.setTotalAmount(voucherCard.getMoneyAmount());
        baDeposit.setObjectID(voucherCard.getCustomerID());
        baDeposit.setObjectName(voucherCard.getCustomerName());
        baDeposit.setObjectType(ObjectType.Customer.getValue());
        baDeposit.setAddress(voucherCard.getCustomerAddress());
        baDeposit.setReasonType(StockReasonType.IssueVoucherCard.getValue());
        baDeposit.setEmployeeID(voucherCard.getEmployeeID());
        baDeposit.setEmployeeName(voucherCard.getEmployeeName());
        baDeposit.setShiftRecordID(shiftRecordID);
        baDeposit.setReason(MyApplication.getAppContext().getString(R.string.issue_voucher_customer_bought_voucher,
                voucherCard.getCustomerName()));
        baDeposit.setCreatedDate(voucherCard.getCreatedDate());
        baDeposit.setCreatedBy(voucherCard.getEmployeeName());
        baDeposit.setModifiedBy(voucherCard.getEmployeeName());
        baDeposit.setModifiedDate(voucherCard.getModifiedDate());
        // Without a bank account the deposit keeps no account ID or name; with one, the name reads
        // as bank name, " - ", then account number.
        if (bankAccount != null) {
            baDeposit.setBankAccountID(bankAccount.getBankAccountID());
            baDeposit.setBankAccountName(bankAccount.getBankName() + " - " + bankAccount.getBankAccountNumber());
        }
        baDeposit.setEEditMode(EditMode.ADD);
        return baDeposit;
    }

    /**
     * Creates the single detail line of the deposit; its amount equals the header total and its
     * description is the header reason.
     */
    private BADepositDetail createBADepositDetail(BADeposit baDeposit) {
        final BADepositDetail baDepositDetail = new BADepositDetail();
        baDepositDetail.setRefDetailID(AppCommon.generateUuid());
        baDepositDetail.setRefID(baDeposit.getRefID());
        baDepositDetail.setDescription(baDeposit.getReason());
        baDepositDetail.setAmount(baDeposit.getTotalAmount());
        // Uses the same budget item ID as the cash receipt detail below.
        baDepositDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        baDepositDetail.setEEditMode(EditMode.ADD);
        return baDepositDetail;
    }

    /**
     * Cash version of createBADeposit: same customer, employee, amount, reason and dates, but a
     * cash receipt reference number and the issue-by-cash reference type.
     */
    private CAReceipt createCAReceiptForIssueVoucher(VoucherCard voucherCard, String shiftRecordID) {
        final CAReceipt caReceipt = new CAReceipt();
        caReceipt.setRefID(AppCommon.generateUuid());
        caReceipt.setBranchID(voucherCard.getBranchID());
        caReceipt.setRefDate(voucherCard.getCreatedDate());
        caReceipt.setRefNo(SQLiteOrderBL.getInstance().getCAReceiptRefNo());
        caReceipt.setTotalAmount(voucherCard.getMoneyAmount());
        caReceipt.setObjectID(voucherCard.getCustomerID());
        caReceipt.setObjectName(voucherCard.getCustomerName());
        caReceipt.setAddress(voucherCard.getCustomerAddress());
        caReceipt.setContactName(voucherCard.getCustomerName());
        caReceipt.setObjectType(ObjectType.Customer.getValue());
        caReceipt.setReasonType(StockReasonType.IssueVoucherCard.getValue());
        caReceipt.setEmployeeID(voucherCard.getEmployeeID());
        caReceipt.setEmployeeName(voucherCard.getEmployeeName());
        caReceipt.setRefType(PaymentType2.ISSUE_VOUCHER_BY_CASH.getValue());
        caReceipt.setReason(MyApplication.getAppContext().getString(R.string.issue_voucher_customer_bought_voucher,
                voucherCard.getCustomerName()));
        caReceipt.setShiftRecordID(shiftRecordID);
        caReceipt.setCreatedBy(voucherCard.getEmployeeName());
        caReceipt.setCreatedDate(voucherCard.getCreatedDate());
        caReceipt.setModifiedBy(voucherCard.getEmployeeName());
        caReceipt.setModifiedDate(voucherCard.getModifiedDate());
        caReceipt.setEEditMode(EditMode.ADD);
        return caReceipt;
    }

    /**
     * Creates the single detail line of the cash receipt, copying RefID, reason and total from the
     * header.
     */
    private CAReceiptDetail createCAReceiptDetail(CAReceipt caReceipt) {
        final CAReceiptDetail caReceiptDetail = new CAReceiptDetail();
        caReceiptDetail.setRefDetailID(AppCommon.generateUuid());
        caReceiptDetail.setRefID(caReceipt.getRefID());
        caReceiptDetail.setDescription(caReceipt.getReason());
        caReceiptDetail.setAmount(caReceipt.getTotalAmount());
        caReceiptDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        caReceiptDetail.setEEditMode(EditMode.ADD);
        return caReceiptDetail;
    }

    /**
     * Saves the voucher, then its detail only if the first save succeeded. If either part is null
     * nothing is saved and true is emitted; any exception is turned into false instead of an
     * error.
     */
    public Single<Boolean> saveVoucherCardInfo(VoucherCardInfo voucherCardInfo) {
        return Single.create(source -> {
            try {
                boolean result = true;
                if (voucherCardInfo != null && voucherCardInfo.getVoucherCard() != null
                        && voucherCardInfo.getVoucherCardDetail() != null) {
                    result = SQLiteVoucherCardBL.getInstance().saveVoucherCard(voucherCardInfo.getVoucherCard());
                    if (result) {
                        result = SQLiteVoucherCardDetailBL.getInstance().saveVoucherCardDetail(voucherCardInfo.getVoucherCardDetail());
                    }
                }

                source.onSuccess(result);
            } catch (Exception e) {
                source.onSuccess(false);
            }
        });
    }

    /**
     * Lowercases and then normalizes the keyword before the customer lookup; a null key throws
     * when subscribed.
     */
    public Observable<List<Customer>> searchCustomer(String searchKey) {
        return Observable.fromCallable(() -> {
            final String normalizedKey = AppCommon.normalizeKeyword(searchKey.toLowerCase());
            return SQLiteCustomerBL.getInstance().findCustomerByKeyword(normalizedKey);
        });
    }

    /**
     * Accepts either a full code or only its tail: the text is split on the separator and only the
     * last part is searched, so a full code with hyphen separators ending "-XYZ12345" searches for
     * XYZ12345.
     */
    public Single<List<VoucherCard>> searchVoucherByCode(String code) {
        return Single.create(source -> {
            try {
                final String separatorCharacter = AppCommon.getVoucherCodeSeparator();
                // String.split treats the separator as a regular expression. If the code is made
                // only of separators, the array is empty and the index below throws, which is
                // passed to onError.
                final String[] parts = code.split(separatorCharacter);
                // search by the last part of the code
                List<VoucherCard> listData = searchVoucherByCodeSynchronous(parts[parts.length - 1].toUpperCase());
                source.onSuccess(listData);
            } catch (Exception e) {
                source.onError(e);
            }
        });
    }

    /**
     * Returns the branch's vouchers for the phone number, ordered by sortVoucherCardList.
     */
    public Single<List<VoucherCard>> searchVoucherByPhoneNumber(String phoneNumber) {
        return Single.create(source -> {
            try {
                List<VoucherCard> listData = SQLiteVoucherCardBL.getInstance().searchVoucherByPhoneNumber(phoneNumber
                        , AppCommon.getCachedBranchId());
                sortVoucherCardList(listData);
                source.onSuccess(listData);
            } catch (Exception e) {
                source.onError(e);
            }
        });
    }

    /**
     * Wraps the uppercased text in % signs, the SQL wildcard for any run of characters, so the
     * text can match anywhere in a temporary voucher's code.
     */
    public Observable<List<VoucherCard>> searchVoucherTemporaryByCode(String text) {
        return Observable.fromCallable(() -> {
            String formattedText = "%" + text.toUpperCase() + "%";
            return SQLiteVoucherCardBL.getInstance().searchVoucherTemporaryByCode(formattedText, AppCommon.getCachedBranchId());
        });
    }

    /**
     * Returns the part after the last separator, for example XYZ12345 from a full code with hyphen
     * separators. A code without the separator comes back unchanged, and a null code throws.
     */
    public static String getShortCode(String voucherCode) {
        final String separatorCharacter = AppCommon.getVoucherCodeSeparator();
        final String[] parts = voucherCode.split(separatorCharacter);
        // split drops trailing empty strings, so a string made only of separators gives an empty
        // array and is returned as it was.
        if (parts.length > 0) {
            voucherCode = parts[parts.length - 1]; // get last item
        }
        return voucherCode;
    }

    /**
     * Replaces the voucher's ID and code with those of a temporary voucher whose code matches
     * exactly, so the later save refers to that existing record. It completes without changes when
     * the code is empty or no match exists; the passed voucher is changed in place.
     */
    public Completable updateVoucherCodeIfNeed(VoucherCard voucherCard, String code) {
        return Completable.fromAction(() -> {
            if (AppCommon.isNullOrEmpty(code)) {
                return;
            }

            final VoucherCard voucherCardTemporary = SQLiteVoucherCardBL.getInstance().getVoucherTemporaryByCodeExactly(code);
            if (voucherCardTemporary != null) {
                voucherCard.setVoucherCardID(voucherCardTemporary.getVoucherCardID());
                voucherCard.setVoucherCardCode(voucherCardTemporary.getVoucherCardCode());
            }
        });
    }
}
