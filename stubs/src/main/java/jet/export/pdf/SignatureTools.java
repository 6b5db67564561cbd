// Stand-in for the report server's PDF signature tools: plain replacement, see README.
package jet.export.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

/** Checks a digital ID file (PKCS#12) with its password. */
public class SignatureTools {
	public static final int OK = 100, NO_ID = 101, WRONG_PASSWORD = 102;

	/**
	 * Returns OK when the file opens with the password and holds a private key, WRONG_PASSWORD when
	 * the password does not open it, NO_ID when it is no key store or holds no key.
	 */
	public static int checkDigitalIDFileAndPassword(InputStream in, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pwd = password == null ? new char[0] : password.toCharArray();
		try {
			ks.load(in, pwd);
		} catch (IOException e) {
			return e.getCause() instanceof UnrecoverableKeyException ? WRONG_PASSWORD : NO_ID;
		}
		for (Enumeration<String> en = ks.aliases(); en.hasMoreElements();) {
			if (ks.isKeyEntry(en.nextElement()))
				return OK;
		}
		return NO_ID;
	}
}
