/*
 * Drives the Download menu against HTTP servers that the game reaches through the JVM-wide
 * http.proxyHost and http.proxyPort properties. A test either runs the PackServer script as a
 * child process serving a folder, starts an in-process com.sun HttpServer with a fixed answer, or
 * points the proxy at a free port with nothing listening. Each test walks from the main menu to
 * the pack list request, then polls the menu's fields while the fetch runs on another thread.
 * end() stops whichever server ran and clears the proxy properties, so no later test in the JVM is
 * sent to these ports.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import recordstore.RecordStore;

// Level packs from the stand-in pack server (stubs/PackServer.java), reached through the JVM's proxy settings.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class DownloadTest {
    static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN, FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly started game.
     */
    Host host = new Host();
    /**
     * The child process and the in-process server are each null unless the test started one; end()
     * checks for that.
     */
    Process server;
    HttpServer own;
    MenuScreen menu;

    @After
    public void end() {
        // The game is closed first, so it sends no requests while the servers are being stopped.
        host.close();
        if (server != null) server.destroy();
        if (own != null) own.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Binding to port 0 lets the OS pick a port. The socket is closed on return, leaving the port
     * free for the server, or with no server, leaving nothing to accept the game's connection.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // the game's requests go to 127.0.0.1:port; with a folder the stand-in serves it there
    void serve(File folder) throws Exception {
        int port = freePort();
        if (folder != null) {
            // java runs the single source file directly. Error output is merged so that the first
            // line read below comes from the process's combined output.
            server = new ProcessBuilder("java", "stubs/PackServer.java", String.valueOf(port), folder.getPath()).redirectErrorStream(true).start();
            // Blocks until the server prints its start line, so the game's first request finds it
            // listening.
            assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("PackServer on"));
        }
        // With the proxy set, any URL the game asks for goes to this port, whatever host name it
        // carries.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    // the game's requests go to a server of the test's own, with its own answer
    void answerWith(HttpHandler answer) throws Exception {
        // The server binds to loopback on an OS-chosen port, and its real port is read back after
        // the bind.
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/", answer);
        own.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(own.getAddress().getPort()));
    }

    // from the main menu: Download, its second item, yes to the network warning
    void askForThePackList() {
        // Starts with the first language and with music off.
        host.toMenu(0, false);
        menu = host.game().menuScreen;
        host.key(DOWN);
        host.key(FIRE);
        host.key(DOWN);
        host.key(FIRE);
        // Two downs and two fires must leave selectedIndex at 27 before the lower-left tap answers
        // yes.
        assertEquals(27, menu.selectedIndex);
        host.tap(10, 470);
    }

    @Test
    public void aPackIsListedDownloadedStoredAndPlayed() throws Exception {
        serve(new File("stubs/packs"));
        askForThePackList();
        // The null check comes with the identity check because packMenu can itself be null before
        // the list arrives.
        assertTrue(host.until(() -> menu.currentMenu == menu.packMenu && menu.currentMenu != null, 10000));
        // The test expects the packs folder to hold two packs, the first named Picnic.
        assertEquals(2, menu.packCount);
        assertEquals("Picnic", menu.packs[0].name);
        assertEquals("Roll up the picnic before the ants do.", menu.packs[0].description);
        // FIRE on the first pack opens its description as menuState 3.
        host.key(FIRE);
        assertEquals(3, menu.menuState);
        // the description's left soft key (text 169) downloads the pack, and says so
        assertEquals("Download", host.game().strings.strings[169]);
        host.key(FIRE);
        // After the download the menu is back on topMenu, with pack 0 pending and selectedIndex
        // 174.
        assertTrue(host.until(() -> menu.currentMenu == menu.topMenu && menu.pendingPackIndex == 0, 10000));
        assertEquals(174, menu.selectedIndex);
        // The stored pack is record 1 of the download store and must equal the served file byte
        // for byte.
        RecordStore store = RecordStore.open("download", false);
        assertArrayEquals(Files.readAllBytes(new File("stubs/packs/1-Picnic.kpk").toPath()), store.getRecord(1));
        store.close();
        host.tap(10, 470);
        assertEquals(0, menu.currentMenu.selected);
        host.key(FIRE);
        GameCanvas game = host.game();
        // Mode 1 with the message open means the custom level has started and shows its opening
        // hint. Loading gets 20 seconds.
        assertTrue(host.until(() -> game.mode == 1 && game.messageOpen, 20000));
        assertTrue(game.customLevel);
        assertTrue(game.hints[0].startsWith("Picnic:"));
        assertEquals(6, game.goalValue);
        // past the opening hint and the level info, a pickup grows the katamari by less than a centimetre, as in a stage
        host.pastTheLevelTexts();
        int size = game.ballSize, taken = game.pickupCount;
        host.rollUntilPicked(taken + 1);
        // The pickup count is compared first, so the division below never runs with zero pickups.
        // The growth is averaged with integer division: 600 over 3 pickups gives 200, which
        // passes.
        assertTrue(game.pickupCount > taken && (game.ballSize - size) / (game.pickupCount - taken) < 256);
    }

    @Test
    public void anErrorAnswerShowsItsMessage() throws Exception {
        // An empty folder gives the server no packs to list. The test expects the game to end at
        // selectedIndex 175 on topMenu.
        File empty = Files.createTempDirectory("packs").toFile();
        serve(empty);
        askForThePackList();
        assertTrue(host.until(() -> menu.selectedIndex == 175, 10000));
        assertSame(menu.topMenu, menu.currentMenu);
        // The folder is still empty, so delete can remove it.
        empty.delete();
    }

    @Test
    public void noServerShowsNoConnection() throws Exception {
        // With no folder, no server is started, and the connection to the free port is refused.
        // The test expects selectedIndex 171 back on topMenu.
        serve(null);
        askForThePackList();
        assertTrue(host.until(() -> menu.selectedIndex == 171, 10000));
        assertSame(menu.topMenu, menu.currentMenu);
    }

    @Test
    public void aLongPackListSentWithoutALengthIsListedWhole() throws Exception {
        // eleven packs with long details, more than the game's first buffer holds
        StringBuilder list = new StringBuilder();
        // Each line is tab separated: id, name, description, size code, length, date and details,
        // the fields of PackEntry. With 14000 bytes of details, each line is about 14 KB and the
        // body about 154 KB.
        for (int id = 1; id <= 11; id++) list.append(id).append("\tPack ").append(id).append("\tAbout it\tjhigh\t100\t2026-01-01\t").append("x".repeat(14000)).append('\n');
        answerWith(exchange -> {
            // A length of 0 makes the com.sun server send the body chunked, with no Content-Length
            // header.
            exchange.sendResponseHeaders(200, 0);
            // ISO-8859-1 writes one byte per character.
            exchange.getResponseBody().write(list.toString().getBytes(StandardCharsets.ISO_8859_1));
            exchange.close();
        });
        askForThePackList();
        assertTrue(host.until(() -> menu.currentMenu == menu.packMenu && menu.currentMenu != null, 10000));
        // All eleven entries must be parsed, the last one included.
        assertEquals(11, menu.packCount);
        assertEquals("Pack 11", menu.packs[10].name);
    }

    @Test
    public void theFetcherReadsABodyWithoutALengthWhole() throws Exception {
        // The zero bytes check that the fetcher keeps reading past them.
        byte[] body = {'a', 0, 'b', 0, 'c'};
        answerWith(exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The fetcher is run directly on the test thread. Its host name never resolves because the
        // request goes to the proxy.
        HttpFetcher fetcher = new HttpFetcher();
        fetcher.url = "http://packs.wireless.example/";
        fetcher.run();
        // Only the first bytesRead bytes are compared, since the buffer can be longer.
        assertArrayEquals(body, Arrays.copyOf(fetcher.buffer, fetcher.bytesRead));
    }
}
