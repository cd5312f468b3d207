/*
 * Builds request URLs and joined path strings from parts. Every fixed string here is decoded from
 * a hex literal by NativeBridge.decode when the class initializes. buildUrl joins path segments
 * with the decoded slash value and drops one trailing slash. It then hands the scheme, the current
 * authority, the path and the query map to android.net.Uri.Builder. The authority starts as a
 * decoded default and can be replaced through setAuthority, which affects every later buildUrl
 * call.
 */
package net.ixvatro.sqmk.android.lib.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.serialgames.ndk.NativeBridge;

public class UrlBuilder {

    /**
     * Read on each buildUrl call rather than captured, so a value passed to setAuthority applies
     * to all callers from then on.
     */
    private static String authority = NativeBridge.decode("D87360DC46DD93CAF77C92CFB938C957AEF900903AE17BBB9A2927B1ECFC9DED390B0DC434426F782AA3D0CC6DB6DAB36D55F032");


    public static final String slash = NativeBridge.decode("EFCDCF7FEDE719BF30D070C100000016");
    public static final String separator = NativeBridge.decode("238892773F6F82296BC386002070F30700000012");
    public static final String PARAM_EVENT = NativeBridge.decode("8ABCE968BBB0002FF36004401490254093B561B900000016");
    public static final String CMD_APP_CHECK = NativeBridge.decode("3659C22975D255E325F276027612F623A636364376534666C6730683569156A036B504E540001574E582459605A39695EB9300000056");
    public static final String CMD_BREAK_SESSION = NativeBridge.decode("FDA645507538DFC1C6E000004462C4702485FD1419E500000018");
    public static final String CMD_GET_DATE = NativeBridge.decode("5CF90FBE6F1A5F2A2F3E50DF77F17859B0DEA9EB0997FB05B7CFF7F8F1AEA000AD8AFD99FDAC2DBC2DC9CDDD5DEC5DFC6E098E1F9E2C9E3CAE4F9E5CEE6D6E7EDE8DAE9B3EAB2EBABECACEDAAEEE5A3E7F3B0000007C");
    public static final String hashSalt = NativeBridge.decode("F7E91BB33CDADEE779A141A4BB000958EE59C05A835B815CDD5D925E845F8560D961B0629D638D64BE659A6688679868D1698C6B716C6C6D696E2CAF54D72DA006C6BDEB00000064");
    public static final String encodedConstant06 = NativeBridge.decode("539F90AD69BA7C3A88CA99EAA9FABDFACB0AD82AE83AF97B09DB19DB2D8B38BB488B597B690B7D39FBC674786FF8A3E0004A3E8AF41C261A0000005A");
    public static final String encodedConstant07 = NativeBridge.decode("ACACAD43BB14CB64DF19DA57A93EA767161000439CA3AE43BBF3CBD3DE13EAE3FA040A141FD429243A444A545A446B247A948F64593AC92400000066");
    public static final String encodedConstant08 = NativeBridge.decode("DAEBCABFDFCCE0A5E1EEE2B1E3B2E4A9E5AEE6E9BA7D1A450002CDADCE81CFDCD0C0D19ED2D3D3C3D4C4D59AD6F7D7C7D8C8D9E9DAD5DBD2DCD20DBDFCA90000005E");
    public static final String encodedConstant09 = NativeBridge.decode("AC453F579636973786388C399D3A983BC33C9E3D9F3E823F9B40DEEB014281E21A00032BDC2CF22DAD2EAF2FCF308031923293334CEBD3C400000050");
    public static final String encodedConstant10 = NativeBridge.decode("427177951A7A1B7B067C077D423980396DF7E10003685869766A296B2B6C736D3C6E2E6F2F704F7133720773107428750C761577412317F800000058");
    public static final String encodedConstant11 = NativeBridge.decode("4CBD565CE03C8FD6730004936894469519961B9743980C991E9A1F9B5F9C309D029E039F20A007A11FA216A314A435A51BA60EA712A81EA916AA50ABF3ACF0ADEFAEE8AFEA8BD33200000070");
    public static final String encodedConstant12 = NativeBridge.decode("21E9AAD89EBCBECC1EDC4EE8BEFD1F0DFF1DBF2C6F3D367880001E7AAE8CF22E192C0000002A");
    public static final String encodedConstant13 = NativeBridge.decode("F9B179FAFE80EB81FDA35520E032B700036D7B6E156F13700A711A72EE73F574B875E076E877EA78F579E27AA77BEB7CF87DEEA4B7FE0000003C");
    public static final String encodedConstant14 = NativeBridge.decode("B3C7F3D7BDFBBEE2BFF2C0F6C1EDC2A0C3F8C4F0C5F2C6EDC7FAC88FC9D3CAC7CBD0CCD0CDC4CED4CFD31B9F22E65CCE9788DEF76031F1E4C0CF8A591ED4000A3BDBD9C30000005A");
    public static final String encodedConstant15 = NativeBridge.decode("C93EB97FC4BDC5A0C6EFC7B5C8BBC9B7CAAACBBFCCF4CDBACEBCCFB2D0ACD18584D9B55B0002BFCEC0A6C1BE1CC2FAB50000005A");
    public static final String encodedConstant16 = NativeBridge.decode("4728B3400001F158F23BF328F430F52FF638F72DF82CF909FA0E5F4B006C00000024");
    public static final String encodedConstant17 = NativeBridge.decode("518FB2BE619B5E000A65F566B56798689769926A936B9EB4B567F10CE9AE949725A75AA8DD963C0E0000004C");

    public static final String[] emptyArray = new String[0];

    public static String buildUrl(String scheme, List<String> pathlist, Map<String, String> params) {
        String path = "";
        if (pathlist != null) {
            int length = pathlist.size();
            for (int i = 0; i < length; i++) {
                String suffix = "";
                String p = pathlist.get(i);
                // A null segment throws NullPointerException here, while a null list just leaves
                // the path empty.
                int len = p.length();
                // Adds slash only when the segment is non-empty and does not already end with it.
                // Writing slash as s, the segments a, b+s and an empty string contribute a+s, b+s
                // and nothing, so path becomes a+s+b+s.
                if (len > 0 && !p.substring(len - 1).equals(slash)) {
                    suffix = slash;
                }
                path = path + p + suffix;
            }
        }

        int pathlen = path.length();
        // Removes a single trailing slash, turning a+s+b+s into a+s+b. If the last segment already
        // ended in two slashes, one of them stays.
        if (pathlen > 0 && path.substring(pathlen - 1).equals(slash)) {
            path = path.substring(0, pathlen - 1);
        }

        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        builder.path(path);

        if (params != null) {
            // Query parameters are appended in the map's iteration order, which for a HashMap is
            // unspecified. A null map adds no query at all.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.toString();
    }

    public static String joinPath(String... paths) {
        final StringBuilder builder = new StringBuilder();

        // Puts separator before every element, so joinPath(a, b) builds separator+a+separator+b
        // and then drops the first character to give a+separator+b. A call with no arguments
        // returns an empty string, and a null element is appended as the text null.
        for (int i = 0; i < paths.length; i++) {
            builder.append(separator);
            builder.append(paths[i]);
        }

        // drop the leading separator
        if (builder.length() > 0) {
            // deleteCharAt removes exactly one character, which strips the whole leading separator
            // only when the separator is one character long.
            builder.deleteCharAt(0);
        }

        return builder.toString();
    }

    public static void setAuthority(String authority) {
        UrlBuilder.authority = authority;
    }
}
