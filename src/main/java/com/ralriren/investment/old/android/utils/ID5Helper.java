package com.ralriren.investment.old.android.utils;

import android.os.Build;

import com.hack.Hack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Checks a resident identity card number (id5) before it is sent: 15 digits, or 17 digits and a
 * check character (a digit or X), a province code, a real birth date and, for 18 characters, the
 * check character computed from the first 17 digits.
 */
public final class ID5Helper {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91"));

    private ID5Helper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @param idNumber the number as typed, already trimmed
     * @return an empty string when the number is valid, else why it is not
     * @throws ParseException when the birth date part is not a date
     */
    public static String validate(String idNumber) throws ParseException {
        if (idNumber == null || (idNumber.length() != 15 && idNumber.length() != 18)) {
            return "身份证号码应为15位或18位";
        }
        boolean longForm = idNumber.length() == 18;
        String digits = longForm ? idNumber.substring(0, 17) : idNumber;
        if (!digits.matches("\\d+")) {
            return longForm ? "身份证号码前17位应为数字" : "15位身份证号码应全为数字";
        }
        if (!PROVINCE_CODES.contains(idNumber.substring(0, 2))) {
            return "身份证号码地区编码错误";
        }

        String birthday = longForm ? idNumber.substring(6, 14) : "19" + idNumber.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        Date birthDate = format.parse(birthday);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDate);
        if (calendar.get(Calendar.YEAR) < 1900 || birthDate.after(new Date())) {
            return "身份证号码出生日期无效";
        }

        if (longForm) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
            }
            char expected = CHECK_CODES.charAt(sum % 11);
            if (Character.toUpperCase(idNumber.charAt(17)) != expected) {
                return "身份证号码校验位错误";
            }
        }
        return "";
    }
}
