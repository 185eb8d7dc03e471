/*
 * Provides helpers for the SDK's login and registration screens: dp-to-pixel conversion, immersive
 * full-screen flags, showing or hiding views by flags from ObjectPoolController's config service,
 * and deriving birth year and age from a 15- or 18-digit ID number. Each visibility helper does
 * nothing for a null view and otherwise sets it VISIBLE or GONE, so a hidden view takes no layout
 * space.
 */
package com.q1.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.controller.ObjectPoolController;

import java.util.Calendar;

public class UiUtils {
    public UiUtils() {
    }

    public static boolean getAgreePolicyState(CheckBox c) {
        return c.isChecked();
    }

    public static int dp2px(Context context, float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpVal * scale + 0.5F);
    }

    public static void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hides the status and navigation bars and lays content out behind them; with
            // IMMERSIVE_STICKY a swipe shows the bars briefly before they hide again. The version
            // check is there because these flags need API 19.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public static void needShowPrivacyPolicy(LinearLayout privacyPolicy) {
        if (privacyPolicy != null) {
            if (ObjectPoolController.getConfigService().needShowPrivacyPolicy()) {
                privacyPolicy.setVisibility(View.VISIBLE);
            } else {
                privacyPolicy.setVisibility(View.GONE);
            }
        }
    }

    public static void needShowRegistration(TextView register) {
        if (register != null) {
            if (ObjectPoolController.getConfigService().needShowRegistration()) {
                register.setVisibility(View.VISIBLE);
            } else {
                register.setVisibility(View.GONE);
            }
        }
    }

    public static void needVisitorLogin(View visitor) {
        if (visitor != null) {
            if (ObjectPoolController.getConfigService().needVisitorLogin()) {
                visitor.setVisibility(View.VISIBLE);
            } else {
                visitor.setVisibility(View.GONE);
            }
        }
    }

    public static void needShowLogoDisplay(TextView logoDisplay, Context context) {
        if (logoDisplay != null) {
            // Removes every compound drawable from the text view, whatever the config says.
            logoDisplay.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void needShowSetpassNextTv(TextView setpassNext) {
        if (setpassNext != null) {
            int mobileRegisterState = ObjectPoolController.getConfigService().getMobileRegisterState();
            // Only state 3 hides the next-step view; every other value shows it.
            if (mobileRegisterState == 3) {
                setpassNext.setVisibility(View.GONE);
            } else {
                setpassNext.setVisibility(View.VISIBLE);
            }
        }
    }

    private static int getBirthYear(String idcard) {
        if (TextUtils.isEmpty(idcard)) return -1;
        String year = "";
        if (idcard.length() == 15) {
            // A 15-digit number holds a two-digit year at indexes 6 and 7, read as 19xx, so "85"
            // gives 1985; every other non-empty length takes four digits at indexes 6 to 9.
            year = "19" + idcard.substring(6, 8);
        } else {
            year = idcard.substring(6, 10);
        }

        Q1LogUtils.d("get year:" + year);
        // Throws NumberFormatException if those characters are not digits, and substring throws
        // when the string is too short.
        return Integer.valueOf(year);
    }

    public static int getAgeByIdCard(String idcard) {
        Calendar cal = Calendar.getInstance();
        // A null or empty idcard yields -1 from getBirthYear, but the length check below then
        // throws, so a full 15- or 18-digit number is required.
        int year = getBirthYear(idcard);
        int age = cal.get(Calendar.YEAR) - year;
        // One year less while this year's birthday is still to come.
        String monthDay = idcard.length() == 15 ? idcard.substring(8, 12) : idcard.substring(10, 14);
        // Compares the birth MMDD with today's month * 100 + day: a monthDay of 1201 against
        // today's 601 lowers the age by one, and on the birthday itself the values are equal, so
        // the age stays.
        if (Integer.valueOf(monthDay) > (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        Q1LogUtils.d("get Age:" + age);
        return age;
    }

    public static boolean getAgeIsValidation(String idcard) {
        if (TextUtils.isEmpty(idcard)) return false;
        Calendar cal = Calendar.getInstance();
        int year = getBirthYear(idcard);
        // Rejects only a birth year later than the current year; month and day are not checked,
        // and a short non-empty string throws inside getBirthYear instead of returning false.
        if (year > cal.get(Calendar.YEAR)) return false;
        return true;
    }

    public static void main(String[] args) throws Exception {
    }
}
