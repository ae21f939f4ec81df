/*
 * Builds a merchant-presented QR payload for a bank transfer to this account and holds the
 * account's BIN, name, number, holder name and extra info. getQRString appends tag-length-value
 * fields in a fixed order and ends with a CRC from crc16, computed last because it covers every
 * preceding character.
 */
package vn.com.cyretro.qlnh.object.service;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class BankBeneficialAccount {
    private String BIN;
    private String Name;
    private String accountNumber;
    private String holderName;
    private String additionalInfo;

    /**
     * Reads only BIN and accountNumber among the fields, so both must be non-null. An empty code
     * leaves out the reference field, and an amount of zero leaves out the amount field.
     */
    public String getQRString(String code, double amount) {
        final String CURRENCY = "704";
        final String PAYMENT_COUNTRY_CODE = "VN";
        final String MERCHANT_ACCOUNT_INFORMATION_ID = "38";

        StringBuilder merchantAccountInformation = new StringBuilder();
        merchantAccountInformation.append("00").append("02").append("01")
                .append("01").append("02").append("12");

        StringBuilder consumerAccountInformation = new StringBuilder();
        consumerAccountInformation.append("00").append("10").append("A000000727");
        StringBuilder consumerAccountInformationItems = new StringBuilder();

        // Builds a two-digit length prefix, so a 6-character BIN gives "06" and the item reads 00
        // 06 followed by the BIN.
        String formatBIN = "";
        if (BIN.length() < 10) {
            formatBIN += "0";
        }
        formatBIN += String.valueOf(BIN.length());

        consumerAccountInformationItems.append("00").append(formatBIN);
        consumerAccountInformationItems.append(BIN);

        String formatAccNo = "";
        if (accountNumber.length() < 10) {
            formatAccNo += "0";
        }
        formatAccNo += String.valueOf(accountNumber.length());

        consumerAccountInformationItems.append("01").append(formatAccNo);
        consumerAccountInformationItems.append(accountNumber);


        consumerAccountInformation.append("01").append(consumerAccountInformationItems.length());
        consumerAccountInformation.append(consumerAccountInformationItems);
        consumerAccountInformation.append("02").append("08").append("QRIBFTTA");

        merchantAccountInformation.append(MERCHANT_ACCOUNT_INFORMATION_ID)
                .append(consumerAccountInformation.length())
                .append(consumerAccountInformation);

        String amountFormat = "";

        // The cast drops any fraction, so 150000.75 is encoded as 150000, and amounts of 0 or
        // below add no amount field.
        int integerNumber = (int) amount;

        if (integerNumber > 0) {
            // Counts digits with log10: 150000 gives 5.18 + 1, truncated to 6, so the field
            // becomes 54 06 150000.
            int len = (int) (Math.log10(integerNumber) + 1.0);
            if (len < 10) {
                amountFormat += "0";
            }
            amountFormat += String.valueOf(len);
        }

        StringBuilder QrContent = new StringBuilder();
        QrContent.append(merchantAccountInformation);
        QrContent.append("53").append("03").append(CURRENCY);

        if (integerNumber > 0) {
            QrContent.append("54").append(amountFormat).append(integerNumber);
        }

        QrContent.append("58").append("02").append(PAYMENT_COUNTRY_CODE);

        if (!TextUtils.isEmpty(code)) {
            // The prefix counts toward the length: code 123 becomes "TT HD 123", 9 characters,
            // giving 08 09 TT HD 123 inside a 13-character field 62.
            code="TT HD "+code;
            StringBuilder additionalInformation = new StringBuilder();
            String strLen ="";
            if(code.length()<10){
                strLen+="0";
            }
            strLen+=String.valueOf(code.length());
            additionalInformation.append("08").append(strLen).append(code);

            String strLenAdditionalInfo ="";
            if(additionalInformation.length()<10){
                strLenAdditionalInfo+="0";
            }
            strLenAdditionalInfo+=String.valueOf(additionalInformation.length());
            QrContent.append("62").append(strLenAdditionalInfo).append(additionalInformation);
        }

        // The CRC tag and its length 04 go in before hashing, because the checksum covers them
        // too.
        QrContent.append("63").append("04");
        String crc = Integer.toHexString(crc16(QrContent.toString().getBytes(StandardCharsets.US_ASCII)));

        // toHexString drops leading zeros, so 0x1a2 gives "1a2", which is padded to "01a2" to keep
        // exactly four characters.
        while (crc.length() < 4) {
            crc = "0" + crc;
        }
        QrContent.append(crc);

        return QrContent.toString();
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021 and initial value 0xFFFF, feeding each byte most
     * significant bit first, with no final XOR.
     */
    private int crc16(byte[] bytes) {
        int crc = 0xFFFF;

        for (byte b : bytes) {
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                // Shifting lets bits collect above bit 15. They never feed back, because only bit
                // 15 is tested, and the mask below discards them.
                crc <<= 1;
                if (c15 ^ bit) crc ^= 0x1021;
            }
        }
        crc &= 0xffff;
        return crc;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getBIN() {
        return BIN;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getName() {
        return Name;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setName(String name) {
        Name = name;
    }

}
