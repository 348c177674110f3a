package com.elratia.enterprise.servergui.sequel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elratia.enterprise.servergui.TomcatServerXMLInfo;

/**
 * SequelPortConfig's command-line and update modes on a copy of a fixture install tree, and
 * TextChange.
 */
public class SequelPortConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File install() throws Exception {
        Path from = Paths.get("src/test/resources/sequel-install");
        Path to = tmp.newFolder("install").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f))
                    Files.createDirectories(target);
                else
                    Files.copy(f, target);
            }
        }
        return to.toFile();
    }

    private static int run(String... args) throws Exception {
        return run(null, args);
    }

    private static int run(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = SequelPortConfig.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File("target/sequel-port-config.log")).start().waitFor();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void commandLineModeRewritesAllPortFiles() throws Exception {
        File root = install();
        File sequel = new File(root, "SEQUEL");
        assertEquals(0, run("-s" + sequel, ",-pCP8181,-pAJ8119,-pSD8105,-pES8088,-pDB5544"));

        TomcatServerXMLInfo server = new TomcatServerXMLInfo(new File(sequel, "conf/server.xml").getPath());
        assertEquals(8105, server.getShutdownPort());
        assertEquals(8181, server.getHTTPPort());
        assertEquals(8119, server.getAJP13ConnectorPort());
        assertTrue(read(new File(sequel, "pgsql/data/postgresql.conf")).contains("\nport = 5544\n"));
        assertTrue(read(new File(sequel, "webapps/sequel/META-INF/context.xml")).contains("jdbc:postgresql://localhost:5544/sequel"));
        assertTrue(read(new File(root, "SEQUELHttpServer/conf/httpd.conf")).contains("Listen 8088"));
        assertTrue(read(new File(root, "SEQUELHttpServer/conf/extra/httpd-ajp.conf")).contains("ajp://localhost:8119/sequel"));
    }

    @Test
    public void defaultPathsFromTheSequelFolderReachApache() throws Exception {
        File root = install();
        // Without a path argument every file is found from the working folder, the SEQUEL folder.
        assertEquals(0, run(new File(root, "SEQUEL"), "-pCP8181,-pAJ8119,-pSD8105,-pES8088,-pDB5544"));
        assertTrue(read(new File(root, "SEQUELHttpServer/conf/httpd.conf")).contains("Listen 8088"));
        assertTrue(read(new File(root, "SEQUELHttpServer/conf/extra/httpd-ajp.conf")).contains("ajp://localhost:8119/sequel"));
    }

    @Test
    public void updateModeCarriesOldPortsAndSslOver() throws Exception {
        File root = install();
        File conf = new File(root, "SEQUEL/conf");
        String old = read(new File(conf, "server.xml")).replace("8005", "9005")
                .replace("port=\"8080\" protocol=\"HTTP/1.1\"", "port=\"9443\" protocol=\"HTTP/1.1\" SSLEnabled=\"true\" scheme=\"https\" secure=\"true\" keystoreFile=\"conf/.keystore\"");
        Files.write(new File(conf, "server_old.xml").toPath(), old.getBytes(StandardCharsets.UTF_8));

        assertEquals(0, run("-s" + new File(root, "SEQUEL")));

        TomcatServerXMLInfo server = new TomcatServerXMLInfo(new File(conf, "server.xml").getPath());
        assertEquals(9005, server.getShutdownPort());
        assertEquals(9443, server.getHTTPPort());
        assertTrue(server.isSSLEnabled());
        assertEquals("https", server.getScheme());
        assertEquals("conf/.keystore", server.getKeystoreFile());
        assertFalse(new File(conf, "server_old.xml").exists());
    }

    @Test
    public void textChangeReplacesAndKeepsBackup() throws Exception {
        File f = tmp.newFile("postgresql.conf");
        File backup = new File(tmp.getRoot(), "postgresql.bak");
        Files.write(f.toPath(), "a = 1\nport = 5433\n".getBytes(StandardCharsets.UTF_8));
        TextChange.replace(f.getPath(), backup.getPath(), "port = 5433", "port = 6000");
        assertTrue(read(f).contains("port = 6000"));
        assertTrue(read(backup).contains("port = 5433"));
    }
}
