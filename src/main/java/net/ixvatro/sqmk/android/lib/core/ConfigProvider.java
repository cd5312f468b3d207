/*
 * Supplies the server, key and timeout settings; BootActivity implements it and passes itself to
 * AppConfig.getInstance.
 */
package net.ixvatro.sqmk.android.lib.core;

/**
 *
 * アプリ側の設定を提供します。
 *
 */
public interface ConfigProvider {

	public String getAuthority();

	public String getAppKey();

	public String getAppSecret();

	public String getServerUrl();

	public int getTimeout();

	/**
	 * RSA 公開鍵 (X.509, hex)
	 */
	public String getPublicKey();

	public void setVersion(String version);
}
