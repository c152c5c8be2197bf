// Server stand-in for tests and the start: builds the department database (torsavia.db) from the
// SQL text in stubs/server/data/clinic.sql with sqlite-jdbc and zips it as the app's DB sync expects.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ClinicDb {

    /** Runs the SQL script into a new SQLite file in a temp dir and returns that file. */
    static Path buildDb(Path sqlFile) throws IOException, SQLException {
        Path dir = Files.createTempDirectory("stub-server-db");
        Path db = dir.resolve("torsavia.db");
        try {
            // each Robolectric sandbox loads its own copy of the driver: register this one for DriverManager
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.toAbsolutePath());
             Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            for (String sql : statements(new String(Files.readAllBytes(sqlFile), StandardCharsets.UTF_8))) {
                st.executeUpdate(sql);
            }
            c.commit();
        }
        return db;
    }

    /** A zip with one entry, torsavia.db, holding the file's bytes. */
    static byte[] zip(Path db) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("torsavia.db"));
            zip.write(Files.readAllBytes(db));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** Splits the script at ';' line ends; lines starting with "--" are comments. */
    private static List<String> statements(String script) {
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("--")) continue;
            cur.append(line).append('\n');
            if (t.endsWith(";")) {
                list.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.toString().trim().length() > 0) list.add(cur.toString());
        return list;
    }
}
