/*
 * Keeps the chapter index in a local SQLite database of two tables. One holds a row per chapter
 * with its audio zip and a download status. The other holds a row per topic, tied to its chapter
 * through cid. The add methods take the nested Chapters_List objects built from the server
 * response and write chapter rows and topic rows in separate calls. The three read methods rebuild
 * Chapters_List or Topics objects from rows by column position, and each closes the database when
 * done.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SqliteHelper  extends SQLiteOpenHelper{
	 // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    public static final String DATABASE_NAME = "Qasasulanbiya";
 
    // Table names
    private static final String  TABLE_CHAPTERS = "newapp";
    private static final String  TABLE_TOPICS = "topicnew";
    
    // Column names
    public static final String KEY_ID = "id";   
    public static final String KEY_CHAPTER_NAME = "chapter_name";
    public static final String KEY_AUDIO_ZIP = "audio_zip"; 
   /**
    * Primary key of the topics table, filled from each topic's id; KEY_ID plays that role for
    * chapters.
    */
   public static final String KEY_T_ID="topicid";    
    public static final String KEY_CID="cid";
    /**
     * Chapter download flag. It is 0 on insert, so get_FullDownload_Audiodata lists every newly
     * stored chapter until updateAudioStatus changes it.
     */
    public static final String KEY_AUDIO_STATUS="audio_status";
    public static final String KEY_AUDIO_FILE="audio_file";
    public static final String KEY_TOPIC_NAME="topic_name";
    
   

    Context mContext;

	public SqliteHelper(Context context) {
     super(context, DATABASE_NAME, null, DATABASE_VERSION);
     }    
       
       
    

	/**
	 * Column order here fixes the indexes the read methods use. Chapters are id 0, chapter_name 1,
	 * audio_zip 2, audio_status 3. Topics are topicid 0, cid 1, topic_name 2, audio_file 3. Adding
	 * or reordering columns means updating those getters.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		        // Creating the chapters and topics tables
		 String CREATE_CHAPTERS_TABLE = "CREATE TABLE " + TABLE_CHAPTERS + "("
		                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CHAPTER_NAME + " TEXT,"
		              + KEY_AUDIO_ZIP + " TEXT, "+ KEY_AUDIO_STATUS + " INTEGER DEFAULT 0 )";
		    		 
		 String CREATE_TOPICS_TABLE="CREATE TABLE " + TABLE_TOPICS + "("
				 +KEY_T_ID+" INTEGER PRIMARY KEY,"
				 + KEY_CID +" TEXT,"
				 +KEY_TOPIC_NAME +" TEXT,"
				 +KEY_AUDIO_FILE +" TEXT )";
		 db.execSQL(CREATE_CHAPTERS_TABLE);
		  db.execSQL(CREATE_TOPICS_TABLE);
		}

	 /**
	  * Any version bump drops and recreates both tables, which discards all stored chapters,
	  * topics and their statuses.
	  */
	 @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTERS);
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOPICS);
	        // Create tables again
	        onCreate(db);
	    }
//adding to database
	public void addChaptersData( ArrayList<Chapters_List> chapters_listArray)  {
		   SQLiteDatabase db = this.getWritableDatabase();
		   
		   // One ContentValues is reused; every pass overwrites all four keys, so no value carries
		   // over from the previous chapter.
		   ContentValues values = new ContentValues();		   
		   try {
			
		   
		   
		    for(int i=0;i<chapters_listArray.size();i++){
		    	System.out.println("size chap="+chapters_listArray.size());
		    	 values.put(KEY_ID,chapters_listArray.get(i).getId());		 
		    	 values.put(KEY_CHAPTER_NAME,chapters_listArray.get(i).getChapter_name());
		    	 values.put(KEY_AUDIO_ZIP,chapters_listArray.get(i).getAudio_zip());
		 // Status is forced to 0 on each insert, whatever the object holds.
		 values.put(KEY_AUDIO_STATUS, 0); 
		 System.out.println("adding values db");
		  
		  // insert returns -1 on a primary key conflict instead of throwing, so a chapter id
		  // already stored keeps its old row and status.
		  db.insert(TABLE_CHAPTERS, null, values);  
		    }
		    
		}
	   catch (Exception e) {

		e.printStackTrace();
	}
	    }
	 /**
	  * Returns the number of rows changed: 1 when chapterId exists, 0 otherwise.
	  */
	 public int updateAudioStatus(int status, int chapterId) {
	    		 SQLiteDatabase db = this.getWritableDatabase();
	     	    ContentValues values = new ContentValues();
	     	    values.put(KEY_AUDIO_STATUS,status);
	     	    return db.update(TABLE_CHAPTERS, values, KEY_ID+ "=" + chapterId, null);
	     	}
	 
	    public ArrayList<String> get_FullDownload_Audiodata(){
	    	ArrayList<String> full_download_zip=new ArrayList<String>();    	
		 	int audioStatus=0;
		 	// audio_status has INTEGER affinity, so SQLite converts the quoted '0' to a number and
		 	// matches rows whose status is 0.
		 	String selectQuery = "SELECT  * FROM " + TABLE_CHAPTERS+" WHERE "+KEY_AUDIO_STATUS+" = '"+audioStatus+"'";                   
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	Cursor cursor = db.rawQuery(selectQuery, null);  
		 	try {
		 	// looping through all rows and adding to list
		 	if (cursor.moveToFirst()) {
		 	do {				 		
		 	String unique_full_zip;
		 	unique_full_zip = cursor.getString(2);					 
		 	full_download_zip.add(unique_full_zip);
		 	} while (cursor.moveToNext());
		 	}
		 	} finally {
		 	cursor.close();
		 	db.close();
		 	}
		 	return full_download_zip;
		 	}
	    
	    public ArrayList<Chapters_List> getQasaul_data() {
		 	ArrayList<Chapters_List> qasas_ul_anbiyas = new ArrayList<Chapters_List>();
		 	String selectQuery = "SELECT  * FROM " + TABLE_CHAPTERS;                   
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	Cursor cursor = db.rawQuery(selectQuery, null);   
		 	try {
		 	// looping through all rows and adding to list
		 	if (cursor.moveToFirst()) {
		 	do {
		 	Chapters_List chapter = new Chapters_List();
		 	chapter.setId(cursor.getInt(0));
		 	chapter.setChapter_name(cursor.getString(1));
		 	chapter.setAudio_zip(cursor.getString(2));		 
		 	// Status is read as text, so a stored 0 comes back as the string "0".
		 	chapter.setAudio_status(cursor.getString(3));
		 	qasas_ul_anbiyas.add(chapter);
		 	} while (cursor.moveToNext());
		 	}
		 	} finally {
		 	cursor.close();
		 	db.close();
		 	}
		 	return qasas_ul_anbiyas;
		 	}
    
	    /**
	     * Returns the topics whose cid text equals the argument, passed as a bound parameter; no
	     * match gives an empty list.
	     */
	    public ArrayList<Topics> gettopic(String cid) {
	     	ArrayList<Topics> qasas_ul_anbiyas = new ArrayList<Topics>();
		 	String selectQuery2 = "SELECT  * FROM " + TABLE_TOPICS+" WHERE "+ KEY_CID +" = ?";                   
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	Cursor cursor = db.rawQuery(selectQuery2, new String[]{String.valueOf(cid)});   
		 	try {
		 	// looping through all rows and adding to list
		 	if (cursor.moveToFirst()) {
		 	do {
		 	Topics topic = new Topics();
		 	topic.setIdTopic(cursor.getString(0));
		 	topic.setCid(cursor.getString(1));
		 	topic.setTopic_name(cursor.getString(2));		 
		 	topic.setAudio_file(cursor.getString(3));
		 	qasas_ul_anbiyas.add(topic);
		 	} while (cursor.moveToNext());
		 	}
		 	} finally {
		 	cursor.close();
		 	db.close();
		 	}
		 	return qasas_ul_anbiyas;
		 	}  
	
	    
	    /**
	     * Flattens each chapter's topic list into the topics table, one row per topic. Every
	     * chapter's getTopicsarray must be non-null, or the loop throws. That exception is caught
	     * and printed, and the rows inserted up to then stay. The method always returns null.
	     */
	    public  ArrayList<Chapters_List> addTopicsdata( ArrayList<Chapters_List> chapters_listArray) {
	    	SQLiteDatabase db = this.getWritableDatabase();
		   
		   ContentValues valuestopics = new ContentValues();
		   try {
		   
		    for(int i=0;i<chapters_listArray.size();i++){
		    	for(int j=0;j<chapters_listArray.get(i).getTopicsarray().size();j++){		    	
		    	//for database insert
		    	valuestopics.put(KEY_T_ID,chapters_listArray.get(i).getTopicsarray().get(j).getIdTopic());		 
		    	valuestopics.put(KEY_CID,chapters_listArray.get(i).getTopicsarray().get(j).getCid());
		    	valuestopics.put(KEY_TOPIC_NAME,chapters_listArray.get(i).getTopicsarray().get(j).getTopic_name());
		    	valuestopics.put(KEY_AUDIO_FILE,chapters_listArray.get(i).getTopicsarray().get(j).getAudio_file());	  
		    	db.insert(TABLE_TOPICS, null, valuestopics); 
		    	 }
		        }
		    }
		   catch (Exception e) {
			e.printStackTrace();
		}
		   return null;

	    }
		   
	    }
