/*
 * STAND-IN for the web server that serves the editor's page and receives its saves. It is not
 * part of the product. On localhost it serves the files of a folder and, on a POST to /save,
 * parses the multipart body, writes each part to another folder and answers with a
 * #SHOWMESSAGE line naming the stored parts and their sizes.
 *
 * Usage: SaveServer PORT SITE_FOLDER SAVE_FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SaveServer implements HttpHandler {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final File site, saveFolder;

    private SaveServer(File site, File saveFolder) {
        this.site = site;
        this.saveFolder = saveFolder;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("serving " + args[1] + " on http://localhost:" + args[0] + "/, saves go to " + args[2]);
    }

    /** Starts the server on localhost; port 0 takes a free port. */
    public static HttpServer start(int port, File site, File saveFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new SaveServer(site, saveFolder));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        String type;
        if ("POST".equals(exchange.getRequestMethod()) && "/save".equals(path)) {
            answer = ("#SHOWMESSAGE=" + store(exchange)).getBytes("UTF-8");
            type = "text/plain; charset=UTF-8";
        } else {
            File file = new File(site, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(site.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = Files.readAllBytes(file.toPath());
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Writes each part of the multipart body to the save folder; returns what was stored. */
    private String store(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes("ISO-8859-1");
        saveFolder.mkdirs();
        StringBuilder stored = new StringBuilder("Stored");
        // The body starts with the delimiter less its line break; each part ends at the next one.
        int pos = indexOf(body, delimiter, 0, 2) + delimiter.length - 2;
        while (pos + 2 <= body.length && body[pos] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), pos, 0);
            String headers = new String(body, pos, headersEnd - pos, "UTF-8");
            int end = indexOf(body, delimiter, headersEnd + 4, 0);
            Matcher fileName = FILE_NAME.matcher(headers), name = NAME.matcher(headers);
            name.find();
            String target = new File(fileName.find() ? fileName.group(1) : name.group(1)).getName();
            OutputStream out = new FileOutputStream(new File(saveFolder, target));
            out.write(body, headersEnd + 4, end - headersEnd - 4);
            out.close();
            stored.append(stored.length() > 6 ? ", " : " ").append(name.group(1)).append(" as ").append(target)
                  .append(" (").append(end - headersEnd - 4).append(" bytes)");
            pos = end + delimiter.length;
        }
        return stored.toString();
    }

    /** Finds pattern in data from a position, ignoring its first skip bytes. */
    private static int indexOf(byte[] data, byte[] pattern, int from, int skip) {
        outer:
        for (int i = from; i + pattern.length - skip <= data.length; i++) {
            for (int j = skip; j < pattern.length; j++)
                if (data[i + j - skip] != pattern[j])
                    continue outer;
            return i;
        }
        throw new IllegalArgumentException("malformed multipart body");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
