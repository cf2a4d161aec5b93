package com.elvario.taoanservice.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elvario.taoanservice.entity.ServiceArea;
import com.elvario.taoanservice.entity.ServiceTypeModel;
import com.elvario.taoanservice.entity.SkillModel;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checks and formats for user data (phone, ID number, lists shown as text), device facts, and the holder
 * of the last located online request (set by LocService on each successful fix).
 */
public class InfoTool {
    /**
     * Separator of the list texts.
     */
    private static final String SEPARATOR = "，";
    /**
     * Weights and check characters of the 18-digit resident ID number (GB 11643).
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static TakeWorkStatuRequest takeWorkStatuRequest;

    /**
     * The request of the last successful fix; before any fix, a new empty one (device null).
     */
    public static TakeWorkStatuRequest getTakeWorkStatuRequest() {
        TakeWorkStatuRequest request = takeWorkStatuRequest;
        return request != null ? request : new TakeWorkStatuRequest();
    }

    public static void setTakeWorkStatuRequest(TakeWorkStatuRequest request) {
        takeWorkStatuRequest = request;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Resident ID number: 18 characters (17 digits, a valid birth date, the right check character, X in
     * either case) or the old 15-digit form with a valid birth date.
     */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[0-9X]") || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Age in full years from the birth date in the ID number (18 or 15 digits); 0 when it has none.
     */
    public static int IdNOToAge(String idNo) {
        if (idNo == null) {
            return 0;
        }
        String birth;
        if (idNo.length() >= 18) {
            birth = idNo.substring(6, 14);
        } else if (idNo.length() == 15) {
            birth = "19" + idNo.substring(6, 12);
        } else {
            return 0;
        }
        if (!birth.matches("\\d{8}")) {
            return 0;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" as "MM月dd日 HH:mm"; other text is returned as it is.
     */
    public static String getMonthDayHourMinute(String time) {
        if (time == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
                if (date != null) {
                    return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date);
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return time;
    }

    /**
     * An amount in yuan with two decimals, e.g. 12.5 as "12.50".
     */
    public static String getPaymentString(float amount) {
        return String.format(Locale.CHINA, "%.2f", amount);
    }

    public static String areaArrayListToString(ArrayList<ServiceArea> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ServiceArea area : list) {
                append(sb, area.getAreaName());
            }
        }
        return sb.toString();
    }

    public static String serviceTypeArrayListToString(ArrayList<ServiceTypeModel> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (ServiceTypeModel type : list) {
                append(sb, type.getServiceName());
            }
        }
        return sb.toString();
    }

    public static String skillArrayListToString(ArrayList<SkillModel> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (SkillModel skill : list) {
                append(sb, skill.getSkillName());
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(SEPARATOR);
        }
        sb.append(s);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
