package com.torrotro.deployit.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.booter.remote.XStreamReaderWriter;
import com.torrotro.deployit.core.api.dto.Revision;
import com.torrotro.deployit.repository.RepositoryEventListener;
import com.torrotro.deployit.repository.RepositoryServiceHolder;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import nl.javadude.t2bus.T2Bus;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Stand-in for the deployment server, which is not rebuilt here: it serves the services the CLI
 * calls under /deployit and /api/extension, keeps everything in memory, and hosts the server-side
 * code of this project as the real server does: the repository behind RepositoryServiceHolder and
 * a t2bus bus with RepositoryEventListener, to which every repository write is posted as a command.
 * Start: java -cp "target/classes:target/lib/*" com.torrotro.deployit.server.StandInServer [port] [seed file]
 */
public class StandInServer {
    final InMemoryRepositoryService repository = new InMemoryRepositoryService();
    final T2Bus bus = new T2Bus();
    final Properties seed = new Properties();
    final Security security;
    final Map<String, List<Revision>> history = new ConcurrentHashMap<>();
    final Map<String, byte[]> artifactData = new ConcurrentHashMap<>();
    private final HttpServer httpServer;

    public StandInServer(int port, String seedFile) throws IOException {
        if (seedFile != null) {
            try (InputStream in = new FileInputStream(seedFile)) {
                seed.load(in);
            }
        }
        security = new Security(seed);
        RepositoryServiceHolder.setRepositoryService(repository);
        bus.register(new RepositoryEventListener());

        ResourceConfig deployit = configure(new ResourceConfig())
                .register(new RepositoryResource(this))
                .register(new ServerResource(this))
                .register(new HistoryResource(this))
                .register(new PlaceholderResource(this))
                .register(new UserResource(this))
                .register(new PermissionResource(this))
                .register(new ReferenceDataResource())
                .register(new RoleResource(this))
                .register(new SessionResource(this))
                .register(new XldUserTokenResource(this));
        ResourceConfig extension = configure(new ResourceConfig());
        TaskResource tasks = new TaskResource();
        DownloadResource downloads = new DownloadResource();
        deployit.register(tasks).register(new ArchivedTasksResource(tasks))
                .register(downloads).register(new DarResource(this, downloads));
        extension.register(new CiTreeResource(this, tasks));
        httpServer = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/deployit"), deployit, false);
        httpServer.createContext("/api/extension", ContainerFactory.createContainer(HttpHandler.class, extension));
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
    }

    private ResourceConfig configure(ResourceConfig config) {
        return config.register(new XStreamReaderWriter(DeployitCommunicator.createXStream()))
                .register(new AuthenticationFilter(security))
                .register(new ErrorMapper())
                .register(new JodaParamConverters());
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /**
     * The signed-in user of the request being served.
     */
    String currentUser() {
        return security.currentUser();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 4516, args.length > 1 ? args[1] : null);
        System.out.println("Stand-in server listening on http://localhost:" + server.getPort() + "/deployit");
    }

    /**
     * Errors go back as their status with the message as plain text.
     */
    static class ErrorMapper implements ExceptionMapper<Exception> {
        @Override
        public Response toResponse(Exception e) {
            int status = e instanceof WebApplicationException ? ((WebApplicationException) e).getResponse().getStatus()
                    : e instanceof RuntimeException && !(e instanceof NullPointerException) ? 400 : 500;
            return Response.status(status).entity(String.valueOf(e.getMessage())).type(MediaType.TEXT_PLAIN).build();
        }
    }

    /**
     * Query parameters of Joda types.
     */
    static class JodaParamConverters implements ParamConverterProvider {
        @Override
        @SuppressWarnings("unchecked")
        public <T> ParamConverter<T> getConverter(Class<T> rawType, java.lang.reflect.Type genericType, java.lang.annotation.Annotation[] annotations) {
            if (rawType == DateTime.class) {
                return (ParamConverter<T>) converter(DateTime::parse);
            }
            if (rawType == LocalDate.class) {
                return (ParamConverter<T>) converter(LocalDate::parse);
            }
            return null;
        }

        private static <T> ParamConverter<T> converter(Function<String, T> parse) {
            return new ParamConverter<T>() {
                @Override
                public T fromString(String value) {
                    return value == null ? null : parse.apply(value);
                }

                @Override
                public String toString(T value) {
                    return value.toString();
                }
            };
        }
    }
}
