/*
 * A Robolectric test used as an interactive shell: one Host is kept for the whole run, each input
 * line is applied to it, and the screens are printed after every line.
 */
package tv.huan.fitness;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches WelcomeActivity as the launcher would, follows the
 * screens the app opens and prints each one. Then reads commands from standard input:
 * type ID TEXT, click ID, key NAME (DPAD_LEFT, ENTER, BACK, MENU...), wait SECONDS,
 * open CLASS [EXTRA=VALUE], show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host host = new Host(true);
		host.start();
		host.print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			// At most three parts, so TEXT keeps its spaces, e.g. "type name_edit a b" types "a
			// b".
			String[] w = line.trim().split(" ", 3);
			System.out.println("> " + line.trim());
			try {
				if (w[0].equals("type")) {
					host.type(w[1], w.length > 2 ? w[2] : "");
				} else if (w[0].equals("click")) {
					host.click(w[1]);
				} else if (w[0].equals("key")) {
					// The name is prefixed, so "key BACK" becomes KEYCODE_BACK.
					host.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				} else if (w[0].equals("wait")) {
					// Seconds to milliseconds, e.g. "wait 3" idles for 3000.
					host.idleFor(Long.parseLong(w[1]) * 1000);
				} else if (w[0].equals("open")) {
					Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]);
					// The extra is split at the first '=', so "id=a=b" gives key id and value a=b;
					// an extra without '=' throws and is reported below.
					if (w.length > 2) intent.putExtra(w[2].substring(0, w[2].indexOf('=')), w[2].substring(w[2].indexOf('=') + 1));
					host.launch(intent);
				} else if (!w[0].equals("show")) {
					System.out.println("commands: type ID TEXT | click ID | key NAME | wait SECONDS | open CLASS [EXTRA=VALUE] | show");
				}
			} catch (Throwable e) {
				System.out.println("! " + e);
			}
			host.print();
		}
	}
}
