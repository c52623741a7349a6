package com.zaltavik.tuatapp;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.Socket;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts MainActivity as Android does, and waits for pages from the board stand-in. */
public class Board {
	/** Builds MainActivity once the stand-in listens; the campus comes from what is stored, as in a new process. */
	static ActivityController<MainActivity> start() {
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("t-board.office.tuat.ac.jp", 80)) {
				break;
			} catch (Exception e) {
				sleep();
			}
		}
		Config.DEPP = "A";
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	/** Idles the main looper until the WebView shows data other than {@code before}; returns it. */
	static String awaitPage(WebView webView, String before) {
		for (int i = 0; i < 200; i++) {
			idle();
			ShadowWebView.LoadDataWithBaseURL last = shadowOf(webView).getLastLoadDataWithBaseURL();
			if (last != null && !last.data.equals(before))
				return last.data;
			sleep();
		}
		throw new AssertionError("no page from the board stand-in");
	}

	/** Calls a method of the WebView's "App" object, as a page's script does: on a thread of its own, not the main one. */
	static void app(WebView webView, String method, Object... args) throws Exception {
		Object app = shadowOf(webView).getJavascriptInterface("App");
		Exception[] failure = {null};
		Thread bridge = new Thread(() -> {
			for (Method m : app.getClass().getDeclaredMethods())
				if (m.getName().equals(method))
					try {
						m.setAccessible(true);
						m.invoke(app, args);
					} catch (Exception e) {
						failure[0] = e;
					}
		});
		bridge.start();
		bridge.join();
		if (failure[0] != null)
			throw failure[0];
	}

	/** Runs what is due on the main looper, animations included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
