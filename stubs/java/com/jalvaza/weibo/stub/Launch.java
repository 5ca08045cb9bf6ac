/*
 * START COMMAND, the host's part, not part of the app: the entry point of
 * `mvn -q test-compile exec:exec@launch`, which runs the app under Robolectric the way a phone
 * would (LauncherRun) for a person to try it.
 */
package com.jalvaza.weibo.stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point (the host's part, not the app's): runs LauncherRun under
 * Robolectric, which opens the app the way a person does. Steps may follow as arguments or in
 * the launch.args property; see LauncherRun.
 */
public class Launch {
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("launch.args", String.join(" ", args));
		}
		Result r = new JUnitCore().run(LauncherRun.class);
		for (Failure f : r.getFailures()) {
			System.out.println("FAILURE: " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		System.out.println("Launch " + (r.wasSuccessful() ? "OK" : "FAILED") + " (" + r.getRunTime() + " ms)");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
