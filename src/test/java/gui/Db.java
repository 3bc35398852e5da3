package gui;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * The test's own look into the database that app.properties names.
 */
final class Db {

    private Db() {
    }

    static Connection connect() throws Exception {
        Properties prop = new Properties();
        prop.load(new FileInputStream("app.properties"));
        return DriverManager.getConnection(prop.getProperty("DB_URL"), prop.getProperty("DB_USER"), prop.getProperty("DB_PASS"));
    }

    /** Adds a user as the README says and returns its name. */
    static String addUser(String password) throws Exception {
        String name = "user" + System.nanoTime();
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("INSERT INTO pbmc.user(name,password) VALUES(?, MD5(?))")) {
            ps.setString(1, name);
            ps.setString(2, password);
            ps.executeUpdate();
        }
        return name;
    }

    /** The first column of the first row of a query whose parameters are given. */
    static int count(String query, Object... params) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }
}
