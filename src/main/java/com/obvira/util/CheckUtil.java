package com.obvira.util;

import java.util.regex.Pattern;

/**
 * Input checks shared by the login, register, address and feedback forms.
 */
public class CheckUtil {

    /** Mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** True for null, and for text that is blank or the word "null". */
    public static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            String text = value.toString().trim();
            return text.isEmpty() || "null".equalsIgnoreCase(text);
        }
        return false;
    }
}
