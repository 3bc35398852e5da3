package database;

import data.Beat;
import data.BeatTransition;
import data.IInstrument;
import data.IMotif;
import data.INote;
import data.INoteAmount;
import data.ITonality;
import data.MotifData;
import data.MultiBeat;
import data.MultiMotifData;
import data.NoteData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * acts as an interface between the application and the database
 *
 */
public class DatabaseInterface
{

    private Database database;

    /**
     * Creates a new DatabaseInterface with the given user, password and url
     *
     * @param user login credential for the database
     * @param pass login credential for the database
     * @param url  url for the database
     */
    public DatabaseInterface(String user, String pass, String url)
    {
        this.database = new Database(user, pass, url);
    }

    /**
     * Escapes backslashes and single quotes so the value can be placed inside a quoted SQL string literal
     *
     * @param value the value to be escaped
     * @return the escaped text of the value
     */
    private static String escapeSql(Object value)
    {
        String s = String.valueOf(value);
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * checks if the database is reachable and returns the result
     *
     * @return true, if the database is reachable
     */
    public boolean isDatabaseConnectionUp()
    {
        return this.database.isConnectionUp();
    }

    /**
     * checks whether a motif does already exist in the database
     *
     * @param motif the motif to be checked for existence
     * @return true if the motif does exist in the database
     */
    private boolean exists(IMotif motif)
    {
        ArrayList<Integer> motifIds = new ArrayList<>();
        ArrayList<INote> iNotes = new ArrayList<>();

        ResultSet rs = this.database.select("SELECT id FROM pbmc.motif");
        try
        {
            while (rs.next())
            {
                motifIds.add(rs.getInt("id"));
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        boolean ret = false;
        if (!motifIds.isEmpty())
        {
            for (int id : motifIds)
            {
                iNotes.clear();
                rs = this.database.select("SELECT * FROM pbmc.note WHERE motif_id=" + id + " ORDER BY id");
                try
                {
                    while (rs.next())
                    {
                        iNotes.add(new INote(rs.getString("note"), rs.getDouble("duration"), rs.getInt("real_duration"),
                                rs.getInt("pitch"), rs.getDouble("rhythm_value"), rs.getInt("dynamic")));
                    }

                    if (!iNotes.isEmpty())
                    {
                        if (motif.equals(iNotes))
                        {
                            ret = true;
                            break;
                        }
                    }
                }
                catch (SQLException ex)
                {
                    Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        return ret;
    }

    /*
     * public API methods
     */
    /**
     * Explicitly closes the connection to the database
     */
    public void closeConnection()
    {
        this.database.closeConnection();
    }

    /**
     * This method returns the motif categories supported and the which has access to them
     *
     * @param username username as String
     * @return the categories which user is allowed to see, key: name of the category, value: id
     */
    public HashMap<String, Integer> getCategories(String username)
    {
        ResultSet rs = this.database.select("SELECT id FROM pbmc.user WHERE name='" + escapeSql(username) + "'");
        HashMap<String, Integer> categories = new HashMap<>();

        try
        {
            if (!username.isEmpty())
            {
                rs.first();
                int userId = rs.getInt("id");
                rs = this.database.select("SELECT * FROM pbmc.category WHERE user_id='" + userId + "'");
            }
            else
            {
                rs = this.database.select("SELECT * FROM pbmc.category ORDER BY category_name ASC");
            }

            while (rs.next())
            {
                categories.put(rs.getString("category_name"), rs.getInt("id"));
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return categories;
    }

    /**
     * Get the corresponding ID of a given category name
     *
     * @param name category name
     * @return id from the database
     */
    public int getCategoryIdForName(String name)
    {
        int id = -1;
        try
        {
            ResultSet rs = database.select("SELECT id FROM pbmc.category WHERE category_name='" + escapeSql(name) + "'");
            if (rs.next())
            {
                id = rs.getInt("id");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return id;
    }

    /**
     * Get the name of the user who has created the category with the given id
     *
     * @param categoryId the id of the category
     * @return the name of the creator of the category with the given id
     */
    public String getCreatorOfCategory(int categoryId)
    {
        String username = "";
        ResultSet rs = database.select("SELECT user_id FROM pbmc.category WHERE id='" + categoryId + "'");
        try
        {
            if (rs.next())
            {
                int userId = rs.getInt("user_id");
                rs = database.select("SELECT name FROM pbmc.user WHERE id='" + userId + "'");
                rs.first();
                username = rs.getString("name");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return username;
    }

    /**
     * Get the name of the user who created the motif with the given id
     *
     * @param motifId the id of the motif
     * @return Name of the creator or an empty String if no motif is found
     */
    public String getCreatorOfMotif(int motifId)
    {
        String username = "";
        ResultSet rs = database.select("SELECT user_id FROM pbmc.motif WHERE id='" + motifId + "'");
        try
        {
            if (rs.next())
            {
                int userId = rs.getInt("user_id");
                rs = database.select("SELECT name FROM pbmc.user WHERE id='" + userId + "'");
                rs.first();
                username = rs.getString("name");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return username;
    }

    /**
     * Get all the motif ids included in the given category id
     *
     * @param categoryId the id of the category
     * @return Array of motif ids or an empty array if no motifs are included
     */
    public ArrayList<Integer> getMotifsIdsOfCategoryId(int categoryId)
    {
        ArrayList<Integer> ids = new ArrayList<>();
        try
        {
            ResultSet rs = database.select("SELECT id FROM pbmc.motif WHERE category_id='" + categoryId + "'");
            while (rs.next())
            {
                ids.add(rs.getInt("id"));
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ids;
    }

    /**
     * Retrieve the id of a given username
     *
     * @param name the name of the user
     * @return Id of the given username or -1 if user is not found
     */
    public int getIdForUsername(String name)
    {
        ResultSet rs = database.select("SELECT id FROM pbmc.user WHERE name='" + escapeSql(name) + "'");
        try
        {
            if (rs.next())
            {
                return rs.getInt("id");
            }
            else
            {
                return -1;
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return -1;
    }

    /**
     * Retrieves all the algorithmic composed motifs from the database for the given username
     *
     * @param username If null is given, all motifs from the database are retrieved
     * @return ids of the motifs
     */
    public ArrayList<Integer> getMotifsIds(String username)
    {
        ArrayList<Integer> ids = new ArrayList<>();

        try
        {
            ResultSet rs;
            if (username == null)
            {
                rs = database.select("SELECT id FROM pbmc.motif");
            }
            else
            {
                rs = database.select("SELECT id FROM pbmc.motif WHERE user_id='" + getIdForUsername(username) + "'");
            }

            while (rs.next())
            {
                ids.add(rs.getInt("id"));
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ids;
    }

    /**
     * Set a new password for the given username
     *
     * @param username The usern ame for which the new password should be set
     * @param password The raw password String to be hashed
     */
    public void setNewPassword(String username, String password)
    {
        try
        {
            ResultSet rs = database.select("SELECT id from pbmc.user WHERE name='" + escapeSql(username) + "'");
            int id = -1;
            while (rs.next())
            {
                id = rs.getInt("id");
            }

            database.update("UPDATE pbmc.user SET password=MD5('" + escapeSql(password) + "') WHERE id=" + id);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * logs a user in by checking if his username and password are correct
     *
     * @param user the unhashed username
     * @param pass the unhashed password
     * @return true if username and password are correct
     */
    public boolean login(String user, String pass)
    {
        ResultSet rs = this.database
                .select("SELECT * FROM pbmc.user WHERE name='" + escapeSql(user) + "' AND password=MD5('"
                        + escapeSql(pass) + "')");
        try
        {
            if (rs.next())
            {
                return true;
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * logs user in by checking if his username and password are correct similar to the method above
     * <p>
     * the password is in byte format
     *
     * @param user the username
     * @param pass the hashed password as bytes
     * @return true if username and password are correct
     */
    public boolean login(String user, byte[] pass)
    {
        ResultSet rs = this.database.select("SELECT password FROM pbmc.user WHERE name='" + escapeSql(user) + "'");
        try
        {
            if (rs.next())
            {
                byte[] array = rs.getBytes("password");
                boolean ret = array.length == pass.length;
                for (int i = 0; ret && i < array.length; i++)
                {
                    if (array[i] != pass[i])
                    {
                        ret = false;
                        break;
                    }
                }
                return ret;
            }
            else
            {
                return false;
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * Returns the name of a motif with the given ID
     *
     * @param id ID of the motif
     * @return Name of the motif as String
     */
    public String getMotifName(int id)
    {
        String name = "";

        try
        {
            ResultSet rs = database.select("SELECT name FROM pbmc.motif WHERE id=" + id);
            while (rs.next())
            {
                name = rs.getString("name");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return name;
    }

    /**
     * Returns the tempo of a motif with the given ID
     *
     * @param id ID of the motif
     * @return Tempo of the motif as double
     */
    public double getMotifTempo(int id)
    {
        double tempo = -1;

        try
        {
            ResultSet rs = database.select("SELECT tempo FROM pbmc.motif WHERE id=" + id);
            while (rs.next())
            {
                tempo = rs.getDouble("tempo");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tempo;
    }

    /**
     * Returns the PPQN value of a motif with the given id
     *
     * @param id the id of the motif
     * @return the PPQN value of the motif
     */
    public int getMotifPPQN(int id)
    {
        int ppqn = -1;

        try
        {
            ResultSet rs = database.select("SELECT ppqn FROM pbmc.motif WHERE id=" + id);
            while (rs.next())
            {
                ppqn = rs.getInt("ppqn");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ppqn;
    }

    /**
     * Returns the default instrument of the default instrument for a motif with the given id
     *
     * @param id ID of the motif
     * @return Default instrument of the motif
     */
    public int getMotifDefaultInstrument(int id)
    {
        int instrument = -1;

        try
        {
            ResultSet rs = database.select("SELECT default_instrument FROM pbmc.motif WHERE id=" + id);
            while (rs.next())
            {
                instrument = rs.getInt("default_instrument");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return instrument;
    }

    /**
     * get details for a motif by id
     *
     * @param id motif id
     * @return returns ArrayList<INote>
     */
    public ArrayList<INote> getMotifDetails(int id)
    {
        ArrayList<INote> notes = new ArrayList<>();

        try
        {
            ResultSet rs = this.database.select("SELECT * FROM pbmc.note WHERE motif_id=" + id + " ORDER BY id");

            while (rs.next())
            {
                INote iNote;

                int dynamic = rs.getInt("dynamic");
                double rhythmValue = rs.getDouble("rhythm_value");
                double duration = rs.getDouble("duration");
                double realDuration = rs.getDouble("real_duration");
                int pitch = rs.getInt("pitch");
                String note = rs.getString("note");

                if (pitch == Integer.MIN_VALUE)
                {
                    // a rest is stored with the pitch Integer.MIN_VALUE
                    iNote = new INote("REST", duration, realDuration, rhythmValue, dynamic);
                }
                else
                {
                    iNote = new INote(note, (pitch / 12 - 1), duration, realDuration, pitch, rhythmValue, dynamic);
                }

                notes.add(iNote);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return notes;
    }

    /**
     * creates a new category with the specific name if the category doesn't exist yet
     *
     * @param name     is the name the new category should have
     * @param username username is the current user
     * @return -1 if the category already exists else the new id of the category is returned
     */
    public int insertCategory(String name, String username)
    {
        try
        {
            ResultSet rs = database.select("SELECT category_name FROM pbmc.category WHERE category_name='" + escapeSql(name) + "'");
            int id;
            if (!rs.next())
            {
                rs = database.select("SELECT id FROM pbmc.user WHERE name='" + escapeSql(username) + "'");
                rs.first();
                int userId = rs.getInt("id");

                id = database.insert("INSERT INTO pbmc.category(user_id,category_name) VALUES(" + userId + ",'" + escapeSql(name) + "')");
            }
            else
            {
                id = -1;
            }

            return id;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return -1;
    }

    /**
     * insert a new motif into the database
     * <p>
     * the motif is only inserted if a motif with the same notes is not already in the database
     * <p>
     *
     * @param motif      the motif to be inserted
     * @param username   username is the current user
     * @param categoryId id of the category to which the motif should be inserted
     */
    public void insertMotif(IMotif motif, String username, int categoryId)
    {
        try
        {
            if (!this.exists(motif))
            {
                ResultSet rs = database.select("SELECT id FROM pbmc.user WHERE name='" + escapeSql(username) + "'");
                int userId = -1;
                while (rs.next())
                {
                    userId = rs.getInt("id");
                }

                // insert motif

                int id = database.insert("INSERT INTO pbmc.motif(" + "user_id," + "category_id," + "name," + "tempo,"
                        + "default_instrument," + "ppqn" + ")" + " VALUES(" + userId + "," + categoryId + ",'"
                        + escapeSql(motif.getName()) + "'," + motif.getTempo() + "," + motif.getDefaultInstrument() + ","
                        + motif.getIScore().getPPQN() + ")");

                // insert notes
                for (INote iNote : motif.getNotes())
                {
                    database.insert("INSERT INTO pbmc.note(motif_id,note,pitch,dynamic,rhythm_value,duration,real_duration)"
                            + " VALUES(" + id + ",'" + escapeSql(iNote.getINote()) + "'," + iNote.getPitch() + "," + iNote.getDynamic()
                            + "," + iNote.getRhythmValue() + "," + iNote.getDuration() + "," + iNote.getRealDuration() + ")");
                }

                System.err.println("motif added to database");
            }
            else
            {
                System.err.println("motif already exists in database");
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * insert a new motif into the database without checking if the motif already exists
     *
     * @param motif      the motif to be inserted
     * @param username   username is the current user
     * @param categoryId id of the category to which the motif should be inserted
     * @param userId     id of the user who owns the motif
     */
    public void insertMotifWithoutExistCheck(IMotif motif, String username, int categoryId, int userId)
    {
        // insert motif
        int id = database.insert("INSERT INTO pbmc.motif(" + "user_id," + "category_id," + "name," + "tempo,"
                + "default_instrument," + "ppqn" + ")" + " VALUES(" + userId + "," + categoryId + ",'" + escapeSql(motif.getName())
                + "'," + motif.getTempo() + "," + motif.getDefaultInstrument() + "," + motif.getIScore().getPPQN() + ")");

        // insert notes
        for (INote iNote : motif.getNotes())
        {
            database.insert("INSERT INTO pbmc.note(motif_id,note,pitch,dynamic,rhythm_value,duration,real_duration)"
                    + " VALUES(" + id + ",'" + escapeSql(iNote.getINote()) + "'," + iNote.getPitch() + "," + iNote.getDynamic() + ","
                    + iNote.getRhythmValue() + "," + iNote.getDuration() + "," + iNote.getRealDuration() + ")");
        }
    }

    /**
     * creates a new category with the specific name if the category doesn't exist yet, otherwise if the category
     * exists
     * its id is returned
     *
     * @param name     is the name the the new category should have
     * @param username username is the current user
     * @return id of new created category, or the category with the name already exists it's the id of the existing
     * category
     */
    public int insertOrGetCategory(String name, String username)
    {
        try
        {
            ResultSet rs = this.database
                    .select("SELECT id FROM pbmc.category WHERE category_name='" + escapeSql(name) + "'");
            int id;
            if (!rs.next()) // category does not exist
            {
                rs = this.database.select("SELECT id FROM pbmc.user WHERE name='" + escapeSql(username) + "'");
                rs.first();
                int userId = rs.getInt("id");

                id = this.database.insert(
                        "INSERT INTO pbmc.category(user_id,category_name) VALUES(" + userId + ",'" + escapeSql(name) + "')");
            }
            else // category exists
            {
                rs.first();
                id = rs.getInt("id");
            }

            return id;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return -1;
    }

    /**
     * insert note amount
     *
     * @param note insert note amount
     * @return id of note amount in the database
     */
    public int insertNoteAmount(INoteAmount note)
    {
        int id = this.database.insert("INSERT INTO pbmc.note_amount("
                + "name,octave,amount,pitch,category_id)" + " VALUES('"
                + escapeSql(note.getName()) + "'," + note.getOctave() + "," + note.getAmount() + ","
                + note.getPitch() + "," + note.getCategory() + ")");

        return id;
    }

    /**
     * Delete all noteamounts for one specific category
     *
     * @param category category id
     */
    public void deleteNoteAmount(int category)
    {
        this.database.execute("DELETE FROM pbmc.note_amount " + "WHERE category_id=" + category);
    }

    /**
     * Delete all instruments for one specific category
     *
     * @param category category id
     */
    public void deleteInstrument(int category)
    {
        this.database.execute("DELETE FROM pbmc.instrument " + "WHERE category_id=" + category);
    }

    /**
     * Delete all tonalities for one specific category
     *
     * @param category category id
     */
    public void deleteTonality(int category)
    {
        this.database.execute("DELETE FROM pbmc.tonality " + "WHERE category_id=" + category);
    }

    /**
     * get all noteamounts for a specific category sorted by amount
     *
     * @param category_id category id
     * @return arraylist populated with iNoteAmounts
     */
    public ArrayList<INoteAmount> getNoteAmounts(int category_id)
    {
        ArrayList<INoteAmount> notes = new ArrayList<>();

        try
        {
            ResultSet rs = this.database
                    .select("SELECT * FROM pbmc.note_amount WHERE category_id=" + category_id + " ORDER BY amount DESC");

            while (rs.next())
            {
                INoteAmount noteAmount = new INoteAmount();
                noteAmount.setName(rs.getString("name"));
                noteAmount.setOctave(rs.getInt("octave"));
                noteAmount.setAmount(rs.getInt("amount"));
                noteAmount.setCategory(category_id);

                notes.add(noteAmount);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return notes;
    }

    /**
     * Get all Noteamounts grouped by the name
     *
     * @param category_id category id
     * @return arraylist populated with the summed up iNoteAmounts per note name
     */
    public ArrayList<INoteAmount> getNoteAmountsGroupByNote(int category_id)
    {
        ArrayList<INoteAmount> notes = new ArrayList<>();

        try
        {
            ResultSet rs = this.database.select("SELECT na.name, SUM(na.amount) AS Sum FROM pbmc.note_amount na"
                    + " WHERE category_id = " + category_id
                    + " GROUP BY na.name");

            while (rs.next())
            {
                INoteAmount noteAmount = new INoteAmount();
                noteAmount.setName(rs.getString("name"));
                noteAmount.setAmount(rs.getInt("Sum"));
                noteAmount.setCategory(category_id);

                notes.add(noteAmount);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return notes;
    }

    /**
     * insert an instrument into the database
     *
     * @param instrument insert instrument
     * @return id of instrument in the database
     */
    public int insertInstrument(IInstrument instrument)
    {
        int id = this.database.insert("INSERT INTO pbmc.instrument("
                + "name,instr_count,category_id)"
                + " VALUES('" + escapeSql(instrument.getInstrument()) + "'," + instrument.getCount() + "," + instrument.getCategory()
                + ")");

        return id;
    }

    /**
     * get all instruments for a specific category sorted by count
     *
     * @param category_id category id
     * @return arraylist populated with iInstruments
     */
    public ArrayList<IInstrument> getInstruments(int category_id)
    {
        ArrayList<IInstrument> instruments = new ArrayList<>();

        try
        {
            ResultSet rs = this.database
                    .select("SELECT * FROM pbmc.instrument WHERE category_id=" + category_id
                            + " ORDER BY instr_count DESC");

            while (rs.next())
            {
                IInstrument instrument = new IInstrument();
                instrument.setInstrument(rs.getString("name"));
                instrument.setCount(rs.getInt("instr_count"));
                instrument.setCategory(category_id);

                instruments.add(instrument);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return instruments;
    }

    /**
     * insert tonality into database
     *
     * @param tonality insert tonality
     * @return id of tonality in database
     */
    public int insertTonality(ITonality tonality)
    {
        String majorValue = "1";
        if (tonality.isMajor())
        {
            majorValue = "0";
        }

        int id = this.database.insert("INSERT INTO pbmc.tonality("
                + "music_key,major,key_count,category_id)"
                + " VALUES('" + escapeSql(tonality.getKey()) + "'," + majorValue + "," + tonality.getCount() + "," + tonality.getCategory()
                + ")");

        return id;
    }

    /**
     * get all tonalities for a specific category sorted by count
     *
     * @param category_id category id
     * @return arraylist populated with tonalities
     */
    public ArrayList<ITonality> getTonalities(int category_id)
    {
        ArrayList<ITonality> tonalities = new ArrayList<>();

        try
        {
            ResultSet rs = this.database
                    .select("SELECT * FROM pbmc.tonality WHERE category_id=" + category_id
                            + " ORDER BY key_count DESC");

            while (rs.next())
            {
                ITonality tonality = new ITonality();
                tonality.setKey(rs.getString("music_key"));
                if (rs.getInt("major") == 0)
                {
                    tonality.setMajor(true);
                }
                else
                {
                    tonality.setMajor(false);
                }
                tonality.setCount(rs.getInt("key_count"));
                tonality.setCategory(category_id);

                tonalities.add(tonality);
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return tonalities;
    }

    /**
     * This method returns all motif categories ordered by their name
     *
     * @return sorted map with key: category_name, value: category_id
     */
    public LinkedHashMap<String, Integer> getCategoriesOrdered()
    {
        ResultSet rs = this.database.select("SELECT * FROM pbmc.category ORDER BY category_name ASC");
        LinkedHashMap<String, Integer> categories = new LinkedHashMap<String, Integer>();

        try
        {
            while (rs.next())
            {
                categories.put(rs.getString("category_name"), rs.getInt("id"));
            }

        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return categories;
    }

    /**
     * insert new note if it doesn't exist otherwise return id of the existing note.
     *
     * @param pitch pitch of note
     * @param duration duration of note
     * @return id of the new created note, or the id of the existing note with the same pitch and duration
     */
    public int insertOrGetPolyNote(int pitch, double duration)
    {
        try
        {
            ResultSet rs = this.database
                    .select("SELECT * FROM pbmc.polynote WHERE pitch = " + pitch + " AND duration = " + duration);
            int id;
            if (!rs.next()) // note does not exist
            {
                id = this.database.insert(
                        "INSERT INTO pbmc.polynote(pitch,duration) VALUES(" + pitch + "," + duration + ")");
            }
            else // note exists
            {
                rs.first();
                id = rs.getInt("id");
            }

            return id;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return -1;
    }

    /**
     * Insert a monophon motif into the database
     *
     * @param motif      MotifData
     * @param categoryId category id
     * @param submotifs  if submotifs should be inserted
     */
    public void insertMonophonMotif(MotifData motif, int categoryId, boolean submotifs)
    {
        ArrayList<Beat> beats = motif.getMotif();

        String key = motif.getKey();
        int major = 1;
        if (key.substring(0, key.indexOf(" ")).equalsIgnoreCase("major"))
        {
            major = 0;
        }
        key = key.substring(key.indexOf(" ") + 1, key.length());

        int[] iNoteCount = new int[beats.size()];
        int id = 0;
        for (Beat b : beats)
        {
            iNoteCount[id] = b.getBeat().size();
            id++;

            if (!submotifs)
            {
                break;
            }
        }

        try
        {
            Connection con = this.database.getConnection();
            con.setAutoCommit(false);

            id = 0;
            for (Beat b : beats)
            {
                String queryMotif = "INSERT INTO pbmc.polymotif(category_id, instrument, numerator, denominator, music_key, major) VALUES (?,?,?,?,?,?)";
                String queryBeat = "INSERT INTO pbmc.polybeat(tempo, interesting_measure, notecount) VALUES (?,?,?)";
                String queryBeatInMotif = "INSERT INTO pbmc.beatinmotif(motif_id, beat_id) VALUES (?,?)";
                String queryNoteInBeat = "INSERT INTO pbmc.noteinbeat(polybeat_id, polynote_id, position) VALUES (?,?,?)";

                PreparedStatement psMotif = con.prepareStatement(queryMotif, Statement.RETURN_GENERATED_KEYS);
                psMotif.setInt(1, categoryId);
                psMotif.setInt(2, b.getInstrument());
                psMotif.setInt(3, motif.getNumerator());
                psMotif.setInt(4, motif.getDenominator());
                psMotif.setString(5, key);
                psMotif.setInt(6, major);
                psMotif.executeUpdate();

                ResultSet rs = psMotif.getGeneratedKeys();
                rs.next();
                int motifId = rs.getInt(1);

                PreparedStatement psBeat = con.prepareStatement(queryBeat, Statement.RETURN_GENERATED_KEYS);
                psBeat.setInt(1, 0); // tempo
                psBeat.setInt(2, 0); // interesting_measure
                psBeat.setInt(3, iNoteCount[id]);
                psBeat.executeUpdate();

                ResultSet rs2 = psBeat.getGeneratedKeys();
                rs2.next();
                int beatId = rs2.getInt(1);

                PreparedStatement psBeatInMotif = con.prepareStatement(queryBeatInMotif, Statement.RETURN_GENERATED_KEYS);
                psBeatInMotif.setInt(1, motifId);
                psBeatInMotif.setInt(2, beatId);
                psBeatInMotif.executeUpdate();

                int pos = 0;
                PreparedStatement psNoteInBeat = con.prepareStatement(queryNoteInBeat);
                for (NoteData nd : b.getBeat())
                {
                    int noteId = insertOrGetPolyNote(nd.getPitch(), nd.getQuantizedDuration());
                    psNoteInBeat.setInt(1, beatId);
                    psNoteInBeat.setInt(2, noteId);
                    psNoteInBeat.setInt(3, pos);
                    psNoteInBeat.addBatch();
                    pos++;
                }
                psNoteInBeat.executeBatch();

                if (!submotifs)
                {
                    break;
                }

                id++;
            }
            con.commit();
            con.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Insert polyphon motif into the database
     *
     * @param motif      MultiMotifData
     * @param categoryId category id
     * @param submotifs  if submotifs should be inserted
     */
    public void insertPolyphonMotif(MultiMotifData motif, int categoryId, boolean submotifs)
    {
        ArrayList<MultiBeat> multiBeats = motif.getMotif();

        String key = motif.getKey();
        int major = 1;
        if (key.substring(0, key.indexOf(" ")).equalsIgnoreCase("major"))
        {
            major = 0;
        }
        key = key.substring(key.indexOf(" ") + 1, key.length());

        LinkedList<Integer> iNoteCount = new LinkedList<>();
        NoteData[][] ndBeat;
        for (MultiBeat mb : multiBeats)
        {
            ndBeat = mb.getBeat();
            for (int i = 0; i < ndBeat.length; i++)
            {
                iNoteCount.add(ndBeat[i].length);
            }
            if (!submotifs)
            {
                break;
            }
        }

        try
        {
            Connection con = this.database.getConnection();
            con.setAutoCommit(false);

            int id = 0;
            for (MultiBeat mb : multiBeats)
            {
                String queryMotif = "INSERT INTO pbmc.polymotif(category_id, instrument, numerator, denominator, music_key, major) VALUES (?,?,?,?,?,?)";
                String queryBeat = "INSERT INTO pbmc.polybeat(tempo, interesting_measure, notecount) VALUES (?,?,?)";
                String queryBeatInMotif = "INSERT INTO pbmc.beatinmotif(motif_id, beat_id) VALUES (?,?)";
                String queryNoteInBeat = "INSERT INTO pbmc.noteinbeat(polybeat_id, polynote_id, position) VALUES (?,?,?)";

                PreparedStatement psMotif = con.prepareStatement(queryMotif, Statement.RETURN_GENERATED_KEYS);
                psMotif.setInt(1, categoryId);
                psMotif.setInt(2, mb.getInstrument());
                psMotif.setInt(3, motif.getNumerator());
                psMotif.setInt(4, motif.getDenominator());
                psMotif.setString(5, key);
                psMotif.setInt(6, major);
                psMotif.executeUpdate();

                ResultSet rs = psMotif.getGeneratedKeys();
                rs.next();
                int motifId = rs.getInt(1);

                ndBeat = mb.getBeat();
                for (int i = 0; i < ndBeat.length; i++)
                {
                    PreparedStatement psBeat = con.prepareStatement(queryBeat, Statement.RETURN_GENERATED_KEYS);
                    psBeat.setInt(1, 0); // tempo
                    psBeat.setInt(2, 0); // interesting_measure
                    psBeat.setInt(3, iNoteCount.get(id));
                    psBeat.executeUpdate();

                    ResultSet rs2 = psBeat.getGeneratedKeys();
                    rs2.next();
                    int beatId = rs2.getInt(1);

                    PreparedStatement psBeatInMotif = con.prepareStatement(queryBeatInMotif, Statement.RETURN_GENERATED_KEYS);
                    psBeatInMotif.setInt(1, motifId);
                    psBeatInMotif.setInt(2, beatId);
                    psBeatInMotif.executeUpdate();

                    PreparedStatement psNoteInBeat = con.prepareStatement(queryNoteInBeat);
                    for (int j = 0; j < ndBeat[i].length; j++)
                    {
                        int noteId = insertOrGetPolyNote(ndBeat[i][j].getPitch(), ndBeat[i][j].getQuantizedDuration());
                        psNoteInBeat.setInt(1, beatId);
                        psNoteInBeat.setInt(2, noteId);
                        psNoteInBeat.setInt(3, j);
                        psNoteInBeat.addBatch();
                    }
                    psNoteInBeat.executeBatch();
                    id++;
                }

                if (!submotifs)
                {
                    break;
                }
            }
            con.commit();
            con.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Insert a ArrayList of BeatTransitions for a given category
     *
     * @param bt         BeatTransition of categories
     * @param categoryId the category id
     */
    public void insertBeatTransition(ArrayList<BeatTransition> bt, int categoryId)
    {
        try
        {
            // delete old transition
            this.database.execute("DELETE FROM pbmc.beattransition WHERE category_id = " + categoryId);

            String query = "INSERT INTO pbmc.beattransition(from_note, to_note, probability, category_id) VALUES (?,?,?,?)";
            Connection con = this.database.getConnection();
            con.setAutoCommit(false);
            PreparedStatement ps = con.prepareStatement(query);

            for (BeatTransition t : bt)
            {
                ps.setString(1, t.getFrom());
                ps.setString(2, t.getTo());
                ps.setInt(3, t.getProbability());
                ps.setInt(4, categoryId);
                ps.addBatch();
            }

            ps.executeBatch();
            con.commit();
            con.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Get all saved beat transitions for the given category
     *
     * @param categoryId category id
     * @return two dimensional int array with the transition probabilities for the first note in the first index
     */
    public int[][] getBeatTransition(int categoryId)
    {
        int[][] beatTransitions = new int[12][12];
        String query = "SELECT * FROM pbmc.beattransition WHERE category_id = " + categoryId;

        // initialize all transitions with 0
        for (int i = 0; i < beatTransitions.length; i++)
        {
            for (int j = 0; j < beatTransitions[i].length; j++)
            {
                beatTransitions[i][j] = 0;
            }
        }

        ResultSet rs = this.database.select(query);
        try
        {
            while (rs.next())
            {
                String from = rs.getString("from_note");
                String to = rs.getString("to_note");
                int prob = rs.getInt("probability");
                int row = this.getIDForNote(from);
                int column = this.getIDForNote(to);

                beatTransitions[row][column] = prob;
            }
            return beatTransitions;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * method to determine the matching id of the input note
     *
     * @param s note letter
     * @return corresponding id
     */
    private int getIDForNote(String s)
    {
        switch (s)
        {
            case "C":
                return 0;
            case "C#":
                return 1;
            case "D":
                return 2;
            case "Eb":
                return 3;
            case "E":
                return 4;
            case "F":
                return 5;
            case "F#":
                return 6;
            case "G":
                return 7;
            case "Ab":
                return 8;
            case "A":
                return 9;
            case "Bb":
                return 10;
            case "B":
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Get a monophon motif with the given motif id from the database
     *
     * @param motif_id id of the motif
     * @return Beat motif
     */
    public Beat getMonophonMotif(int motif_id)
    {
        String query = "SELECT * FROM pbmc.polymotif pm, pbmc.beatinmotif bim, pbmc.polybeat pb, pbmc.noteinbeat nib, pbmc.polynote pn WHERE pm.id=bim.motif_id AND pb.id=bim.beat_id AND nib.polybeat_id=pb.id AND pn.id=nib.polynote_id AND pm.id="
                + motif_id;
        ResultSet rs = this.database.select(query);

        try
        {
            int count = 0;
            Beat b = new Beat();
            while (rs.next())
            {
                count++;
                if (count == 1)
                {
                    b.setInstrument(rs.getInt("instrument"));
                }
                NoteData nd = new NoteData();
                nd.setPitch(rs.getInt("pitch"));
                nd.setDuration(rs.getDouble("duration"));
                nd.setQuantizedDuration(nd.getDuration());
                b.addNote(nd);
            }

            if (count == 0)
            {
                return null;
            }
            return b;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get a MultiBeat with the given motif id from the database
     *
     * @param motif_id id of the MultiBeat
     * @return MultiBeat
     */
    public MultiBeat getPolyphonMotif(int motif_id)
    {
        String query = "SELECT * FROM pbmc.polymotif pm, pbmc.beatinmotif bim, pbmc.polybeat pb, pbmc.noteinbeat nib, pbmc.polynote pn WHERE pm.id=bim.motif_id AND pb.id=bim.beat_id AND nib.polybeat_id=pb.id AND pn.id=nib.polynote_id AND pm.id="
                + motif_id + " ORDER BY nib.polybeat_id, nib.position";
        ResultSet rs = this.database.select(query);
        NoteData nd;
        try
        {
            int count = 0;
            int oldpolybeatid = -1;
            int row = -1;
            int pos = 0;

            int instrument = 0;
            String key = "C";
            boolean major = true;

            NoteData[][] ndarr = new NoteData[getMultiBeatRowCount(motif_id)][getMultiBeatNoteCount(motif_id)];

            while (rs.next())
            {
                count++;
                if (count == 1)
                {
                    instrument = rs.getInt("instrument");
                    key = rs.getString("music_key");
                    if (rs.getInt("major") != 0)
                    {
                        major = false;
                    }
                }

                int polybeatid = rs.getInt("polybeat_id");
                if (polybeatid != oldpolybeatid)
                {
                    row++;
                    pos = 0;
                    oldpolybeatid = polybeatid;
                }

                nd = new NoteData();
                nd.setPitch(rs.getInt("pitch"));
                nd.setDuration(rs.getDouble("duration"));
                nd.setQuantizedDuration(nd.getDuration());

                ndarr[row][pos] = nd;
                pos++;
            }

            if (count == 0)
            {
                return null;
            }

            MultiBeat mb = new MultiBeat();
            mb.setInstrument(instrument);
            mb.setBeat(ndarr);
            mb.setKey(key);
            mb.setMajor(major);

            MultiBeat mbNew = removeOnlyRestFromMultiBeat(mb);

            return mbNew;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get the numerator and the denominator of the time signature from a motif
     *
     * @param motif_id the motif id
     * @return int array with index 0: numerator, index 1: denominator
     */
    public int[] getMotifNumeratorAndDenominator(int motif_id)
    {
        int[] numeratorDenominator =
                {
                        4, 4
                };

        String query = "SELECT numerator, denominator FROM pbmc.polymotif WHERE id = " + motif_id;
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return null;
            }
            numeratorDenominator[0] = rs.getInt(1);
            numeratorDenominator[1] = rs.getInt(2);
            return numeratorDenominator;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get the numerator and denominator of the time signature of a random motif from a category
     *
     * @param category_id the category id
     * @return int array with index 0: numerator, index 1: denominator
     */
    public int[] getCategoryNumeratorAndDenominator(int category_id)
    {
        int[] numeratorDenominator =
                {
                        4, 4
                };
        // rand select to get a more diverse time signature
        String query = "SELECT numerator, denominator FROM pbmc.polymotif WHERE category_id = " + category_id + " ORDER BY Rand() LIMIT 1";
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return null;
            }
            numeratorDenominator[0] = rs.getInt(1);
            numeratorDenominator[1] = rs.getInt(2);
            return numeratorDenominator;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get the key of a motif with the given id
     *
     * @param motif_id motif id
     * @return String of key
     */
    public String getMotifKey(int motif_id)
    {
        String query = "SELECT music_key, major FROM pbmc.polymotif WHERE id = " + motif_id;
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return null;
            }
            String key = rs.getString(1);
            if (rs.getInt(2) == 0)
            {
                key += " major";
            }
            else
            {
                key += " minor";
            }
            return key;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Removes all multiBeats which are only rests
     *
     * @param mb MultiBeat to check
     * @return MutliBeat without only rest beats
     */
    private MultiBeat removeOnlyRestFromMultiBeat(MultiBeat mb)
    {
        NoteData[][] ndArr = mb.getBeat();

        boolean[] removeRows = new boolean[ndArr.length];
        int removeRowCount = 0;
        for (int i = 0; i < removeRows.length; i++)
        {
            removeRows[i] = false;
        }

        // look for rows with only REST
        for (int i = 0; i < ndArr.length; i++)
        {
            boolean onlyRest = true;
            for (int j = 0; j < ndArr[i].length; j++)
            {
                if (ndArr[i][j].getPitch() != Integer.MIN_VALUE)
                {
                    onlyRest = false;
                    break;
                }
            }

            if (onlyRest)
            {
                removeRows[i] = true;
                removeRowCount++;
            }
        }

        int newRow = 0;
        // remove rows
        if (ndArr.length - removeRowCount > 0)
        {
            NoteData[][] ndArrNew = new NoteData[ndArr.length - removeRowCount][ndArr[0].length];
            for (int i = 0; i < ndArr.length; i++)
            {
                if (!removeRows[i])
                {
                    for (int j = 0; j < ndArr[i].length; j++)
                    {
                        ndArrNew[newRow][j] = ndArr[i][j];
                    }
                    newRow++;
                }
            }

            MultiBeat mbNew = new MultiBeat(ndArrNew);
            mbNew.setInstrument(mb.getInstrument());
            mbNew.setKey(mb.getKey());
            mbNew.setMajor(mb.isMajor());

            return mbNew;
        }
        else
        {
            MultiBeat mbNew = new MultiBeat(ndArr);
            mbNew.setInstrument(mb.getInstrument());
            mbNew.setKey(mb.getKey());
            mbNew.setMajor(mb.isMajor());

            return mbNew;
        }
    }

    /**
     * Returns the amount of the notes for a MultiBeat with the given motif id
     * We assume that every row has the same number of notes
     *
     * @param motif_id the id of the motif
     * @return the number of notes of course :)
     */
    private int getMultiBeatNoteCount(int motif_id)
    {
        String query = "SELECT MAX(nib.position) FROM pbmc.polymotif pm, pbmc.beatinmotif bim, pbmc.polybeat pb, pbmc.noteinbeat nib, pbmc.polynote pn WHERE pm.id=bim.motif_id AND pb.id=bim.beat_id AND nib.polybeat_id=pb.id AND pn.id=nib.polynote_id AND pm.id="
                + motif_id;
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return 0;
            }
            return rs.getInt(1) + 1;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return 0;
    }

    /**
     * Returns the amount of rows for a MultiBeat with the given motif id
     * Every row means simultaneous Beats played on various instruments
     *
     * @param motif_id the id of the motif
     * @return the number of rows
     */
    private int getMultiBeatRowCount(int motif_id)
    {
        String query = "SELECT Count(DISTINCT(bim.beat_id)) FROM pbmc.polymotif pm, pbmc.beatinmotif bim, pbmc.polybeat pb, pbmc.noteinbeat nib, pbmc.polynote pn WHERE pm.id=bim.motif_id AND pb.id=bim.beat_id AND nib.polybeat_id=pb.id AND pn.id=nib.polynote_id AND pm.id="
                + motif_id;
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return 0;
            }
            return rs.getInt(1);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return 0;
    }

    /**
     * Checks if a motif with the given motif id is a polyphon motif which means that it has more than one beat
     *
     * @param motif_id motif id
     * @return true if motif is polyphon else false
     */
    public boolean isPolyphonMotif(int motif_id)
    {
        String query = "SELECT DISTINCT(pb.id) FROM pbmc.polymotif pm, pbmc.beatinmotif bim, pbmc.polybeat pb WHERE pm.id=bim.motif_id AND pb.id=bim.beat_id AND pm.id="
                + motif_id;
        ResultSet rs = this.database.select(query);

        int count = 0;
        try
        {
            while (rs.next())
            {
                count++;
                if (count > 1)
                {
                    return true;
                }
            }
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }

    /**
     * Get all motifs for a category given by the category id
     *
     * @param category_id id of the category
     * @return IDs of the motifs in a sorted list
     */
    public LinkedList<Integer> getAllMotifsForCategory(int category_id)
    {
        String query = "SELECT id FROM pbmc.polymotif WHERE category_id = " + category_id + " ORDER BY id";
        ResultSet rs = this.database.select(query);
        try
        {
            LinkedList<Integer> motifIds = new LinkedList<>();
            while (rs.next())
            {
                motifIds.add(rs.getInt(1));
            }

            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get all motifs for a given category with the tempo of 1 or 2
     *
     * @param category_id category id
     * @param tempo       either 1 or 2
     * @return ids of the motifs
     */
    public LinkedList<Integer> getTempoMotifsForCategory(int category_id, int tempo)
    {
        String query = "SELECT pm.id, MAX(pb.tempo) AS Tempo FROM pbmc.polymotif pm, pbmc.polybeat pb, pbmc.beatinmotif bim WHERE bim.beat_id = pb.id AND pm.id = bim.motif_id AND pm.category_id = "
                + category_id + " GROUP BY pm.id HAVING Tempo = " + tempo + " ORDER BY pm.id";
        ResultSet rs = this.database.select(query);
        try
        {
            LinkedList<Integer> motifIds = new LinkedList<>();
            while (rs.next())
            {
                motifIds.add(rs.getInt(1));
            }
            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get all motifs for a given category with the interesting value of 1 or 2
     *
     * @param category_id  category id
     * @param interesting either 1 or 2
     * @return ids of the motifs
     */
    public LinkedList<Integer> getInterestingMotifsForCategory(int category_id, int interesting)
    {
        String query = "SELECT pm.id, MAX(pb.interesting_measure) AS Interesting FROM pbmc.polymotif pm, pbmc.polybeat pb, pbmc.beatinmotif bim WHERE bim.beat_id = pb.id AND pm.id = bim.motif_id AND pm.category_id = "
                + category_id + " GROUP BY pm.id HAVING Interesting = " + interesting + " ORDER BY pm.id";
        ResultSet rs = this.database.select(query);
        try
        {
            LinkedList<Integer> motifIds = new LinkedList<>();
            while (rs.next())
            {
                motifIds.add(rs.getInt(1));
            }
            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get all motifs for a given category with the given tempo and interesting value
     */
    public LinkedList<Integer> getSpecificMotifsForCategory(int category_id, int tempo, int interesting)
    {
        String query = "SELECT pm.id, MAX(pb.tempo) AS Tempo, MAX(pb.interesting_measure) AS Interesting FROM pbmc.polymotif pm, pbmc.polybeat pb, pbmc.beatinmotif bim WHERE bim.beat_id = pb.id AND pm.id = bim.motif_id AND pm.category_id = "
                + category_id + " GROUP BY pm.id HAVING Tempo = " + tempo + " AND Interesting = " + interesting + " ORDER BY pm.id";
        ResultSet rs = this.database.select(query);
        try
        {
            LinkedList<Integer> motifIds = new LinkedList<>();
            while (rs.next())
            {
                motifIds.add(rs.getInt(1));
            }
            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Get the min and max number of notes per beat
     *
     * @param category_id category id
     * @return int[] index 0: min, index 1: max
     */
    public int[] getMinAndMaxNoteCount(int category_id)
    {
        String query = "SELECT MIN(groups.notecount) as min, MAX(groups.notecount) AS max FROM (SELECT pm.id as motif, pb.id as beat, notecount"
                + " FROM pbmc.polymotif pm"
                + " JOIN pbmc.beatinmotif bim ON pm.id = bim.motif_id"
                + " JOIN pbmc.polybeat pb ON pb.id = bim.beat_id"
                + " WHERE pm.category_id = " + category_id + " GROUP BY pm.id, pb.id) as groups";
        ResultSet rs = this.database.select(query);
        try
        {
            int[] minmax =
                    {
                            0, 0
                    };
            while (rs.next())
            {
                minmax[0] = rs.getInt(1); // min
                minmax[1] = rs.getInt(2); // max
            }
            return minmax;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Set the tempos for all beats in a given category
     *
     * @param category_id category id
     */
    public void setBeatTempo(int category_id)
    {
        int[] minmax = getMinAndMaxNoteCount(category_id);
        int range = (minmax[1] - minmax[0]) / 3;

        try
        {
            Connection con = this.database.getConnection();
            con.setAutoCommit(false);

            // beats with a note count between border and border2 get a tempo of 1
            int border = minmax[1] - 2 * range;
            int border2 = border + range;
            int tempo = 1;

            Statement stmt = con.createStatement();
            // group the beats by motif and beat id and keep only the beats whose note count lies in the range
            String tempbeatid = "CREATE TEMPORARY TABLE pbmc.tempbeatid (beat INTEGER PRIMARY KEY) AS "
                    + "SELECT pm.id AS motif, pb.id AS beat, pb.notecount"
                    + " FROM pbmc.polymotif pm"
                    + " JOIN pbmc.beatinmotif bim ON pm.id=bim.motif_id"
                    + " JOIN pbmc.polybeat pb ON pb.id=bim.beat_id"
                    + " WHERE pm.category_id = " + category_id + " GROUP BY pm.id, pb.id "
                    + "HAVING pb.notecount BETWEEN " + border + " AND " + border2;
            String queryGetIDs = "SELECT beat FROM pbmc.tempbeatid";
            stmt.execute(tempbeatid);
            con.commit();

            ResultSet rs = stmt.executeQuery(queryGetIDs);
            String queryUpdate = "UPDATE pbmc.polybeat pb SET pb.tempo = ? "
                    + "WHERE pb.id = ?";
            PreparedStatement psUpdate = con.prepareStatement(queryUpdate);
            while (rs.next())
            {
                psUpdate.setInt(1, tempo);
                psUpdate.setInt(2, rs.getInt(1));

                psUpdate.executeUpdate();
            }

            // beats with a note count above border2 get a tempo of 2
            int tempo2 = 2;

            Statement stmt2 = con.createStatement();
            // group the beats by motif and beat id and keep only the beats whose note count is above border2
            String tempbeatid2 = "CREATE TEMPORARY TABLE pbmc.tempbeatid2 (beat INTEGER PRIMARY KEY) AS "
                    + "SELECT pm.id AS motif, pb.id AS beat, pb.notecount"
                    + " FROM pbmc.polymotif pm"
                    + " JOIN pbmc.beatinmotif bim ON pm.id=bim.motif_id"
                    + " JOIN pbmc.polybeat pb ON pb.id=bim.beat_id"
                    + " WHERE pm.category_id = " + category_id + " GROUP BY pm.id, pb.id "
                    + "HAVING Notecount > " + border2;

            String queryGetIDs2 = "SELECT beat FROM pbmc.tempbeatid2";
            stmt2.execute(tempbeatid2);
            con.commit();

            ResultSet rs2 = stmt2.executeQuery(queryGetIDs2);
            String queryUpdate2 = "UPDATE pbmc.polybeat pb SET pb.tempo = ? "
                    + "WHERE pb.id = ?";
            PreparedStatement psUpdate2 = con.prepareStatement(queryUpdate2);
            while (rs2.next())
            {
                psUpdate2.setInt(1, tempo2);
                psUpdate2.setInt(2, rs2.getInt(1));

                psUpdate2.executeUpdate();
            }

            con.commit();
            con.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Set the interesting_measure for all beats in a given category
     *
     * @param category_id category id
     */
    public void setBeatInterestingMeasures(int category_id)
    {
        try
        {
            Connection con = this.database.getConnection();
            con.setAutoCommit(false);

            int border = 5;
            int border2 = 9;
            int measure = 1;

            Statement stmt = con.createStatement();
            // interesant für die note amounts: 5 bis 9
            String temppitch = "CREATE TEMPORARY TABLE pbmc.temppitch (id INTEGER PRIMARY KEY) AS SELECT pn.id FROM pbmc.note_amount na JOIN pbmc.polynote pn ON pn.pitch = na.pitch WHERE na.category_id = "
                    + category_id + " AND na.amount BETWEEN " + border + " AND " + border2;
            String tempbeat = "CREATE TEMPORARY TABLE pbmc.tempbeat (id INTEGER PRIMARY KEY) AS " + ""
                    + "SELECT DISTINCT(polybeat_id) AS id FROM pbmc.temppitch tp JOIN pbmc.noteinbeat nib ON tp.id = nib.polynote_id;";
            String queryGetIDs = "SELECT beat_id AS id FROM pbmc.tempbeat tb JOIN pbmc.beatinmotif bim ON bim.beat_id = tb.id "
                    + "JOIN pbmc.polymotif pm ON pm.id = bim.motif_id WHERE category_id = " + category_id;

            String emptycheck = "SELECT * FROM pbmc.temppitch";

            stmt.execute(temppitch);
            con.commit();
            ResultSet rsempty = stmt.executeQuery(emptycheck);
            if (rsempty.next())
            {
                stmt.execute(tempbeat);
                con.commit();
                ResultSet rs = stmt.executeQuery(queryGetIDs);
                String queryUpdate = "UPDATE pbmc.polybeat pb SET pb.interesting_measure = ? WHERE pb.id = ?";
                PreparedStatement psUpdate = con.prepareStatement(queryUpdate);

                while (rs.next())
                {
                    psUpdate.setInt(1, measure);
                    psUpdate.setInt(2, rs.getInt(1));

                    psUpdate.executeUpdate();
                }
            }

            int measure2 = 2;
            // noch interessanter für die note amounts nur > 9
            Statement stmt2 = con.createStatement();
            String temppitch2 = "CREATE TEMPORARY TABLE pbmc.temppitch2 (id INTEGER PRIMARY KEY) AS SELECT pn.id FROM pbmc.note_amount na JOIN pbmc.polynote pn ON pn.pitch = na.pitch WHERE na.category_id = "
                    + category_id + " AND na.amount > " + border2;
            String tempbeat2 = "CREATE TEMPORARY TABLE pbmc.tempbeat2 (id INTEGER PRIMARY KEY) AS " + ""
                    + "SELECT DISTINCT(polybeat_id) AS id FROM pbmc.temppitch2 tp JOIN pbmc.noteinbeat nib ON tp.id = nib.polynote_id;";
            String queryGetIDs2 = "SELECT beat_id AS id FROM pbmc.tempbeat2 tb JOIN pbmc.beatinmotif bim ON bim.beat_id = tb.id "
                    + "JOIN pbmc.polymotif pm ON pm.id = bim.motif_id WHERE category_id = " + category_id;

            String emptycheck2 = "SELECT * FROM pbmc.temppitch2";

            stmt2.execute(temppitch2);
            con.commit();
            ResultSet rsempty2 = stmt2.executeQuery(emptycheck2);
            if (rsempty2.next())
            {
                stmt.execute(tempbeat2);
                con.commit();
                ResultSet rs2 = stmt2.executeQuery(queryGetIDs2);
                String queryUpdate2 = "UPDATE pbmc.polybeat pb SET pb.interesting_measure = ? WHERE pb.id = ?";
                PreparedStatement psUpdate2 = con.prepareStatement(queryUpdate2);
                while (rs2.next())
                {
                    psUpdate2.setInt(1, measure2);
                    psUpdate2.setInt(2, rs2.getInt(1));

                    psUpdate2.executeUpdate();
                }
            }

            con.commit();
            con.close();
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Get random motifs for a given category, instrument, tempo, tonality and time signature
     *
     * @param category_id category id
     * @param instrument  instrument number
     * @param count       amount of motifs that should be returned
     * @param tempo       tempo of the motifs
     * @param major       tonality of the motifs
     * @param numerator   time signatures of the motifs
     * @return ids of the motifs
     */
    public int[] getRandomMotifForCategoryAndInstrument(int category_id, int instrument, int count, int tempo,
                                                        boolean major,
                                                        int numerator)
    {
        int[] motifIds = new int[count];
        for (int i = 0; i < motifIds.length; i++)
        {
            motifIds[i] = -1;
        }

        // 0 Major, 1 Minor
        int minor = 0;
        if (!major)
        {
            minor = 1;
        }

        String num;

        // set 4/4 to be most common
        if (numerator == 4)
        {
            num = "(pm.numerator = 4 AND pm.denominator = 4) OR (pm.numerator = 2 AND pm.denominator = 2) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // set 3/4 to be most common
        else if (numerator == 3)
        {
            num = "(pm.numerator = 3 AND pm.denominator = 4) OR (pm.numerator = 6 AND pm.denominator = 8) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // set 2/4 to be most common
        else if (numerator == 2)
        {
            num = "(pm.numerator = 2 AND pm.denominator = 4) OR (pm.numerator = 4 AND pm.denominator = 8) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // default
        else
        {
            num = "(pm.numerator = 4 AND pm.denominator = 4) OR (pm.numerator = 2 AND pm.denominator = 2) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }

        // rand select with limit means random order then only select the first count rows
        String query = "SELECT pm.id, MAX(tempo) AS tempo FROM pbmc.polymotif pm JOIN pbmc.beatinmotif bim "
                + "ON pm.id=bim.motif_id JOIN pbmc.polybeat pb ON bim.beat_id=pb.id WHERE pm.category_id = " + category_id
                + " AND pm.instrument = " + instrument + " AND pm.major = " + minor + " AND (" + num + ")"
                + " GROUP BY pm.id HAVING tempo = " + tempo + " ORDER BY Rand() LIMIT " + count;

        ResultSet rs = this.database.select(query);
        try
        {
            int i = 0;
            while (rs.next())
            {
                motifIds[i] = rs.getInt(1);
                i++;
            }

            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return motifIds;
    }

    /**
     * Get random motifs for a given category, instrument range, tempo, tonality and time signature
     *
     * @param category_id     category id
     * @param instrument_from instrument number
     * @param instrument_to   instrument number
     * @param count           amount of motifs that should be returned
     * @param tempo           tempo of the motifs
     * @param major           tonality of the motifs
     * @param numerator       time signatures of the motifs
     * @return ids of the motifs
     */
    public int[] getRandomMotifForCategoryAndInstrumentGroup(int category_id, int instrument_from, int instrument_to,
                                                             int count, int tempo,
                                                             boolean major, int numerator)
    {
        int[] motifIds = new int[count];
        for (int i = 0; i < motifIds.length; i++)
        {
            motifIds[i] = -1;
        }

        // 0 Major, 1 Minor
        int minor = 0;
        if (!major)
        {
            minor = 1;
        }

        String num;

        // set 4/4 to be most common
        if (numerator == 4)
        {
            num = "(pm.numerator = 4 AND pm.denominator = 4) OR (pm.numerator = 2 AND pm.denominator = 2) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // set 3/4 to be most common
        else if (numerator == 3)
        {
            num = "(pm.numerator = 3 AND pm.denominator = 4) OR (pm.numerator = 6 AND pm.denominator = 8) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // set 2/4 to be most common
        else if (numerator == 2)
        {
            num = "(pm.numerator = 2 AND pm.denominator = 4) OR (pm.numerator = 4 AND pm.denominator = 8) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }
        // default
        else
        {
            num = "(pm.numerator = 4 AND pm.denominator = 4) OR (pm.numerator = 2 AND pm.denominator = 2) OR (pm.numerator = 8 AND pm.denominator = 8)";
        }

        // rand select with limit means random order then only select the first count rows
        String query = "SELECT pm.id, MAX(tempo) AS tempo FROM pbmc.polymotif pm JOIN pbmc.beatinmotif bim "
                + "ON pm.id=bim.motif_id JOIN pbmc.polybeat pb ON bim.beat_id=pb.id WHERE pm.category_id = " + category_id
                + " AND pm.instrument BETWEEN " + instrument_from + " AND " + instrument_to + " AND pm.major = " + minor
                + " AND (" + num + ")"
                + " GROUP BY pm.id HAVING tempo = " + tempo + " ORDER BY Rand() LIMIT " + count;

        ResultSet rs = this.database.select(query);
        try
        {
            int i = 0;
            while (rs.next())
            {
                motifIds[i] = rs.getInt(1);
                i++;
            }

            return motifIds;
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return motifIds;
    }

    /**
     * Returns a random instrument from a given instrument range for a given category
     *
     * @param category_id category id
     * @param from        instrument number
     * @param to          instrument number
     * @return instrument number
     */
    public int getRandomInstrumentFromCategory(int category_id, int from, int to)
    {

        String query = "SELECT instrument FROM pbmc.polymotif WHERE category_id = " + category_id
                + " AND instrument BETWEEN " + from + " AND " + to + " ORDER BY Rand() LIMIT 1";
        ResultSet rs = this.database.select(query);
        try
        {
            if (!rs.next())
            {
                return -1;
            }

            return rs.getInt(1);
        }
        catch (SQLException ex)
        {
            Logger.getLogger(DatabaseInterface.class.getName()).log(Level.SEVERE, null, ex);
        }

        return -1;
    }
}
