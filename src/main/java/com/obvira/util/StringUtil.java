package com.obvira.util;

import java.util.Locale;

/**
 * Text helpers: emptiness, masking of phone and id numbers, two-decimal prices.
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Keeps the first three and last four digits: "13812345678" gives "138****5678". */
    public static String getSevenPhoneNum(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The phone with its middle digits hidden, as getSevenPhoneNum. */
    public static String phone2Unknown(String phone) {
        return getSevenPhoneNum(phone);
    }

    /** Keeps the first and last four characters of an id number and stars the rest. */
    public static String getFourIdCode(String idCode) {
        if (idCode == null || idCode.length() <= 8) {
            return idCode == null ? "" : idCode;
        }
        StringBuilder sb = new StringBuilder(idCode.substring(0, 4));
        for (int i = 8; i < idCode.length(); i++) {
            sb.append('*');
        }
        return sb.append(idCode.substring(idCode.length() - 4)).toString();
    }

    /** Two decimals, e.g. 3.5 gives "3.50". */
    public static String to2Decimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
