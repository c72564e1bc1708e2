/*
 * Launch screen that makes sure the local chapter and topic tables are filled, then opens
 * MainActivity with an ad image path and link. onCreate starts a background fetch of the ad
 * entries and at once calls work(), so the two run side by side and share the volatile imagepaths
 * and ad_link fields. work() has three paths. If chapters are already stored, it uses them after a
 * three second delay. If not and the device is online, it downloads the chapter index through
 * Loading_chapters. If offline, it shows a retry dialog. Both data paths write through
 * SqliteHelper and then replace this activity with MainActivity.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private ProgressDialog pDialog;
	
	/**
	 * JSON index of chapters with their nested topic lists, read by Loading_chapters.
	 */
	public static String urlsetting="http://www.appvendor.example/admin/qasas_ul_ambiya/qasas_process.php?action=Index";
/**
 * Returns a JSON array of ad entries, each with id, image_url and ad_link, read by
 * Loading_images_path.
 */
private static String urlsetting2="http://appvendor.example/admin/our_other_apps/our_other_apps_process.php?action=localAds";
public static String imagebasepath="http://www.appvendor.example/admin/our_other_apps/";
/**
 * Written on the background thread of Loading_images_path and read on the main thread when
 * MainActivity is launched. If that task has not finished or could not parse a response, the
 * extras carry whatever the fields hold, null at first.
 */
public volatile String appimage,imagepaths,ad_link;	
public ServiceHandler servicehandler;
public SqliteHelper db;
/**
 * Filled either from the database in work() or by appending parsed entries in Loading_chapters.
 */
ArrayList<Chapters_List> chapters_list;

ArrayList<Topics> topicslist ;
public String cid=null;
public Handler mHandler;

  private ImageView unvisible_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		servicehandler=new ServiceHandler(this);
		db=new SqliteHelper(this);
		chapters_list = new ArrayList<Chapters_List>();
		topicslist=new ArrayList<Topics>();
     new Loading_images_path().execute();				 
 work();         
 	}
	/**
	 * Chooses the start path from the stored chapter count. A non-empty table needs no network
	 * call, while an empty one needs a connection to fill it. Any exception here is printed and
	 * nothing further is scheduled, so the splash stays open.
	 */
	public void work(){
		
		try {
			chapters_list = db.getQasaul_data();			
			if(chapters_list.size()!= 0){
				int sec=3000;
					// The 3000 ms delay keeps the splash visible before the stored list is passed
					// back to the database. finish() then removes the splash from the back stack
					// so Back from MainActivity does not return here.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							db.addChaptersData(chapters_list);						
							db.addTopicsdata(chapters_list);
							ArrayList<Chapters_List> qasas_ul_anbiyaslist=db.getQasaul_data();
							System.out.println("size check -->" + qasas_ul_anbiyaslist.size());
							Intent movetonext = new Intent(getApplicationContext(),MainActivity.class);					
							movetonext.putExtra("dialog_ADD", imagepaths);	
							movetonext.putExtra("Add_link",ad_link);
							startActivity(movetonext);
							finish();
						}
					}, sec);
				}								
			else if (servicehandler.isOnline())
							{new Loading_chapters().execute();}
			else{				
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										networkconnectioncheck();

									}
								});}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}
		
	@SuppressLint("InlinedApi")
	private void networkconnectioncheck() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog));
		alertDialogBuilder.setTitle("Network Connection Error");
		alertDialogBuilder
				.setMessage(
						"Please check your Internet connection then try again.")
				.setCancelable(false)
				.setPositiveButton("Try Again",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = getIntent();
								finish();
								startActivity(intent);

								// Only when a connection is now present is a fresh
								// Loading_chapters queued, after Delay_Time (1000 ms).
								if (servicehandler.isOnline()) {
									try {
										mHandler.postDelayed(new Runnable() {

											@Override
											public void run() {
												new Loading_chapters()
														.execute();
											}
										}, Delay_Time);

									} catch (Exception e) {

										e.printStackTrace();
									}
								}

							}
						})
				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						dialog.cancel();						
						finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	
	
	
	private static final int Delay_Time = 1000;
	/**
	 * Fetches the ad list. With several entries the loop overwrites both fields on each pass, so
	 * the last entry wins: two entries leave the second entry's image_url and ad_link. A network
	 * or parse failure is swallowed, leaving both fields as they were.
	 */
	private class Loading_images_path extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {

				super.onPreExecute();				
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			System.out.println("in background");

			
			

			
			try {
					System.out.println("url is in background=" + urlsetting2);

					String json_string = servicehandler.makeServiceCall(
							urlsetting2, 1);

					System.out.println("json string in thread=" + json_string);
					JSONArray jsonArray = new JSONArray(json_string);
					System.out.println("json array size=" + jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						Integer id =jsonobject.getInt("id");
						System.out.println("Id="+id);
						imagepaths = jsonobject.getString("image_url");
						System.out.println("SplashApp_Image=="+appimage);
						ad_link=jsonobject.getString("ad_link");
						System.out.println("Splashpath=="+imagepaths);}

			}

			 catch (Exception e) {

			}
			return null;

		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
					System.out.print("pakename="+getPackageName());
				
			
			
		}

		

	}
	
	
	/**
	 * Downloads and parses the chapter index while a non-cancelable progress dialog is shown.
	 * doInBackground returns true only after every chapter and topic has parsed. A missing key, a
	 * bad response or a non-array Topics value throws and yields false. Entries parsed before such
	 * a failure stay in chapters_list.
	 */
	private class Loading_chapters extends AsyncTask<Object,Object,Boolean> {
		ProgressDialog dialog;			
		@Override
		protected void onPreExecute() {

				super.onPreExecute();
				dialog = new ProgressDialog(SplashActivity.this);
			dialog.setMessage("Loading, please wait");
			dialog.setTitle("Connecting server");
			dialog.show();
			dialog.setCancelable(false);			
		}

		@Override
		protected Boolean doInBackground(Object... arg0) {
			System.out.println("in background");

			try {
					System.out.println("url is in background=" + urlsetting);

					String json_string = servicehandler.makeServiceCall(
							urlsetting, 1);

					System.out.println("json string in thread=" + json_string);

					JSONArray jsonArray = new JSONArray(json_string);
					System.out.println("json array size=" + jsonArray.length());
					 
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						// Each chapter carries its own topic list, which addTopicsdata later
						// flattens into the topics table.
						Chapters_List qasas_ul_anbiya = new Chapters_List();
						qasas_ul_anbiya.setId(jsonobject.getInt("id"));
						qasas_ul_anbiya.setChapter_name(jsonobject.getString("chapter_name"));
						qasas_ul_anbiya.setAudio_zip((jsonobject.getString("audio_zip")));
						// The cast needs Topics to be a JSON array; any other value throws
						// ClassCastException, which the catch below turns into a false result.
						JSONArray topicst = (JSONArray) jsonobject.get("Topics");
						ArrayList<Topics> topics_array=new ArrayList<Topics>();
						System.out.println("topic array size=" + topicst.length());
						for(int j=0;j<topicst.length();j++){
							JSONObject topicsobj=topicst.getJSONObject(j);
							Topics topicsnew=new Topics();
                            topicsnew.setIdTopic(topicsobj.getString("id"));
                            topicsnew.setCid(topicsobj.getString("cid"));
                            topicsnew.setTopic_name(topicsobj.getString("topic_name"));
                            topicsnew.setAudio_file(topicsobj.getString("audio_file"));
                            topics_array.add(topicsnew);                            
                            System.out.println("list topics" + topics_array);	                            
						}
						qasas_ul_anbiya.setTopicsarray(topics_array);
						chapters_list.add(qasas_ul_anbiya);
						System.out.println("list" + chapters_list);
					}
					return true;

			}

			 catch (Exception e) {
				e.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);			
			dialog.cancel();
			// A failed or unreadable index stores nothing and offers Try Again, as offline does.
			if (!result) {
				networkconnectioncheck();
				return;
			}
			   // Chapters are stored before MainActivity starts, and topics are stored after
			   // finish(). finish() only schedules the activity's end, so the lines after it still
			   // run.
			   db.addChaptersData(chapters_list);				    
			ArrayList<Chapters_List> qasas_ul_anbiyaslist=db.getQasaul_data();
			Intent catagorydata = new Intent(SplashActivity.this,MainActivity.class);
			catagorydata.putExtra("dialog_ADD", imagepaths);	
			catagorydata.putExtra("Add_link",ad_link);
			startActivity(catagorydata);
			finish();
					System.out.println("size check -->" + qasas_ul_anbiyaslist.size());
					db.addTopicsdata(chapters_list);
					ArrayList<Topics> temp_topics=db.gettopic(cid);
					System.out.println("topic_from_db_Against_cid=1-->" + temp_topics.size());

				
			
			
		}

		
	}
}
