/*
 * Stand-in for the app's data server, which is outside code that can't be had. It runs on this
 * machine only, over HTTPS with a self-signed certificate for localhost made when it first starts,
 * and answers the GET requests the app makes (query strings are ignored):
 *   /_lw/2.11/lw_db_versions.php  version JSON: data/lw_db_versions.json plus "dbs", read from the
 *                                 db_version table of the database files it serves
 *   /_lw/2.11/LoneWolfDB.jet, /_lw/2.11/LoneWolfMKDB.jet, /_lw/2.11/LoneWolfGMKDB.jet,
 *   /_lw/LoneWolfImagesDB.jet     SQLite files built from data/<kai|mk|gmk|imgs>/*.sql
 *   /_lw/lw_faqs.php              data/lw_faqs.json
 *   /maps/lwmaps_lite_NN.zip      plain placeholder map tiles for zoom NN (08 to 12)
 * start() sets the system property lw.server, the one setting the app's server URLs read, and
 * makes this JVM trust the certificate. The data folder is stubs/data, or the system property
 * lw.data. Command line: java -cp <classes>:<sqlite-jdbc jar> stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
	private static final File DATA = new File(System.getProperty("lw.data", "stubs/data"));

	/** Served file name, its data folder, its key in the version JSON and the folder it is served from. */
	private static final String[][] DATABASES = {
			{"LoneWolfDB.jet", "kai", "kai_db", "/_lw/2.11/"},
			{"LoneWolfMKDB.jet", "mk", "mk_db", "/_lw/2.11/"},
			{"LoneWolfGMKDB.jet", "gmk", "gmk_db", "/_lw/2.11/"},
			{"LoneWolfImagesDB.jet", "imgs", "imgs_db", "/_lw/"}};

	/** Centre (latitude, longitude) of the map of books 1 to 20, as the map screen opens it. */
	private static final double[][] MAP_CENTRES = {
			{54.561474, 12.372591}, {54.561474, 12.372591}, {55.263885, 13.023476}, {53.827008, 12.207729},
			{53.224165, 14.126911}, {53.322302, 10.130190}, {52.134623, 14.108354}, {53.313097, 8.565314},
			{52.704504, 11.720121}, {53.855258, 7.316495}, {53.033165, 10.034228}, {54.415099, 10.212959},
			{52.292504, 10.679719}, {54.4341325, 10.288232}, {53.6286255, 5.625218}, {53.972434, 10.422616},
			{54.748137, 5.747916}, {53.217413, 10.618702}, {54.2616690, 12.0257665}, {59.425006, 11.110011}};

	private static final char[] PASSWORD = "stubserver".toCharArray();
	private static SSLContext sslContext;
	private static File trustStore;

	private final HttpsServer server;
	private final File dir;

	private StubServer(int port) throws Exception {
		dir = Files.createTempDirectory("stubserver").toFile();
		for (String[] db : DATABASES)
			buildDatabase(db[0], dir);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(trustedContext()));
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("lw.server", "https://localhost:" + server.getAddress().getPort());
	}

	/** Starts a server on a free port and points the lw.server setting at it. */
	public static StubServer start() {
		try {
			return new StubServer(0);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: " + e.getMessage(), e);
		}
	}

	/** Stops answering; lw.server keeps pointing at the closed port. */
	public void stop() {
		server.stop(0);
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	/**
	 * Builds fileName (one of the served names, e.g. LoneWolfDB.jet) in dir from the SQL files of
	 * its data folder, run in name order, and returns it.
	 */
	public static File buildDatabase(String fileName, File dir) {
		String folder = null;
		for (String[] db : DATABASES)
			if (db[0].equals(fileName))
				folder = db[1];
		if (folder == null)
			throw new IllegalArgumentException("no such database: " + fileName);
		File[] sqlFiles = new File(DATA, folder).listFiles((d, name) -> name.endsWith(".sql"));
		Arrays.sort(sqlFiles);
		File out = new File(dir, fileName);
		dir.mkdirs();
		out.delete();
		String current = "";
		try (Connection c = open(out); Statement s = c.createStatement()) {
			c.setAutoCommit(false);
			for (File sql : sqlFiles) {
				current = sql.getPath();
				s.executeUpdate(new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8));
			}
			c.commit();
		} catch (Exception e) {
			throw new IllegalStateException("building " + fileName + ", " + current + ": " + e.getMessage(), e);
		}
		return out;
	}

	private static Connection open(File db) throws SQLException {
		return new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getPath(), new Properties());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		int status = 200;
		try {
			if (path.equals("/_lw/2.11/lw_db_versions.php"))
				body = versionJson().getBytes(StandardCharsets.ISO_8859_1);
			else if (path.equals("/_lw/lw_faqs.php"))
				body = Files.readAllBytes(new File(DATA, "lw_faqs.json").toPath());
			else if (path.matches("/maps/lwmaps_lite_(08|09|10|11|12)\\.zip"))
				body = mapZip(Integer.parseInt(path.substring(path.length() - 6, path.length() - 4)));
			else
				for (String[] db : DATABASES)
					if (path.equals(db[3] + db[0]))
						body = Files.readAllBytes(new File(dir, db[0]).toPath());
		} catch (Exception e) {
			body = ("stand-in server: " + e).getBytes(StandardCharsets.ISO_8859_1);
			status = 500;
		}
		if (body == null) {
			body = "not found".getBytes(StandardCharsets.ISO_8859_1);
			status = 404;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The data file's JSON object with "dbs" added: each database's first db_version row. */
	private String versionJson() throws Exception {
		String json = new String(Files.readAllBytes(new File(DATA, "lw_db_versions.json").toPath()), StandardCharsets.ISO_8859_1).trim();
		StringBuilder dbs = new StringBuilder();
		for (String[] db : DATABASES) {
			try (Connection c = open(new File(dir, db[0])); Statement s = c.createStatement();
				 ResultSet rs = s.executeQuery("SELECT maj, med, min FROM db_version")) {
				if (!rs.next())
					throw new SQLException("no db_version row in " + db[0]);
				dbs.append(dbs.length() == 0 ? "" : ", ").append('"').append(db[2]).append("\": {\"maj\": ").append(rs.getInt(1))
						.append(", \"med\": ").append(rs.getInt(2)).append(", \"min\": ").append(rs.getInt(3)).append('}');
			}
		}
		return json.substring(0, json.lastIndexOf('}')) + ", \"dbs\": {" + dbs + "}}";
	}

	/**
	 * Tiles of one zoom level, laid out as Classes/Maps/ZipfileTileSource reads them:
	 * map<book>1/<zoom>/<x>/<y counted from the south>.jpg, a block of 4 x 4 plain tiles around
	 * each book's map centre.
	 */
	private static byte[] mapZip(int zoom) throws IOException {
		BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		int[] colour = new int[256 * 256];
		// Each zoom gets its own plain colour, from 0x6E9A5A at zoom 8 up to 0xAE9A5A at zoom 12.
		Arrays.fill(colour, 0x6E9A5A + 0x100000 * (zoom - 8));
		tile.setRGB(0, 0, 256, 256, colour, 0, 256);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(tile, "jpg", jpeg);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		int n = 1 << zoom;
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (int book = 1; book <= MAP_CENTRES.length; book++) {
				double lat = Math.toRadians(MAP_CENTRES[book - 1][0]);
				int cx = (int) ((MAP_CENTRES[book - 1][1] + 180) / 360 * n);
				int cy = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
				for (int x = cx - 2; x < cx + 2; x++)
					for (int y = cy - 2; y < cy + 2; y++) {
						// Only this 4 x 4 block exists per book, so tiles farther from the centre
						// are absent; e.g. zoom 8 (n 256), book 1: cx 136, cy 81, x 134 to 137,
						// and y 79 to 82 stored as 176 down to 173.
						out.putNextEntry(new ZipEntry(String.format("map%02d1/%d/%d/%d.jpg", book, zoom, x, n - y - 1)));
						jpeg.writeTo(out);
					}
			}
		}
		return zip.toByteArray();
	}

	/**
	 * The server's SSL context, made once: a new key and self-signed certificate for localhost
	 * (JDK keytool), which is then what this JVM's HTTPS connections trust.
	 */
	private static synchronized SSLContext trustedContext() throws Exception {
		if (sslContext == null) {
			File folder = Files.createTempDirectory("stubserver-tls").toFile();
			File keyFile = new File(folder, "localhost.p12");
			File trustFile = new File(folder, "trust.p12");
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "localhost", "-keyalg", "EC", "-groupname", "secp256r1",
					"-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
					"-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", new String(PASSWORD))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool could not make the certificate");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyFile)) {
				keys.load(in, PASSWORD);
			}
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("localhost", keys.getCertificate("localhost"));
			try (OutputStream out = new FileOutputStream(trustFile)) {
				trusted.store(out, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			trustStore = trustFile;
			sslContext = context;
		}
		// SSLContexts made with default trust managers read these; the default socket factory
		// (plain URL.openStream) may be made already, so it is replaced too. Set at each start, as
		// another copy of this class (another class loader) may have set its own.
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		return sslContext;
	}

	/** Runs the stand-in on the given port (8443 if none) until the process is ended. */
	public static void main(String[] args) throws Exception {
		new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Stand-in server at " + System.getProperty("lw.server") + ", data from " + DATA.getAbsolutePath());
	}
}
