/*
 * Does the slow part of AppConfig setup on a background thread. It opens the installed APK as a
 * jar, computes an Adler-32 checksum of one named entry and reads one property from a properties
 * entry. It then creates the SaveDataLoader and sets the provider version. Results are written
 * straight into the shared AppConfig fields, and ready is set last, after every other field it
 * writes.
 */
package net.ixvatro.sqmk.android.lib.core;

import android.app.Activity;

import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.ZipEntry;

import jp.serialgames.ndk.NativeBridge;
import jp.serialgames.ndk.SaveDataLoader;
import net.ixvatro.sqmk.android.lib.IXVATROApplication;

class ChecksumThread extends Thread {

	ChecksumThread(AppConfig config) {

		this.config = config;
	}

	@Override
	public void run() {

		try {
			JarFile file = new JarFile(config.context.getApplicationInfo().sourceDir);
			try {
				ZipEntry entry = file.getEntry(AppConfig.checksumEntryName);
				// A missing checksum entry leaves checksum at its default of 0.
				if (entry == null) {
					// NOTHING
				} else {
					try {
						System.gc();
						InputStream istream = file.getInputStream(entry);
						try {
							Adler32 adler = new Adler32();
							int length;
							byte[] buf = new byte[1024];
							while (true) {
								// The entry is read in 1 KB blocks, and the value is stored only
								// when read returns -1, so a read failure sets checksum to 0
								// instead of keeping a partial sum.
								if ((length = istream.read(buf)) < 0) {
									config.checksum = adler.getValue();
									break;
								}
								adler.update(buf, 0, length);
							}
						} finally {
							istream.close();
						}
					} catch (Exception ex) {
						config.checksum = 0;
						IXVATROApplication.logError(this, ex);
					}
				}

				try {
					ZipEntry propsEntry = file.getEntry(AppConfig.propsEntryName);
					// The alternate name is tried only when the primary entry is absent; if
					// neither exists propertyValue stays null, while a read failure sets it to an
					// empty string.
					if (propsEntry == null) {
						propsEntry = file.getEntry(AppConfig.propsEntryAltName);
					}
					if (propsEntry == null) {
						// NOTHING
					} else {
						System.gc();
						InputStream istream = file.getInputStream(propsEntry);
						try {
							Properties props = new Properties();
							props.load(istream);
							config.propertyValue = props.getProperty(AppConfig.propertyKey);
						} finally {
							istream.close();
						}
					}
				} catch (Exception ex) {
					config.propertyValue = "";
					IXVATROApplication.logError(this, ex);
				}
			} finally {
				if (file != null) {
					file.close();
				}
			}
		} catch (Exception ex) {
			IXVATROApplication.logError(this, ex);
		}

		// When allowed, the loader gets checksum 0 and the bridge is not called; otherwise the
		// computed checksum goes to both.
		if (config.allowed) {
			// 許可済みの場合はチェックサムなしで初期化
			config.sdk = SaveDataLoader.getInstance(config.context, AppConfig.loaderKey, 0);
		} else {
			// それ以外はチェックサム付きで初期化し、ブリッジへ渡す
			config.sdk =
					SaveDataLoader.getInstance(config.context, AppConfig.loaderKey, config.checksum);
			NativeBridge bridge = NativeBridge.getInstance();
			bridge.dispatch(config.sdk.getTimestamp(), config.checksum, activity);
		}

		// バージョンの設定
		config.provider.setVersion(config.sdk.getVersion());

		config.ready = true;
	}

	Activity activity;
	final AppConfig config;
}
