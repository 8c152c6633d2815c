/*
 * Replaces reading an APK file so tests get its package name, version code and, when asked, its
 * one signing certificate; any parse or signature problem gives null.
 */
package tv.huan.fitness;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.parsing.ApkLite;
import android.content.pm.parsing.ApkLiteParseUtils;
import android.content.pm.parsing.result.ParseResult;
import android.content.pm.parsing.result.ParseTypeImpl;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's package parser for an APK file. Robolectric runs the framework's manifest parser but
 * not its signature reader (StrictJarFile needs a native zip library), so the certificates come
 * from the JDK's JAR verifier: every entry must be signed, by the same signer as the manifest.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {
	@Implementation
	protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
		// Flags 0: the light manifest parse is enough for name and version.
		ParseResult<ApkLite> lite = ApkLiteParseUtils.parseApkLite(ParseTypeImpl.forDefaultParsing(), new File(archiveFilePath), 0);
		if (lite.isError()) {
			return null;
		}
		PackageInfo info = new PackageInfo();
		info.packageName = lite.getResult().getPackageName();
		info.setLongVersionCode(lite.getResult().getLongVersionCode());
		if ((flags & PackageManager.GET_SIGNATURES) != 0) {
			try (JarFile jar = new JarFile(archiveFilePath, true)) {
				Certificate signer = null;
				for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
					JarEntry e = en.nextElement();
					// Directories and META-INF are skipped, since the signature files live there
					// unsigned.
					if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
					try (InputStream in = jar.getInputStream(e)) {
						// The JDK reports an entry's certificates only after its data is read to
						// the end, so each entry is drained first.
						while (in.read(new byte[4096]) >= 0) {}
					}
					Certificate[] certs = e.getCertificates();
					// An unsigned entry, or a first certificate differing from earlier entries',
					// rejects the whole archive.
					if (certs == null || signer != null && !signer.equals(certs[0])) return null;
					signer = certs[0];
				}
				// With no signed entry, signer is null; this throws and the catch returns null.
				info.signatures = new Signature[] { new Signature(signer.getEncoded()) };
			} catch (Exception e) {
				return null;
			}
		}
		return info;
	}
}
