/*
 * Checks how the app picks the game page. It either opens the bundled asset page, or it downloads,
 * saves and unzips into its external files an update that a local HTTP server hands out. The
 * server answers the init request with initAnswer and serves updateZip; both are read when a
 * request comes in, so a test sets them before it starts the activity. Also checks that ZipUtil
 * refuses entries that leave the target folder and that copyAssets copies an asset folder.
 */
package com.daltedex.android;

import android.webkit.WebSettings;

import com.daltedex.android.d.ZipUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static final String GAME = "file:///android_asset/game/index.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The server of SERVER_URL in src/test/res/values-mcc999: its init answer and an update zip. */
    private HttpServer server;
    private String initAnswer;
    private byte[] updateZip;

    @Before
    public void startServer() throws IOException {
        // A fixed address and port, the ones the test config's SERVER_URL names; binding fails if
        // another server already holds this port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 38207), 0);
        server.createContext("/portal/api.php", exchange -> send(exchange, initAnswer.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/portal/update.zip", exchange -> send(exchange, updateZip));
        server.start();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        // An empty body gives length 0, which HttpServer takes as chunked encoding; closing the
        // stream then ends the body with nothing written.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments come in pairs of entry name and content; a name ending in '/' with empty
            // content makes a folder entry.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    @Config(qualifiers = "mcc999-mnc2")
    public void bundledGameOpensAndComesBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowFileAccess());
        // Under mcc999-mnc2 the bundled game is already loaded when setup returns, with no server
        // answer waited for.
        assertEquals(GAME, Page.lastUrl(activity));

        activity.webView.loadUrl("about:blank");
        // backToGame loads the bundled page again after the WebView has moved elsewhere.
        Page.call(activity, "backToGame", "{}");
        assertEquals(GAME, Page.lastUrl(activity));
    }

    @Test
    @Config(qualifiers = "mcc999-mnc3")
    public void noUpdateOrAnErrorOpensTheBundledGame() throws Exception {
        // Three answers are tried: no update, a non-zero err, and an update url the server has no
        // context for, which gets a 404. Each is expected to end on the bundled game.
        for (String answer : new String[] {"{\"err\":0,\"res\":{\"update\":0}}", "{\"err\":1}",
                "{\"err\":0,\"res\":{\"update\":1,\"url\":\"http://127.0.0.1:38207/portal/gone.zip\"}}"}) {
            initAnswer = answer;
            final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            Page.waitFor(() -> GAME.equals(Page.lastUrl(activity)));
        }
        // no answer at all
        server.stop(0);
        // The server is stopped above, so this start's init request cannot connect.
        final MainActivity offline = Robolectric.setupActivity(MainActivity.class);
        Page.waitFor(() -> GAME.equals(Page.lastUrl(offline)));
    }

    @Test
    @Config(qualifiers = "mcc999-mnc3")
    public void updateIsDownloadedAndUnzipped() throws Exception {
        initAnswer = "{\"err\":0,\"res\":{\"update\":1,\"url\":\"http://127.0.0.1:38207/portal/update.zip\"}}";
        // The folder entry img/ comes before the file inside it.
        updateZip = zip("img/", "", "index.html", "<p>new game</p>", "img/a.txt", "a");
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File files = activity.getExternalFilesDir(null);
        // The update is expected to be unpacked under uncompress in the external files folder, and
        // the WebView to load its index.html by file URL.
        final String updatedGame = "file://" + files + "/uncompress/index.html";

        Page.waitFor(() -> updatedGame.equals(Page.lastUrl(activity)));
        assertTrue(new File(files, "uncompress/img/a.txt").exists());
        // The downloaded zip is kept, byte for byte, as update/update.zip.
        assertArrayEquals(updateZip, Files.readAllBytes(new File(files, "update/update.zip").toPath()));
        assertEquals("<p>new game</p>", new String(Files.readAllBytes(new File(files, "uncompress/index.html").toPath())));
        // The numbers logged as download progress must add up to the zip size, so each one is the
        // size of one read, not a running total.
        assertEquals(updateZip.length, ShadowLog.getLogsForTag("AppPortal").stream().filter(l -> l.msg.startsWith("download progress:"))
                .mapToInt(l -> Integer.parseInt(l.msg.substring("download progress:".length()))).sum());
        // The test expects no "local 1..." log line on this path.
        assertFalse(ShadowLog.getLogsForTag("AppPortal").stream().anyMatch(l -> l.msg.equals("local 1...")));
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws IOException {
        File zipFile = folder.newFile("evil.zip");
        try (FileOutputStream out = new FileOutputStream(zipFile)) {
            // An entry named ../evil.txt would land in the parent of dest if it were written as
            // named.
            out.write(zip("../evil.txt", "x"));
        }
        File dest = new File(folder.getRoot(), "uncompress");
        try {
            ZipUtil.unzip(zipFile.getPath(), dest.getPath());
            fail("unzipped outside " + dest);
        } catch (IOException expected) {
            assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        }
    }

    @Test
    public void copyAssetsCopiesAFolder() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File dest = new File(folder.getRoot(), "copy/game");
        activity.copyAssets(activity, "game", dest.getPath());
        // The copy must equal the source asset in src/main/assets byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/game/index.html").toPath()),
                Files.readAllBytes(new File(dest, "index.html").toPath()));
    }
}
