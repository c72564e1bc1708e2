/*
 * Plays the audio topics of one chapter from MP3 files on external storage, with a topic list,
 * play/pause, previous/next buttons and a seek bar. The chapter id and name arrive as intent
 * extras, and the chapter's topics are read from SqliteHelper. List taps, the buttons and the
 * completion callback all move the shared current_pos index and save it, with the chapter id, in
 * the default SharedPreferences under "Topic_cur_pos" and "current_chap". Each of them then loads
 * the chosen file into the one MediaPlayer. A Handler runnable refreshes the seek bar and time
 * labels about once a second, and a three-dot button toggles a dropdown of share, rate and link
 * actions.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is itself the player's prepared, completion and error listener; initMusicPlayer
 * registers it on mp for all three callbacks.
 */
public class MainActivity2 extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener{
    private ImageView Backward_btn;
    private ImageView Forward_btn;
    private ImageView Previous_btn;
    private ImageView next_btn;
    private ImageView play_btn;
    private ImageView three_dot;
    private TextView chapter_title, displaycurrent_time;
    TopicsAdapter adapter2;
    public ListView listview2;
    public View drop_down_view;
    public Handler mHandler;
    public SqliteHelper db;
    private TextView displaytotal_time;
    public static String urlsetting = "http://www.example-host.example/admin/qasas_ul_ambiya/qasas_process.php?action=Index";
    private ServiceHandler servicehandler;
    private MediaPlayer mp;
    AdView adview;
    ArrayList<Chapters_List>chapters_list;
    ArrayList<Topics>topics;
    public String id = null;
    String getcid, getchaptername;
    /**
     * Topics of the chapter id from the intent, in list order. current_pos indexes into it, and it
     * backs both adapter2 and every playback path.
     */
    ArrayList<Topics> topicslist;
    /**
     * Delay in milliseconds between seek bar and time label refreshes, passed to postDelayed in
     * updatePosition.
     */
    private static final int UPDATE_FREQUENCY = 1000;
    /**
     * Set by pause() and cleared when playback resumes or a tapped topic replaces the paused one.
     * While set, the play button resumes the current player instead of loading a file.
     */
    private boolean playbackPaused = false;
    private boolean musicBound = false;
    private SeekBar seekbar = null;
    private final Handler handler = new Handler();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. The progress updates that
     * updatePosition makes in code therefore never seek the player; only the user's drag does.
     */
    private boolean isMovingSeekBar = false;
    /**
     * Calls updatePosition, which posts this runnable again, so one post keeps the refresh loop
     * running until its callbacks are removed.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    InterstitialAd myad;
    /**
     * Index in topicslist of the topic that is loaded or last chosen. Every change is written back
     * to "Topic_cur_pos" so the play button can resume there later.
     */
    int current_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mHandler = new Handler();
        // One player is created here and reused for every topic through reset, then released in
        // onDestroy.
        mp = new MediaPlayer();
        servicehandler = new ServiceHandler(MainActivity2.this);
        db = new SqliteHelper(this);
        // Every path that saves the position runs Integer.parseInt on this extra. It must be a
        // decimal integer string, or those paths throw NumberFormatException.
        getcid = getIntent().getStringExtra("chapterid");
        getchaptername = getIntent().getStringExtra("chaptername");
        topicslist = db.gettopic(getcid);
        topics = db.gettopic(getchaptername);
        chapter_title = (TextView) findViewById(R.id.textView3);
        // String concatenation turns a missing extra into the text "null" instead of failing.
        chapter_title.setText("" + getchaptername);
        // The marquee scrolls only while the view is single-line and selected. setSelected(true)
        // is what starts it, and the repeat limit stops it after two passes.
        chapter_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chapter_title.setMarqueeRepeatLimit(2);
        chapter_title.setSelected(true);
        chapter_title.setSingleLine(true);
        drop_down_view = findViewById(R.id.Topic_drop);

        // track audio
        View view = findViewById(R.id.track_audio);
        play_btn = (ImageView) view.findViewById(R.id.playbutton);
        three_dot = (ImageView) findViewById(R.id.topic_threedot_pic);
        next_btn = (ImageView) view.findViewById(R.id.nextbtn);
        Previous_btn = (ImageView) view.findViewById(R.id.previousbtn);
        displaycurrent_time = (TextView) view.findViewById(R.id.currntPos);
        displaytotal_time = (TextView) view.findViewById(R.id.totaldur);
        seekbar = (SeekBar) view.findViewById(R.id.seek);
        seekbar.setOnSeekBarChangeListener(seekBarChanged);
        // Must run before any topic is prepared so the completion and error callbacks reach this
        // activity.
        initMusicPlayer();
        listview2 = (ListView) findViewById(R.id.list);
        // Each position change calls notifyDataSetChanged on this adapter so the rows are redrawn
        // against the new state.
        adapter2 = new TopicsAdapter(getApplicationContext(), R.layout.topics_adapter, topicslist);
        listview2.setAdapter(adapter2);

        //dropdown_list
        final LinearLayout invitefriend = (LinearLayout) drop_down_view.findViewById(R.id.invitefriends);
        LinearLayout rateus = (LinearLayout) drop_down_view.findViewById(R.id.rateus);
        LinearLayout moreapp = (LinearLayout) drop_down_view.findViewById(R.id.moreapp);
        LinearLayout facebooklike = (LinearLayout) drop_down_view.findViewById(R.id.facebooklike);
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI opens the store app. startActivity throws
                // ActivityNotFoundException if nothing on the device handles it.
                final String MARKET = "market://search?id=ExampleDev";
                Intent i = new Intent(
                        Intent.ACTION_VIEW);
                i.setData(Uri.parse(MARKET));
                startActivity(i);
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rateintent = new Intent(Intent.ACTION_VIEW);
                rateintent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rateintent);


            }
        });
        invitefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store page link for this package through the chooser built in
                // shareMsg1.
                shareMsg1("https://play.google.com/store/apps/details?id="+getPackageName());

            }
        });
        facebooklike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleDev"));
                startActivity(browserIntent);
            }
        });

        // end drop down

        three_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown, pairing the collapse animation with hiding and the expand
                // animation with showing.
                if (drop_down_view.getVisibility() == View.VISIBLE) {
                    drop_down_view.setVisibility(View.GONE);
                    drop_down_view.setAnimation(MenuUpAnim());
                } else {
                    drop_down_view.setVisibility(View.VISIBLE);
                    drop_down_view.setAnimation(MenuDownAnim());
                }
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                // Skipping only works while audio is playing. When the player is paused or idle, a
                // tap just closes the menu.
                if(mp.isPlaying()) {
                    clicknext();
                }
            }
        });
        Previous_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                if(mp.isPlaying()) {
                    clickPrevious();
                }
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                if (!mp.isPlaying()) {
                    // This resume branch runs only while the player is paused. Otherwise
                    // playback starts from the topic saved in the default preferences.
                    if (playbackPaused) {
                        playbackPaused = false;
                        mp.start();

                        updatePosition();
                        play_btn.setImageResource(R.drawable.pause_btn);
                    } else {
                        // Nothing is paused, so playback starts from the saved preferences. With
                        // saved position 3 and chapter 5, opening chapter 5 plays topic 3 without
                        // rewriting the preferences. Opening chapter 7 plays topic 0 and saves
                        // chapter 7.
                        SharedPreferences pref = PreferenceManager
                                .getDefaultSharedPreferences(MainActivity2.this);
                        SharedPreferences.Editor editor = pref.edit();
                        int last_save_pos = pref.getInt("Topic_cur_pos", 0);
                        int last_save_chap= pref.getInt("current_chap", 0);
                        // A saved index of 0 skips the chapter check, because every chapter starts
                        // at topic 0 anyway.
                        if(last_save_pos==0)
                        {
                            try
                            {
                                current_pos = 0;
                                editor.putInt("Topic_cur_pos", current_pos);
                                editor.putInt("current_chap",Integer.parseInt(getcid));
                                editor.apply();
                                adapter2.notifyDataSetChanged();
                                // This refresh runs before start, so it shows 00:00, since both
                                // getters return 0 while not playing. The next refresh, one
                                // interval later, shows the real time and length.
                                updatePosition();
                                String file_name = topicslist.get(current_pos).getAudio_file();
                                // The file path is the external storage root, then the app's
                                // files/.qa directory, then the topic's audio name with ".mp3"
                                // appended.
                                mp.setDataSource((Environment.getExternalStorageDirectory().getPath())
                                        + "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + file_name + ".mp3");
                                // prepare is synchronous. Only IOException is caught, so a missing
                                // file logs a stack trace, nothing plays and the button keeps its
                                // play icon.
                                mp.prepare();
                                mp.start();
                                play_btn.setImageResource(R.drawable.pause_btn);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // The saved index belongs to this chapter, so playback resumes at that
                            // topic.
                            if (Integer.parseInt(getcid)==last_save_chap)
                            {
                                try {
                                    current_pos = last_save_pos;
                                    updatePosition();
                                    String file_name = topicslist.get(current_pos).getAudio_file();
                                    mp.setDataSource(Environment.getExternalStorageDirectory().getPath()
                                            + "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + file_name + ".mp3");
                                    mp.prepare();
                                    mp.start();
                                    play_btn.setImageResource(R.drawable.pause_btn);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                try
                                {
                                    current_pos = 0;
                                    editor.putInt("Topic_cur_pos", current_pos);
                                    editor.putInt("current_chap",Integer.parseInt(getcid));
                                    editor.apply();
                                    adapter2.notifyDataSetChanged();
                                    updatePosition();
                                    String file_name = topicslist.get(current_pos).getAudio_file();
                                    mp.setDataSource((Environment.getExternalStorageDirectory().getPath())
                                            + "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + file_name + ".mp3");
                                    mp.prepare();
                                    mp.start();
                                    play_btn.setImageResource(R.drawable.pause_btn);
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else
                {
                        // Playing, so the tap pauses. pause() sets playbackPaused, and the next
                        // tap takes the resume branch instead of reloading a file.
                        pause();
                        play_btn.setImageResource(R.drawable.play_btn);
                }
            }
        });
        // Both branches of the direction test call hideMenu, so every scroll-state change closes
        // the dropdown.
        listview2.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mPosition=0;
            int mOffset=0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                int offset=0;
                int position = listview2.getFirstVisiblePosition();
                View v = listview2.getChildAt(0);
                if (v != null) {
                    offset = v.getTop();
                }

                if (mPosition < position || (mPosition == position && mOffset < offset)) {
                    hideMenu();

                } else {
                    hideMenu();
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // A tap plays the chosen topic whatever the player's state. It saves the index and clears
        // the paused flag, so a later play tap will not resume the old topic.
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {
                hideMenu();
                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(MainActivity2.this);
                SharedPreferences.Editor editor=pref.edit();
                current_pos= position;
                playbackPaused = false;
                editor.putInt("Topic_cur_pos",current_pos);
                editor.putInt("current_chap",Integer.parseInt(getcid));
                editor.apply();
                adapter2.notifyDataSetChanged();
                String file_name = topicslist.get(position).getAudio_file();
                        String path2 = Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/"+file_name+".mp3";
                        try {
                            updatePosition();
                            // reset returns the player to the idle state. setDataSource is only
                            // allowed there, so it works whether a topic was playing, paused or
                            // finished.
                            mp.reset();
                            mp.setDataSource(path2);
                            mp.prepare();
                            mp.start();
                            play_btn.setImageResource(R.drawable.pause_btn);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }



            }
        });
        // The banner loads once. The interstitial is reloaded each time it closes, so one can be
        // ready for the next onResume.
        adview=(AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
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
    /**
     * addTestDevice marks requests from the named device as test requests.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        myad.loadAd(adRequest);
    }
    /**
     * Shows the interstitial on every resume for which one has finished loading.
     */
    public void onResume() {
        super.onResume();
        if(myad.isLoaded()){
            myad.show();
        }
    }
    /**
     * Moves to the next topic only within bounds. With 5 topics and current_pos 4, 5 < 5 fails and
     * a toast is shown instead.
     */
    public void clicknext() {
        if (current_pos+1<topicslist.size())
        {
            current_pos+=1;
            String data = topicslist.get(current_pos).getAudio_file();
            // current_pos has already advanced at this point. If the file is missing, the player
            // keeps the old topic and the next tap checks the topic after the missing one.
            File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" +data+ ".mp3");
            if (file.exists())
            {
                String pathnext = Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/"+data+".mp3";
                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(MainActivity2.this);
                SharedPreferences.Editor editor=pref.edit();
                editor.putInt("Topic_cur_pos", current_pos);
                editor.putInt("current_chap",Integer.parseInt(getcid));
                editor.apply();
                adapter2.notifyDataSetChanged();
                try
                {
                    mp.reset();
                    mp.setDataSource(pathnext);
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
            {
                Toast("Audio not found");
            }
        }
        else
        {
            Toast("No more audio, it's Last topic");
        }

    }



    /**
     * Grows the view's height from 0 to full around the default top-left pivot, so the menu
     * appears to drop down over 500 ms.
     */
    public ScaleAnimation MenuDownAnim()
    {
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        anim.setDuration(500);
        return anim;
    }
    /**
     * Shrinks the view's height from full to zero over 500 ms, the reverse of MenuDownAnim, used
     * when the menu is hidden.
     */
    public ScaleAnimation MenuUpAnim()
    {
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f, -1, 0.5f, -1, 0.5f);
        anim.setDuration(500);
        return anim;
    }

    /**
     * Steps back one topic while current_pos is above 0, saving the new index before loading it.
     * No existence check is made, so a missing file ends in the caught IOException with the player
     * left after reset.
     */
    public void clickPrevious() {
      if (current_pos >0)
      {
          current_pos-=1;
          String data = topicslist.get(current_pos).getAudio_file();
          SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(MainActivity2.this);
          SharedPreferences.Editor editor=pref.edit();
          editor.putInt("Topic_cur_pos", current_pos);
          editor.putInt("current_chap",Integer.parseInt(getcid));
          editor.apply();
          adapter2.notifyDataSetChanged();
          String pathnext = Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/"+data+".mp3";
          try
          {
              mp.reset();
              mp.setDataSource(pathnext);
              mp.prepare();
              mp.start();

          } catch (IOException e) {
              e.printStackTrace();
          }
      }
        else
      {
            Toast("No more audio, Go forward");
        }

    }
    /**
     * Shows a short toast centred on the screen instead of at the default bottom position.
     */
    public void Toast(String msj)
    {
        Toast toast = Toast.makeText(getApplicationContext(), msj, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns 0 unless audio is playing. While idle or paused, a refresh would therefore set the
     * bar's maximum to 0 and show 00:00.
     */
    public int getDuration() {
        if (mp.isPlaying())
            return mp.getDuration();
        else
            return 0;
    }
    /**
     * Returns the playback position in milliseconds while playing, otherwise 0.
     */
    public int getCurrentPosition() {
        if (mp.isPlaying())
            return mp.getCurrentPosition();
        else
            return 0;
    }
    /**
     * pos is in milliseconds, the same unit the seek bar uses, since updatePosition sets its max
     * to the duration.
     */
    public void seekTo(int pos) {
        mp.seekTo(pos);
    }
    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seeks only during a user drag, so the progress updates that updatePosition makes
            // don't loop back into the player.
            if(isMovingSeekBar)
            {
                seekTo(progress);
                Log.i("OnSeekBarChangeListener", "onProgressChanged");
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            hideMenu();
            isMovingSeekBar = true;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isMovingSeekBar = false;
        }
    };
    /**
     * Copies the player's position and duration into the seek bar and the two time labels.
     */
    private void updatePosition() {
        // Removing any pending callback first keeps at most one refresh queued, however often this
        // is called. Each call then reschedules itself every UPDATE_FREQUENCY ms until pause() or
        // onDestroy() removes it.
        handler.removeCallbacks(updatePositionRunnable);
        seekbar.setProgress(getCurrentPosition());
        seekbar.setMax(getDuration());
        displaycurrent_time.setText(getTimeString(getCurrentPosition()));
        displaytotal_time.setText(getTimeString(getDuration()));
        handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
    }
    /**
     * STREAM_MUSIC puts playback under the media volume controls.
     */
    public void initMusicPlayer() {
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
    }
    /**
     * Advances past topics whose files are missing. With 5 topics and topic 2 finished,
     * current_pos becomes 3; if topic 3 is missing it becomes 4; if topic 4 exists it is saved and
     * played. If topic 4 were also missing, current_pos would reach 5 and the check below ends
     * playback. The parameter is the field's player, since only that player registers this
     * listener.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        mp.reset();
        if(current_pos<topicslist.size()) {
            if (current_pos + 1 < topicslist.size()) {
                current_pos += 1;
                // skip topics whose audio file is missing and play the next available one
                for (int i = current_pos; i < topicslist.size(); i++) {
                    String data = topicslist.get(current_pos).getAudio_file();
                    File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + data + ".mp3");
                    if (!file.exists()) {
                        current_pos+=1;
                    } else {
                        SharedPreferences pref = PreferenceManager
                                .getDefaultSharedPreferences(MainActivity2.this);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("Topic_cur_pos", current_pos);
                        editor.putInt("current_chap", Integer.parseInt(getcid));
                        editor.apply();
                        adapter2.notifyDataSetChanged();
                        String pathnext = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + data + ".mp3";

                        try {
                            mp.reset();
                            mp.setDataSource(pathnext);
                            mp.prepare();
                            mp.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                // Every later topic's file is missing: nothing plays.
                if (current_pos >= topicslist.size()) {
                    play_btn.setImageResource(R.drawable.play_btn);
                    Toast("No more audio");
                }
            } else {
                play_btn.setImageResource(R.drawable.play_btn);
                Toast("No more audio");
            }
        }
        else
        {
            Toast("No more audio");

        }

    }
    /**
     * Starts playback once prepared and builds an ongoing notification titled Playing, with the
     * current topic name, that opens MainActivity. FLAG_CLEAR_TOP reuses an existing instance by
     * closing the activities above it. FLAG_UPDATE_CURRENT refreshes a pending intent already made
     * with request code 0.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();

        Intent notIntent = new Intent(this, MainActivity.class);
        notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendInt = PendingIntent.getActivity(this, 0,
                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);

        builder.setContentIntent(pendInt)
                .setSmallIcon(R.drawable.play)
                .setTicker(topicslist.get(current_pos).getTopic_name()).setOngoing(true)
                .setContentTitle("Playing")
                .setContentText(topicslist.get(current_pos).getTopic_name());
        builder.build();
    }
    /**
     * Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion, which
     * moves on to the next available topic.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
    /**
     * Hours are shown only when there are any. For example, 3,725,000 ms gives hours 1, minutes 2,
     * seconds 5, which is shown as "1:02:05"; 125,000 ms is shown as "02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        // What is left after whole hours and minutes, divided by 1000, with any leftover
        // milliseconds dropped.
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (hours > 0)
            buf.append(hours).append(":");
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * Only restarts the refresh loop; it does not start the player.
     */
    public void start() {
        updatePosition();
    }

    /**
     * The flag is set before the player pauses, and the refresh loop is stopped so the labels stay
     * on the paused position.
     */
    public void pause() {
        playbackPaused = true;
        handler.removeCallbacks(updatePositionRunnable);
        mp.pause();
    }
/**
 * Closes the dropdown with the collapse animation only if it is showing; if it is already hidden,
 * nothing changes.
 */
public void hideMenu()
{
    if (drop_down_view.getVisibility() == View.VISIBLE) {
        drop_down_view.setAnimation(MenuUpAnim());
        drop_down_view.setVisibility(View.GONE);
    }
}
    /**
     * super finishes the activity, and the reset then stops audio at once instead of waiting for
     * onDestroy to release the player.
     */
    public void onBackPressed()
    {
        hideMenu();
        Log.d("CDA", "onBackPressed Called");
        super.onBackPressed();
        mp.reset();
    }
    @Override
    protected void onDestroy() {
        // Leaving by back, rotation or the system: the position refresh stops and the player is
        // released, so neither outlives the screen.
        handler.removeCallbacks(updatePositionRunnable);
        mp.release();
        super.onDestroy();
    }
    /**
     * Sends plain text through a chooser titled "Share via". The text is the app title, the given
     * link and a sign-off, each on its own line, and the subject is empty.
     */
    private void shareMsg1(String smsBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Qasas ul Anbiya Audio Book" +"\n" +smsBody + "\nExampleDev");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }
}
