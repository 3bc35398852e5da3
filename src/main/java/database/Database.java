package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one JDBC connection to the database
 *
 */
public class Database
{

    private String user;
    private String pass;
    private String url;
    private Connection connection;

    /**
     * Opens the connection with the given user, password and url
     *
     * @param user login credential for the database
     * @param pass login credential for the database
     * @param url  jdbc url of the database
     */
    public Database(String user, String pass, String url)
    {
        this.user = user;
        this.pass = pass;
        this.url = url;
        getConnection();
    }

    /**
     * Returns the connection, opened anew when it was closed
     *
     * @return the connection or null if the database is not reachable
     */
    public Connection getConnection()
    {
        try
        {
            if (connection == null || connection.isClosed())
            {
                connection = DriverManager.getConnection(url, user, pass);
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
            connection = null;
        }
        return connection;
    }

    /**
     * Checks whether the database answers
     *
     * @return true if the connection is open and valid
     */
    public boolean isConnectionUp()
    {
        try
        {
            return getConnection() != null && connection.isValid(5);
        }
        catch (SQLException ex)
        {
            return false;
        }
    }

    /**
     * Runs a query
     *
     * @param query the SQL query
     * @return a scrollable result set, or null on an error
     */
    public ResultSet select(String query)
    {
        try
        {
            Statement stmt = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            return stmt.executeQuery(query);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Runs an insert
     *
     * @param query the SQL insert
     * @return the generated id, or -1
     */
    public int insert(String query)
    {
        try
        {
            Statement stmt = getConnection().createStatement();
            stmt.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = stmt.getGeneratedKeys();
            if (rs.next())
            {
                return rs.getInt(1);
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }

    /**
     * Runs an update
     *
     * @param query the SQL update
     * @return the number of changed rows, or -1
     */
    public int update(String query)
    {
        try
        {
            return getConnection().createStatement().executeUpdate(query);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }

    /**
     * Runs any other statement
     *
     * @param query the SQL statement
     */
    public void execute(String query)
    {
        try
        {
            getConnection().createStatement().execute(query);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Closes the connection; nothing happens when it is closed already
     */
    public void closeConnection()
    {
        try
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
