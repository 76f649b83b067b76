/*
 * Defines the app's SQLite database, a single table holding a logged flag, a logged id and a push
 * id; it builds the table on first open and, when the version rises, drops and rebuilds it.
 */
package daldezo.techo.kikcodev.daldezo.Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    //param database
    private static int DBVersion = 1;
    public static String DBName = "DB_DALDEZO";

    //table name
    public static String TB_DATA = "tb_data";

    //column name
    public static String col_ID = "id";
    public static String col_LOGGED = "logged";
    public static String col_LOGGED_ID = "logged_id";
    public static String col_PUSH_ID = "push_id";


    /**
     * Columns are declared in the order id, logged, logged_id, push_id, and DBManage reads them by
     * index 1 to 3, so reordering them here breaks those reads.
     */
    public String createTable_DATA = "CREATE TABLE "+ TB_DATA +
            " ("+
            col_ID +" integer PRIMARY KEY AUTOINCREMENT,"+ col_LOGGED +" varchar(255) not null,"+
            col_LOGGED_ID +" varchar(255) not null,"+ col_PUSH_ID +" varchar(255) null)";


    public Context mContext;

    public DBHelper(Context context) {
        super(context, DBName, null, DBVersion);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_DATA);
        onCreate(db);
    }
}
