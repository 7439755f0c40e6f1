/*
 * Starts one embedded server on the first call to root or uri, then hands out URIs and clients for
 * it. root copies the main web app and then the test pages into one folder, and starts Jetty on a
 * loopback port. The static fields keep the server, the folder and the port for later calls. Every
 * request helper goes through uri, which calls root first, so tests may call the helpers in any
 * order.
 */
package jasp.test;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;

/**
 * The web app as the container runs it: src/main/webapp with the test pages of src/test/webapp,
 * copied into target/test-webapp and served by embedded Jetty with JSP support, once per test run.
 */
public final class WebApp
{
	/**
	 * Non-null once started; root uses it as the sign that setup already ran.
	 */
	private static Server server;
	private static Path root;
	private static int port;

	private WebApp()
	{
	}

	public static synchronized Path root() throws Exception
	{
		if( server != null )
			return root;
		root = Paths.get("target", "test-webapp").toAbsolutePath();
		// The main app is copied first, so a test page at the same path replaces the main one
		// (copy uses REPLACE_EXISTING).
		copy(Paths.get("src", "main", "webapp"), root);
		copy(Paths.get("src", "test", "webapp"), root);

		server = new Server();
		// No port is set, so Jetty picks a free one; it can be read back only after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext(root.toString(), "/");
		// Classes come from the test classpath first, so pages use the same classes the tests do.
		context.setParentLoaderPriority(true);
		// Jasper reads its InstanceManager from this attribute; the listener then runs the Jasper
		// initializer so JSP pages can compile.
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		server.setHandler(context);
		server.start();
		port = connector.getLocalPort();
		return root;
	}

	private static void copy(Path from, Path to) throws Exception
	{
		// A missing source folder is skipped, so either tree may be absent.
		if( !Files.isDirectory(from) )
			return;
		try( Stream<Path> paths = Files.walk(from) )
		{
			// Files.walk lists a directory before its contents, so each parent exists before a
			// file is copied into it.
			for( Path p : (Iterable<Path>)paths::iterator )
			{
				Path target = to.resolve(from.relativize(p).toString());
				if( Files.isDirectory(p) )
					Files.createDirectories(target);
				else
					Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** A browser of its own: it keeps its cookies, so its requests share one session. */
	public static HttpClient client()
	{
		// A new client on each call, so get(path) never shares cookies or a session with earlier
		// requests.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	public static URI uri(String path) throws Exception
	{
		// Starts the server if needed, so port is set before it is used.
		root();
		return URI.create("http://127.0.0.1:" + port + path);
	}

	public static HttpResponse<String> get(String path) throws Exception
	{
		return get(client(), path);
	}

	public static HttpResponse<String> get(HttpClient client, String path) throws Exception
	{
		return client.send(HttpRequest.newBuilder(uri(path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<byte[]> getBytes(String path) throws Exception
	{
		return client().send(HttpRequest.newBuilder(uri(path)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	public static HttpResponse<String> post(HttpClient client, String path, String contentType, byte[] body) throws Exception
	{
		HttpRequest request = HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType)
			.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}
}
