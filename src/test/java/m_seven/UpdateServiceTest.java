/*
 * Runs UpdateService under Robolectric against an HttpServer on a free local port and checks the
 * saved APK, the progress notification and the installer intent, or else the failure notification.
 * The intent's apkUrl extra points at an update JSON, and that JSON's own apkUrl field names the
 * APK to fetch. serve registers fresh routes before each test and stop frees the port after it.
 * Outcomes that only show once startCommand has returned are polled with await.
 */
package m_seven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvinix.dragon.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** UpdateService against a local HTTP server that serves the update JSON and the APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Mostly zero bytes; serve marks index 0 and 49999, so a copy that loses or shifts either end
	 * fails assertArrayEquals.
	 */
	private final byte[] apk = new byte[50000];

	@Before
	public void serve() throws Exception {
		apk[0] = 'P';
		apk[49999] = 'K';
		// Port 0 makes the OS pick a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		int refused;
		// Binding port 0 and closing at once gives a port that normally has no listener, so the
		// APK link in broken.json meets a refused connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			refused = closed.getLocalPort();
		}
		respond("/update.json", ("{\"apkUrl\":\"" + url("/game.apk") + "\"}").getBytes());
		respond("/broken.json", ("{\"apkUrl\":\"http://localhost:" + refused + "/game.apk\"}").getBytes());
		respond("/game.apk", apk);
		// An unclosed brace is malformed JSON; /missing.json is never registered, so the server
		// answers it with 404.
		respond("/bad.json", "{".getBytes());
		server.start();
	}

	private void respond(String path, byte[] body) {
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			// Closing the stream is what ends the exchange for the client.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * With json null no extras are set and apkFile is never read, which is the missing-extras
	 * case; startCommand(0, 1) passes flags 0 and startId 1.
	 */
	private ServiceController<UpdateService> startService(String json, File apkFile) {
		Intent intent = new Intent();
		if (json != null) {
			intent.putExtra("apkUrl", url(json));
			intent.putExtra("apkName", apkFile.getPath());
			intent.putExtra("downloadPath", apkFile.getParent());
		}
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Checks before each 50 ms sleep, for at most 200 rounds or about 10 seconds, then asserts, so
	 * a timeout fails instead of hanging.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			GameRun.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(R.string.app_name);
	}

	@Test
	public void downloadsTheApkWithProgressThenOpensTheInstaller() throws Exception {
		// The download folder does not exist yet, so the test passes only if the service creates
		// downloadPath.
		File apkFile = new File(folder.getRoot(), "download/m_seven_1.apk");
		UpdateService service = startService("/update.json", apkFile).get();
		await(() -> shadowOf(service).isStoppedBySelf());
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
		TextView progress = notification().contentView.apply(service, null).findViewById(R.id.nfc_txt_tlt);
		assertEquals("100%", progress.getText().toString());
		assertTrue(notification().contentIntent.isImmutable());
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apkFile), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aBrokenConnectionOrAMissingOrBadUpdateShowsDownloadFailed() throws Exception {
		for (String json : new String[] { "/broken.json", "/missing.json", "/bad.json" }) {
			ServiceController<UpdateService> service = startService(json, new File(folder.getRoot(), "m_seven_2.apk"));
			await(() -> "下载失败".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
			assertEquals(Notification.FLAG_AUTO_CANCEL, notification().flags);
			service.destroy();
		}
	}

	@Test
	public void missingExtrasStopTheService() {
		UpdateService service = startService(null, null).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent, which Android can pass when it restarts a service, must also make it stop
		// itself.
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
