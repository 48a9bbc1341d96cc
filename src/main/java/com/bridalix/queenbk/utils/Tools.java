/*
 * Static helpers: regex checks for phone numbers, email addresses and 18-digit ID numbers (the
 * last also verifies its check character), a test for blank strings, money formatting, and reading
 * the app's version name and text files from assets. A null input to a validator returns false,
 * and a failed lookup or read returns an empty string instead of throwing.
 */
package com.bridalix.queenbk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 常用工具: 校验、格式化、读取资源
 */
public class Tools {

    /**
     * The second digit must be 3 to 9, followed by nine more digits, for eleven digits in total.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Checks only the shape; the check character is verified separately in validateIdCard.
     */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    // 身份证前17位的加权因子与校验码
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 18位身份证号, 含末位校验码
     */
    public static boolean validateIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits; sum % 11 indexes ID_CHECK, so a remainder of 0
            // requires '1' and a remainder of 2 requires 'X'.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // toUpperCase lets a lowercase x match the 'X' check character.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }

    /**
     * 所有字符串都为空(null、""或"null")时返回true
     */
    public static boolean isNull(String... strs) {
        for (String s : strs) {
            // A value counts as non-blank only when its trimmed text is neither empty nor the word
            // "null"; with no arguments the loop never runs and the result is true.
            if (s != null && s.trim().length() > 0 && !"null".equals(s.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 金额格式化: 最多两位小数, 整数不带小数点, 无千分位
     */
    public static String formatDouble(double d) {
        // For example, 12.0 gives "12" and 3.456 gives "3.46" (DecimalFormat rounds half-even by
        // default); the decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(d);
    }

    /**
     * 当前版本名
     */
    public static String getVerName(Context context) {
        try {
            // Reads the versionName of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 读取assets下的文本文件
     */
    public static String getStringFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Copies the stream in 4 KB chunks until read returns -1, then decodes the collected
            // bytes as UTF-8 in one step.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
