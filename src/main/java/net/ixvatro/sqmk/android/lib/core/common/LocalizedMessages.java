/*
 * Chooses Japanese or English text for each message and label once, when the class initializes,
 * based on the JVM default locale, and stores it in public static fields. Five getters return the
 * message fields; the title and label fields are read directly.
 */
package net.ixvatro.sqmk.android.lib.core.common;

import java.util.Locale;

public class LocalizedMessages {

    /**
     * These fields are not final, so an assignment from any code replaces the text for every later
     * reader. A later change of the default locale does not update them.
     */
    public static String connectionFailed;
    public static String invalidResponse;
    public static String apiError;
    public static String maintenance;
    public static String error;

    public static String appTitle;
    public static String information;
    public static String errorTitle;
    public static String closeLabel;

    // Label
    public static String yesLabel;
    public static String noLabel;

    static {
        connectionFailed = localize("通信に失敗しました", "Connection failed");
        invalidResponse = localize("不正な戻り値です", "Invalid return value");
        apiError = localize("API エラーです", "API error");
        maintenance = localize("メンテナンス中です\nしばらくしてからもう一度お試しください",
                "Under a maintenance.\nAfter a while, please try again.");
        error = localize("エラーです", "Error");

        appTitle = localize("EXAMPLE SHOP", "EXAMPLE SHOP");
        information = localize("インフォメーション", "Information");
        errorTitle = localize("エラー", "Error");
        closeLabel = localize("閉じる", "Close");

        yesLabel = localize("はい", "Yes");
        noLabel = localize("いいえ", "No");
    }

    private static String localize(String ja, String en) {
        // Locale.equals compares every part of the locale, so only a default exactly equal to
        // ja_JP selects Japanese. A default of plain ja, for example, gets English.
        return Locale.JAPAN.equals(Locale.getDefault()) ? ja : en;
    }

    public static final String getConnectionFailed() {
        return connectionFailed;
    }

    public static final String getInvalidResponse() {
        return invalidResponse;
    }

    public static final String getApiError() {
        return apiError;
    }

    public static final String getMaintenance() {
        return maintenance;
    }

    public static final String getError() {
        return error;
    }
}
