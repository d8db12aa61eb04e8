// Stand-in for the game's level pack server (the query script at KatamariPackURL), which can't be had here.
// It serves the packs of one folder: ID-NAME.kpk, a level container in the game's format, with ID-NAME.txt beside
// it (first line the description, second the details). It answers the two form posts the game sends:
//   func=ListAllPacks&sizecode=S            one line a pack: id, name, description, size code, byte length,
//                                           date (yyyy-mm-dd) and details, tab-separated; E011 when it holds none
//   func=DownloadPack&sizecode=S&packid=N   the pack's bytes
// and E001 to any other request. The game reaches it through the JVM's http.proxyHost and http.proxyPort.
// Run: java stubs/PackServer.java PORT FOLDER
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] body = answer(folder, form(request));
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request + " -> " + body.length + " bytes");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("PackServer on 127.0.0.1:" + port + " serving " + folder);
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static List<File> packs(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.matches("\\d+-.+\\.kpk"));
        List<File> packs = Arrays.asList(files == null ? new File[0] : files);
        packs.sort(Comparator.comparingInt(PackServer::id));
        return packs;
    }

    static int id(File pack) {
        return Integer.parseInt(pack.getName().substring(0, pack.getName().indexOf('-')));
    }

    static byte[] answer(File folder, Map<String, String> form) throws IOException {
        List<File> packs = packs(folder);
        String func = form.get("func"), size = form.getOrDefault("sizecode", "");
        if ("ListAllPacks".equals(func)) {
            if (packs.isEmpty()) return "E011".getBytes(StandardCharsets.ISO_8859_1);
            StringBuilder list = new StringBuilder();
            for (File pack : packs.subList(0, Math.min(10, packs.size()))) {
                String name = pack.getName().substring(pack.getName().indexOf('-') + 1, pack.getName().length() - 4);
                File text = new File(folder, pack.getName().replace(".kpk", ".txt"));
                List<String> about = text.exists() ? Files.readAllLines(text.toPath(), StandardCharsets.ISO_8859_1) : List.of();
                list.append(id(pack)).append('\t').append(name).append('\t').append(about.isEmpty() ? name : about.get(0)).append('\t')
                    .append(size).append('\t').append(pack.length()).append('\t')
                    .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(pack.lastModified()))).append('\t')
                    .append(about.size() > 1 ? about.get(1) : "").append('\n');
            }
            return list.toString().getBytes(StandardCharsets.ISO_8859_1);
        }
        if ("DownloadPack".equals(func)) {
            for (File pack : packs) {
                if (String.valueOf(id(pack)).equals(form.get("packid"))) return Files.readAllBytes(pack.toPath());
            }
        }
        return "E001".getBytes(StandardCharsets.ISO_8859_1);
    }
}
