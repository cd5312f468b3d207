/*
 * Builds one shared configuration object from an Activity and a ConfigProvider, and exposes the
 * provider's values plus results computed at startup. The constructor clears cookies when the
 * stored library version marker differs and locates the app's sqmk XML resource by reflection. It
 * then reads values from that resource through readXmlValues, derives a hashed device ID, checks
 * the signature and records its hash. The slow remaining work goes to a ChecksumThread, which
 * fills checksum, propertyValue and sdk and sets ready last, so isReady should be true before
 * those are read.
 */
package net.ixvatro.sqmk.android.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jp.serialgames.ndk.NativeBridge;
import jp.serialgames.ndk.SaveDataLoader;
import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;
import net.ixvatro.sqmk.android.lib.d.AppUtils;
import net.ixvatro.sqmk.android.lib.d.Logger;
import net.ixvatro.sqmk.android.lib.d.a.NetUtils;

public class AppConfig {

	/**
	 *
	 * インスタンスを取得します。未生成の場合は生成します。
	 *
	 * @param activity アクティビティ
	 * @param provider 設定の提供元
	 */
	public static AppConfig getInstance(Activity activity, ConfigProvider provider) {

		// The instance is created only on the first call; later calls return it and ignore the
		// activity and provider they pass.
		if (instance == null) {
			instance = new AppConfig(activity, provider);
		}
		return instance;
	}


	private AppConfig(Activity activity, ConfigProvider provider) {

		Logger.configure("net.ixvatro.lib", false);

		ready = false;
		setProvider(provider);
		this.context = activity.getApplicationContext();

		// 静的URLの設定
		UrlBuilder.setAuthority(provider.getAuthority());

		boolean finished = false;
		// 保存済みのライブラリバージョンが異なる場合はクリア
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		if (pref != null) {
			String ver = pref.getString("__ixvatro_lib_version", null);
			if ("GP.1.0.1".equals(ver)) {
				finished = true;
			}
		}
		// Cookies are cleared for both the application context and the activity when no marker was
		// stored or it differs, so this happens once per library version change.
		if (!finished) {
			NetUtils.clearCookies(context);
			NetUtils.clearCookies(activity);
		}
		// The marker is written on every start, with commit so it is stored synchronously before
		// setup continues.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("__ixvatro_lib_version", "GP.1.0.1");
		edit.commit();

		// xmlリソースIDの事前取得
		this.packageName = this.context.getApplicationInfo().packageName;
		ClassLoader loader = this.context.getClassLoader();
		// Zero means no XML resource was found, and readXmlValues then returns only its empty
		// defaults.
		this.resourceXmlId = 0;
		try {
			// Looks up the host package's generated R$xml class by name and reads its static int
			// field sqmk, the resource ID; a missing class or field, or any other failure, leaves
			// the ID at zero.
			Class<?> rClass = loader.loadClass(this.packageName + ".R$xml");
			if (rClass != null) {
				Field field = rClass.getDeclaredField("sqmk");
				if (field != null) {
					this.resourceXmlId = field.getInt(rClass);
				}
			}
		} catch (Exception ex) {
			this.resourceXmlId = 0;
			IXVATROApplication.logError(this, ex);
		}

		// ユニークIDの取得とハッシュ化
		TelephonyManager manager =
				(TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A thrown exception is treated the same as having no ID.
			this.deviceId = manager.getDeviceId();
		} catch (Exception ex) {
			this.deviceId = null;
		}
		// A null or empty ID leaves both the raw and the encoded ID null.
		if ((this.deviceId == null) || ("".equals(this.deviceId))) {
			this.deviceId = null;
			this.encodedDeviceId = null;
		} else {
			// When the device reports one particular ID, a non-empty value from the override tag
			// replaces it; an empty or missing attribute keeps the reported ID.
			if (this.deviceId.equals(overridableDeviceId)) {
				Map<String, String> params = readXmlValues(overrideTag, "value");
				String override = params.get("value");
				if (!override.equals("")) {
					this.deviceId = override;
				}
			}
			try {
				// The encoded ID is the MD5 of the ID joined with UrlBuilder's salt; if hashing
				// throws, it becomes an empty string rather than null.
				this.encodedDeviceId = AppUtils.md5(
						UrlBuilder.joinPath(this.deviceId, UrlBuilder.hashSalt));
			} catch (Exception ex) {
				IXVATROApplication.logError(this, ex);
				this.encodedDeviceId = "";
			}
		}

		configInt = 0;
		// readXmlValues always returns the key, defaulting to an empty string, so a missing tag
		// reaches parseInt as "" and falls back to 0 through the NumberFormatException.
		Map<String, String> params = readXmlValues(intValueTag, "value");
		try {
			if (params.containsKey("value")) {
				configInt = Integer.parseInt(params.get("value"));
			}
		} catch (NumberFormatException ex) {
			configInt = 0;
		}
		// フラグ値の読み込み
		params = readXmlValues(flagTag, "value");
		// True only for the exact text true; a missing tag gives the empty default and so false.
		this.xmlFlag = params.get("value").equals("true");

		// The integer read from XML feeds the signature check that decides allowed.
		this.allowed = AppUtils.isSignatureValid(this.context, this.configInt);

		// 署名ハッシュ値
		this.signatureHash = 0;
		try {
			PackageInfo info =
					context.getPackageManager().getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			// Only the first signature's hashCode is kept; no signatures or an unknown package
			// leave 0.
			if (signatures.length > 0) {
				signatureHash = signatures[0].hashCode();
			}
		} catch (PackageManager.NameNotFoundException ex) {
			signatureHash = 0;
		}

		// 重い初期化をバックグラウンドで行う
		ChecksumThread thread = new ChecksumThread(this);
		thread.activity = activity;
		thread.start();
	}

	/**
	 * Returns one entry per requested attribute name, each starting as an empty string, then scans
	 * every start tag named tag and overwrites entries with matching attribute values; for
	 * example, tag value="5" with param value gives {value=5}. Later matching tags win, and on a
	 * parse error whatever was collected so far is returned.
	 */
	public Map<String, String> readXmlValues(String tag, String... params) {

		Map<String, String> value;
		value = new HashMap<String, String>();
		for (int i = 0; i < params.length; i++) {
			value.put(params[i], "");
		}

		if (this.resourceXmlId != 0) {
			XmlResourceParser parser = null;
			try {
				parser = context.getResources().getXml(this.resourceXmlId);
				while (true) {
					int next = parser.next();
					if (next == XmlPullParser.END_DOCUMENT) {
						break;
					} else {
						switch (next) {
							case XmlPullParser.START_TAG:
								if (tag.equals(parser.getName())) {
									for (int i = 0, nestMax = parser.getAttributeCount(); i < nestMax; i++) {
										for (int j = 0; j < params.length; j++) {
											String cur = params[j];
											if (cur.equals(parser.getAttributeName(i))) {
												value.put(cur, parser.getAttributeValue(i));
											}
										}
									}
								}
								break;
							default:
								break;
						}
					}
				}
			} catch (Exception ex) {
				IXVATROApplication.logError(this, ex);
			} finally {
				// The parser is closed on every path, including after an exception.
				if (parser != null) {
					parser.close();
				}
			}
		}

		return value;
	}

	public void setProvider(ConfigProvider provider) {

		this.provider = provider;
	}

	/**
	 *
	 * 初期化が済んだかどうかを取得します。
	 *
	 * @return 起動してよいときはtrue
	 */
	public boolean isReady() {

		return ready;
	}

	/**
	 *
	 * 起動許可が出されているかどうかを取得します。
	 *
	 * @return 起動してよいときはtrue
	 */
	public boolean isAllowed() {

		return allowed;
	}

	public String getAppKey() {

		return provider.getAppKey();
	}

	public String getAppSecret() {

		return provider.getAppSecret();
	}

	public String getServerUrl() {

		return provider.getServerUrl();
	}

	public String getTimeoutText() {

		// The provider's timeout is turned into its decimal text.
		return String.valueOf(provider.getTimeout());
	}

	public String getPublicKey() {

		return provider.getPublicKey();
	}

	public long getChecksum() {

		return checksum;
	}

	public String getPropertyValue() {

		return propertyValue;
	}

	/**
	 *
	 * SDKインターフェース
	 */
	SaveDataLoader sdk;

	/**
	 *
	 * チェックサム値
	 */
	long checksum;

	ConfigProvider provider;

	/**
	 * コンテキスト
	 */
	Context context;

	/**
	 *
	 * 初期化が済んでいるかどうか
	 */
	boolean ready;

	/**
	 *
	 * 起動許可
	 */
	boolean allowed;

	private static AppConfig instance;

	private String deviceId;
	private String encodedDeviceId;
	private boolean xmlFlag;

	/**
	 *
	 * XML から読み込む設定値<br>
	 * 署名の検証に使用します。
	 */
	private int configInt;

	/**
	 * Zero when the sqmk resource is absent or could not be resolved.
	 */
	private int resourceXmlId;
	private String packageName;
	/**
	 * hashCode of the first signing signature, or 0 when none was found.
	 */
	private int signatureHash;

	/**
	 * These names are produced at class load by the native decoder: the three tags are looked up
	 * in the XML resource, the entry names inside the APK, and the two keys go to Properties and
	 * SaveDataLoader.
	 */
	public static final String intValueTag =
			NativeBridge.decode("61A431B46A3C723D643E753F60407D417242784376446C456C4668477E4874497C4A6D4B773F9881345CD2875AF701884B5A3BDADD00083960ADB3AA0000005C");
	public static final String flagTag =
			NativeBridge.decode("F9E427B41E3BBE4BEE592E682E78DE88CE98FEA8CEB831E693AD7FD0013199EA2606CE3F935170008DBD6DCB3DDBDDEBBDFAFE0BCC6E316B00000048");
	public static final String overrideTag =
			NativeBridge.decode("CF7CFF8EC8F3C9FE01F50001C08EC1EBC2F5C3F3C4E7C5F43C868F7D00000026");

	private static final String overridableDeviceId =
			NativeBridge.decode("50ABEDC288364A78BE59FC76000639DE3AEF3BD03CD13DD23ED33FD440D541D642D743D844D945DA46DB47DC48DD2442026A00000042");

	static final String checksumEntryName =
			NativeBridge.decode("72E632C67F2980758138823883260E7562E534F8549B1E2E7C49A49A1BDE7CBD280E000A785379377A397B377C24973D022B0000005C");

	static final String propsEntryName =
			NativeBridge.decode("51A8C63B26C4309F940001B466B52AB62DB73DB82BB946BA25BB23BC28BD40BE33BF34C020C162A7FC6200000038");

	static final String propsEntryAltName =
			NativeBridge.decode("F9A6039A518345AE5FF2DB21B71BFB0008907D9133923A93D494C095AF96CA97CA98C399A99ACC9BCD9CD09DA49ED89FCAF7D752D6E200000068");

	static final String propertyKey =
			NativeBridge.decode("F99356900829186C900374D031B00037DDE7E8C7FA880A081D382CE83A0848C85818682879B889D89C78AA68B8D8C838D8780EC8D9D80000004E");

	static final String loaderKey =
			NativeBridge.decode("C919CEA3B15CDF9926E02E01ACD7107740F0338A04000931A232CF33CD34C735D636C637DA38DA39CF3AD93B823C6DDE63DD0000004C");

	/**
	 * プロパティ値
	 */
	String propertyValue;
}
