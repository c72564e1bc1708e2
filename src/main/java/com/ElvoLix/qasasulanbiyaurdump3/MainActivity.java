/*
 * Lists the chapters loaded from SqliteHelper and opens MainActivity2 for a tapped chapter whose
 * audio status is not "0". For a "0" chapter it first offers to download that chapter's audio zip
 * or the whole book. A tap saves the row position under "chap_cur_pos", which ChaptersListAdapter
 * reads to highlight the row. All downloads go through one ZipDownloader; on success, statuses are
 * written to the database and the activity restarts itself so the list reloads them. It also shows
 * banner and interstitial ads, a drop-down menu with share, rate and store links, and an exit
 * dialog on back.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Id of the chapter fulldownload is fetching, parsed from its zip name and written to the
	 * database when that download succeeds.
	 */
	public Integer Chap_id;
	public ListView Chap_listview;
	public int current_pos;
	/**
	 * The drop-down menu; the menu button toggles it and hideMenu closes it.
	 */
	public  View drop_down_view;
	private String cid;
	public String audio_zip;
	public SqliteHelper db;
	ArrayList<Chapters_List> chapters_list;
	ChaptersListAdapter adapter;
	public int selected2=0;
	ArrayList<String> Audio_path;
	ArrayList<String>Audio_statuses;
	/**
	 * Zip names for the complete-book download, in download order; each name without ".zip" must
	 * parse as an integer chapter id.
	 */
	ArrayList<String>full_list;
	public boolean full_download;
	/**
	 * Index in full_list of the next zip fulldownload fetches. Each restart creates a fresh
	 * instance, so a later full download starts again at 0.
	 */
	public int download_index=0;
	String[] array_status;
	String[] array_audio_file;
	AdView adview;
	InterstitialAd myad;
	/**
	 * Promo image URL, first taken from the "dialog_ADD" extra; the exit dialog loads it into its
	 * image.
	 */
	public String appimage;
	public ServiceHandler servicehandler;
	public String imagepaths;
	private ImageView main_unvisible_img;
	public static String imagebasepath = "http://www.publisher.example/admin/our_other_apps/";
	private static String urlsetting = "http://publisher.example/admin/our_other_apps/our_other_apps_process.php?action=moreapps";
	/**
	 * Base for audio downloads; the chapter's zip file name is appended to it.
	 */
	private static String audiourllink="http://www.publisher.example/admin/qasas_ul_ambiya/audio/";
	ZipDownloader zipDownloader;
	public RelativeLayout relativeLayout;
	/**
	 * Opened when the exit dialog's image is tapped; first taken from the "Add_link" extra.
	 */
	public String ad_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		relativeLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		zipDownloader = new ZipDownloader(this);
		servicehandler=new ServiceHandler(this);
		db=new SqliteHelper(this);
		// Loaded once per instance, so positions and ids in this activity refer to this snapshot,
		// and the list shows new statuses only after a restart.
		chapters_list = db.getQasaul_data();
		Audio_statuses=new ArrayList<>();
		main_unvisible_img = (ImageView)findViewById(R.id.invible);
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		imagepaths = getIntent().getExtras().getString("dialog_ADD");
		ad_link=getIntent().getExtras().getString("Add_link");
		System.out.print("main_order" + imagepaths);
		// The promo image is loaded into an invisible view here, so the same path has been
		// requested once before the exit dialog loads it.
		Picasso.with(this).load(imagepaths).into(main_unvisible_img);

		Audio_path = new ArrayList<>();
		array_status=new String[chapters_list.size()];
		array_audio_file = new String[chapters_list.size()];
		full_list = db.get_FullDownload_Audiodata();
		System.out.println("size ac="+chapters_list.size());
		Chap_listview=(ListView)findViewById(R.id.list);
		// The adapter wraps chapters_list itself, so notifyDataSetChanged redraws from this same
		// list.
		adapter=new ChaptersListAdapter(getApplicationContext(), R.layout.chapters_list_adapter, chapters_list);
		Chap_listview.setAdapter(adapter);
		db.getQasaul_data().get(0).getAudio_status();
		db.getQasaul_data().get(1).getAudio_status();
        drop_down_view = findViewById(R.id.drop);
		View topbar = findViewById(R.id.topbar);
		ImageView drop_down_btn= (ImageView)topbar.findViewById(R.id.threedot_pic);
		LinearLayout invitefriend = (LinearLayout) drop_down_view.findViewById(R.id.invitefriends);
		LinearLayout rateus = (LinearLayout) drop_down_view.findViewById(R.id.rateus);
		LinearLayout moreapp= (LinearLayout) drop_down_view.findViewById(R.id.moreapp);
		LinearLayout facebooklike= (LinearLayout) drop_down_view.findViewById(R.id.facebooklike);
		moreapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String MARKET = "market://search?id=SampleDev+Apps";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(MARKET));
				startActivity(i);
			}

		});
		rateus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rateintent = new Intent(Intent.ACTION_VIEW);
				// A market URI opens the store page for this app's own package.
				rateintent.setData(Uri.parse("market://details?id="	+ getPackageName()));
				startActivity(rateintent);

			}
		});

		invitefriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String inviteurl = "https://play.google.com/store/apps/details?id="+ getPackageName();
				shareMsg1(inviteurl);
			}
		});

		facebooklike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleDevPage"));
				startActivity(browserIntent);
			}
		});
		// Tapping the main layout closes the drop-down menu if it is open.
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});

		drop_down_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drop_down_view = findViewById(R.id.drop);
				if (drop_down_view.getVisibility() == View.VISIBLE) {
					drop_down_view.setVisibility(View.GONE);
					drop_down_view.setAnimation(MenuUpAnim());
				} else {
					drop_down_view.setVisibility(View.VISIBLE);
					drop_down_view.setAnimation(MenuDownAnim());
				}
			}
		});
		Chap_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			int mLastFirstVisibleItem = 0;
			int mLastFirstVisibleTop = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int top = 0;
				int position = Chap_listview.getFirstVisiblePosition();
				View v = Chap_listview.getChildAt(0);
				if (v != null) {
					top = v.getTop();
				}
				if (mLastFirstVisibleItem < position || (mLastFirstVisibleItem == position && mLastFirstVisibleTop < top)) {
					hideMenu();
				} else {
					hideMenu();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		Chap_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				hideMenu();
				// The id is read from the row's id TextView, which the adapter fills with the
				// chapter's getId().
				cid=( (TextView) view.findViewById(R.id.id)).getText().toString();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				SharedPreferences.Editor editor = pref.edit();
				// The position is saved before notifyDataSetChanged so that getView, which reads
				// the preference, highlights the tapped row. apply() updates the in-memory
				// preferences at once, so the read just below already sees the new value.
				current_pos=position;
				System.out.println("here_is_id="+cid);
				editor.putInt("chap_cur_pos", current_pos);
				editor.apply();
				int  chap_pos =  pref.getInt("chap_cur_pos",0);
				System.out.println("chap_pos="+chap_pos);
				adapter.notifyDataSetChanged();
				// Finds the chapter whose id matches the tapped row rather than trusting the
				// position. For example, if the row shows id 7, the loop skips until getId() is 7,
				// handles only that index and then breaks.
				for(int i=0;i<chapters_list.size();i++){
					String ain=""+chapters_list.get(i).getId();
					if(!cid.equals(ain))
						continue;
					audio_zip=  db.getQasaul_data().get(i).getAudio_zip();
					String Status=  db.getQasaul_data().get(i).getAudio_status();
					System.out.println("Status="+Status);
					// Only exactly "0" leads to a download offer; any other status, including "1",
					// opens the chapter directly.
					if(Status.equals("0")){
						// Copied to a final local so the dialog and download callbacks can still
						// use the index after the loop has ended.
						final int finalI = i;
						if(isNetworkAvailable()){
							String[] choices = {"This Chapter Only",
									"Compelet Book"};
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog));
							alt_bld.setTitle("Download Required");
							// selected2 (0) is the pre-checked choice, "This Chapter Only";
							// full_download starts to match it, whatever an earlier, cancelled
							// dialog chose, and changes only when the user taps a choice.
							full_download = false;
							alt_bld.setSingleChoiceItems(choices, selected2, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int item) {
									if(item == 0){
										full_download = false;
									}
									else {
										full_download = true;
									}
								}
							});
							alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									if(full_download){
										fulldownload();
									}
									else
									{
										// The chapter number in the message is one-based, so index
										// 0 shows as chapter 1.
										int chap = finalI+1;
										zipDownloader.setProgressDialogMsg("Please wait chapter "+chap+" is Downloading");
										// audio_zip holds the tapped chapter's file name, so the
										// URL is audiourllink followed by that name.
										zipDownloader.StartDownloading(audiourllink + audio_zip, false);
										zipDownloader.setOnCompleteDownloading(new ZipDownloader.OnCompleteZipDownloading() {
											@Override
											public void onError(String message) {
												Toast("Something wrong! Please check your internet connection");
											}

											@Override
											public void onCompleteSuccessfuly() {
												// Marks the downloaded chapter, by its id, as
												// downloaded. The activity is then restarted so the
												// list reloads statuses, and MainActivity2 opens on
												// top.
												db.updateAudioStatus(1, chapters_list.get(finalI).getId());
												Intent intent = getIntent();
												finish();
												startActivity(intent);
												Intent moveIntent = new Intent(MainActivity.this, MainActivity2.class);
												moveIntent.putExtra("chapterid", "" + chapters_list.get(finalI).getId());
												moveIntent.putExtra("chaptername", chapters_list.get(finalI).getChapter_name());
												startActivity(moveIntent);
											}
										});
									}
									full_download = false;
								}
							});

							alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert = alt_bld.create();

							alert.show();
						}
						else{

							// Offline, only a notice dialog appears; setCancelable(false) means
							// back or an outside tap won't close it, only its OK button.
							final Dialog alert_builder = new Dialog(MainActivity.this);
							alert_builder.setContentView(R.layout.network_builder);
							alert_builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							Button ok_btn = (Button) alert_builder.findViewById(R.id.ok_btn);
							ok_btn.setClickable(true);
							alert_builder.setCancelable(false);
							alert_builder.show();
							ok_btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									alert_builder.dismiss();
									alert_builder.cancel();

								}
							});
						}
					}
					else
					{
						Intent moveIntent = new Intent(MainActivity.this, MainActivity2.class);
						moveIntent.putExtra("chapterid", ""+chapters_list.get(i).getId());
						moveIntent.putExtra("chaptername", chapters_list.get(i).getChapter_name());
						startActivity(moveIntent);
					}
					break;
				}
			}
		});
		// The banner loads once. The interstitial is requested now and again each time one is
		// closed, so onResume finds a loaded ad to show.
		adview=(AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adview.loadAd(adRequest);
		myad = new InterstitialAd(this);
		myad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		myad.setAdListener(new AdListener() {
		@Override
		public void onAdClosed() {
			requestNewInterstitial();
		}
	});
		requestNewInterstitial();
	}
	// Downloads each chapter in full_list in turn, then restarts the activity.
	public void fulldownload(){
		// The chapter id is the zip name with ".zip" removed, so "12.zip" gives 12. download_index
		// must point inside full_list, and an empty list throws on this first get.
		Chap_id=Integer.valueOf(full_list.get(download_index).replaceAll(".zip",""));
		zipDownloader.setProgressDialogMsg("please wait chapter "+ Chap_id +" is downloading");
		zipDownloader.StartDownloading(audiourllink + full_list.get(download_index), false);
		zipDownloader.setOnCompleteDownloading(new ZipDownloader.OnCompleteZipDownloading() {
			@Override
			public void onError(String message) {
				// On error the activity restarts without animation; chapters already marked stay
				// downloaded.
				Toast("Something wrong! Please check your internet connection");
				finish();
				overridePendingTransition(0, 0);
				startActivity(getIntent());
				overridePendingTransition(0, 0);
			}
			@Override
			public void onCompleteSuccessfuly() {
				// Chap_id still belongs to this download, because the next call happens only after
				// this update. With full_list ["1.zip","2.zip"], index 0 marks chapter 1 and index
				// 1 marks chapter 2. Index 2 then equals the size, so the activity restarts.
				db.updateAudioStatus(1, Chap_id);
				System.out.println("downloaded_value=" + download_index);
				download_index++;
				if (download_index < full_list.size()) {
					fulldownload();
				} else {
					finish();
					overridePendingTransition(0, 0);
					startActivity(getIntent());
					overridePendingTransition(0, 0);
				}
			}
		});
}

	@Override
	public void onResume() {
		super.onResume();
		// A loaded interstitial is shown on every resume, including when the user returns from
		// MainActivity2 or a store link.
		if (myad.isLoaded()) {
			myad.show();
		}
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		myad.loadAd(adRequest);
	}
	public void hideMenu() {
		// Acts only while the menu is showing, so the scroll, tap and back handlers can call it
		// when the menu is already closed.
		if (drop_down_view.getVisibility() == View.VISIBLE) {
			drop_down_view.setAnimation(MenuUpAnim());
			drop_down_view.setVisibility(View.GONE);
		}
	}

	public ScaleAnimation MenuUpAnim() {
		// Scales height from full to zero with width unchanged, pivoting on the top-left by
		// default, so the menu collapses upward over 500 ms.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		anim.setDuration(500);
		return anim;
	}

	public ScaleAnimation MenuDownAnim() {
		// The reverse of MenuUpAnim: height grows from zero to full over 500 ms.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		anim.setDuration(500);
		return anim;
	}


	private void shareMsg1(String smsBody) {
		// Sends plain text through the system chooser: a fixed title line, the given text, then a
		// signature line.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Qasas ul Anbiya Audio Book"
				+ "\n" + smsBody + "" + "\nSampleDev");
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Online only when an active network exists and reports it is connected; no active network
		// gives null here, and so false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onBackPressed() {
		hideMenu();
		final Dialog alert_builder=new Dialog(this);
		alert_builder.setContentView(R.layout.exitl_builder);
		ImageView img = (ImageView) alert_builder.findViewById(R.id.imageView);
		TextView tv = (TextView) alert_builder.findViewById(R.id.hide_textview);
		// With no promo image path, a fallback text is shown instead of loading the image.
		if(imagepaths == null){
			   tv.setVisibility(View.VISIBLE);
		}
		else{
			Picasso.with(MainActivity.this).load(imagepaths).into(img);
		}
		alert_builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Button exit_btn= (Button) alert_builder.findViewById(R.id.exit_btn);
		exit_btn.setClickable(true);
		Button more_app_btn = (Button) alert_builder.findViewById(R.id.more_app_btn);
		more_app_btn.setClickable(true);
		Button return_btn = (Button) alert_builder.findViewById(R.id.return_btn);
		return_btn.setClickable(true);
		alert_builder.setCancelable(false);
		alert_builder.show();
		exit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				MainActivity.super.onBackPressed();
			}
		});
		return_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert_builder.dismiss();
				alert_builder.cancel();
			}
		});
		more_app_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse("market://search?id=SampleDev+Apps"));
				startActivity(i);
			}
		});
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ad_link is parsed as it stands, whether it came from the launching intent or
				// from Loading_promoted_Apps.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_link));
				startActivity(i);
			}
		});
	}

	public void  Toast(String msj){
		Toast toast=Toast.makeText(getApplicationContext(), msj, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
	/**
	 * Fetches the promoted-apps JSON off the main thread and sets appimage, ad_link and imagepaths
	 * from each entry. Because the loop overwrites them, the last entry's values remain. Any
	 * exception, from the network or the JSON, is swallowed and leaves whatever was set up to that
	 * point.
	 */
	private class Loading_promoted_Apps extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			System.out.println("in background");
			try {
				System.out.println("url is in background="+urlsetting);
				String json_string=servicehandler.makeServiceCall(urlsetting,1);
				System.out.println("json string in thread="+json_string);
				JSONArray jsonArray = new JSONArray(json_string);
				System.out.println("json array size="+jsonArray.length());
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonobject = jsonArray.getJSONObject(i);
					Integer id = jsonobject.getInt("Id");
					System.out.println("Id="+id);
					appimage = jsonobject.getString("App_Image");
					System.out.println("App_Image=="+appimage);
					ad_link = jsonobject.getString("App_Package_Name");
					// The image path is the base plus the entry's App_Image, so "a.png" gives
					// imagebasepath followed by "a.png".
					imagepaths = imagebasepath + appimage;
					System.out.println("path==" + imagepaths);
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {    /// result is whatever (if anything) returned from doInBackground
			super.onPostExecute(result);
		}
	}
}
