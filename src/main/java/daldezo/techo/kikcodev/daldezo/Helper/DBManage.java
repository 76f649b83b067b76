/*
 * Treats the database as a store of one row, the row with id 1. Each write inserts that row when
 * selectData finds none and otherwise updates it. Each read returns one column of that row, or
 * "non" when the row is missing. Call openDB before any other method, since every query uses the
 * db field it sets, and call closeDB afterwards to close the helper's connection. Values are
 * placed into the SQL text with their single quotes doubled.
 */
package daldezo.techo.kikcodev.daldezo.Helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManage {

    private DBHelper helper ;
    private SQLiteDatabase db;

    public DBManage(Context context) {
        helper = new DBHelper(context) ;
    }

    public void openDB(){
        db=helper.getWritableDatabase();
    }

    public void closeDB(){
        helper.close();
    }

    /**
     * Marks the user as logged in under the given id and returns the SQL text it built; any error
     * is printed, not rethrown, so the caller cannot tell failure from success.
     */
    public String addLoggedData(String logged_id)
    {
        String sql = "" ;
        String logged = selectData() ;
        // selectData yields "non" when no row has id 1, so the first call inserts; the null key
        // lets SQLite assign the id, and push_id starts as an empty string.
        if(logged.equals("non")){
            try
            {
                sql ="INSERT INTO "+helper.TB_DATA+" VALUES (null ,'1' ,':logged_id' , ''  )";
                // quotes are doubled so the value stays inside its SQL literal
                sql = sql.replace(":logged_id",logged_id.replace("'","''"));
                db.execSQL(sql);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }else{
            try
            {
                sql = "UPDATE "+helper.TB_DATA+" SET logged ='1' , logged_id =':logged_id'  WHERE id=1 ";
                sql = sql.replace(":logged_id",logged_id.replace("'","''"));
                db.execSQL(sql);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return sql;
    }

    /**
     * Returns "success", or "fail : " followed by the exception text; when the row already exists
     * only push_id changes and the logged_id argument is not used.
     */
    public String addPushId(String logged_id,String push_id)
    {
        String result = "fail : "  ;
        String logged = selectData() ;
        if(logged.equals("non")){
            try
            {
                String sql ="INSERT INTO "+helper.TB_DATA+" VALUES (null ,'1' ,':logged_id' , ':push_id'  )";
                sql = sql.replace(":logged_id",logged_id.replace("'","''"));
                sql = sql.replace(":push_id",push_id.replace("'","''"))  ;
                db.execSQL(sql);
                result = "success" ;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                result += e.toString() ;
            }
        }else{
            try
            {
                String sql = "UPDATE "+helper.TB_DATA+" SET  push_id = ':push_id'  WHERE id=1 ";
                sql = sql.replace(":push_id",push_id.replace("'","''")) ;
                db.execSQL(sql);
                result = "success" ;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                result += e.toString() ;
            }
        }
        return result;
    }

    /**
     * Returns logged_id (column 2) of the id 1 row, or "non" when there is none; the loop keeps
     * the value of the last row it visits.
     */
    public String selectLoggedID(){
        String log_id = "non";
        String sql = "SELECT * FROM "+helper.TB_DATA+" WHERE id ='1' ";
        Cursor c = db.rawQuery(sql,null);
        if( c!=null && c.moveToFirst()){
            do{
                log_id = c.getString(2) ;
            } while (c.moveToNext());
        }
        c.close();
        return log_id ;
    }

    public String selectPushID(){
        String push = "non";
        String sql = "SELECT * FROM "+helper.TB_DATA+" WHERE id ='1' ";
        Cursor c = db.rawQuery(sql,null);
        if( c!=null && c.moveToFirst()){
            do{
                push = c.getString(3) ;
            } while (c.moveToNext());
        }
        c.close();
        return push ;
    }

    /**
     * Returns the logged flag (column 1), or "non" if the row is missing; the two add methods rely
     * on that "non" to choose insert over update.
     */
    public String selectData(){
        String result = "non";
        String sql = "SELECT * FROM "+helper.TB_DATA+" WHERE id='1'";
        Cursor c = db.rawQuery(sql,null);
        if( c!=null && c.moveToFirst()){
            do{
                result = c.getString(1);
            } while (c.moveToNext());
        }
        c.close();
        return  result ;
    }

    /**
     * True only when the id 1 row exists and its logged flag is the string "1".
     */
    public Boolean checkLogged(){
        Boolean check = false;
        String sql = "SELECT * FROM "+helper.TB_DATA+" WHERE id ='1' ";
        Cursor c = db.rawQuery(sql,null);
        if( c!=null && c.moveToFirst()){
            do{
                if (c.getString(1).equals("1")){
                    check = true ;
                }
            } while (c.moveToNext());
        }
        c.close();
        return  check ;
    }

    public void clearData(){
        try
        {
            // Traced: ":logged" becomes "0", giving logged ='0'; ":logged_id" does not occur in
            // the text; ":push_id" becomes empty, so logged_id is cleared while the push_id column
            // keeps its value.
            String sql =  "UPDATE "+helper.TB_DATA+" SET logged =':logged' , logged_id = ':push_id'  WHERE id=1 ";
            sql = sql.replace(":logged","0");
            sql = sql.replace(":logged_id","");
            sql = sql.replace(":push_id","");
            db.execSQL(sql);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
