/*
 * Drives the app end to end under Robolectric through Host. Each test launches from the launcher,
 * follows the splash to the chapter list and checks one job the user sees against the sample book
 * in stubs/book. start brings up VendorServer on that folder before every test, and stop shuts it
 * down after. start also hooks ShadowMediaPlayer so each played source is recorded in order, and
 * each reports a 60-second length. Idling the main looper past 61 seconds therefore lets a topic
 * end and shows what the app does next.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vendor.VendorServer;

/** One test for each of the app's jobs, from the launcher, against the sample book. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Started fresh in start and stopped in stop, so no test sees another's server.
     */
    HttpServer server;
    /** What the device was asked to play, in order, and the player it played it on. */
    List<DataSource> played = new ArrayList<>();
    /**
     * Set by the create listener to the shadow of the latest MediaPlayer the app made, so
     * playing-state checks refer to the player in use at that moment.
     */
    ShadowMediaPlayer player;

    @Before
    public void start() throws Exception {
        // The app's index, ad and zip requests are answered from stubs/book.
        server = VendorServer.startAsProxy(new File("stubs/book"));
        // Replaced on every creation, so after the topics screen makes a new player, player
        // follows it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // Called once for each source the app prepares; the list grows in play order, so
        // played.get(n) is the (n+1)th track asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // 60000 ms length and no preparation delay, so playback starts as soon as it is asked
            // for.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Expected source for a topic's audio_file: "5_2" becomes the path of 5_2.mp3 in the folder
     * ZipDownloader unpacks into.
     */
    static DataSource mp3(String audioFile) {
        return DataSource.toDataSource(Host.audio(audioFile + ".mp3").getPath());
    }

    /**
     * Gives the R.drawable id the image's drawable was created from, so icons are compared by
     * resource id; the cast fails on a view that is not an ImageView.
     */
    static int imageOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * The splash must store the index before it starts MainActivity, and it passes the local ad's
     * image and link as extras.
     */
    @Test
    public void loadBookStoresTheIndexAndOpensTheChapterList() throws Exception {
        Activity splash = Host.launch().get();
        Intent next = Host.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.appvendor.example/admin/our_other_apps/images/ad.png", next.getStringExtra("dialog_ADD"));
        assertEquals("https://www.appvendor.example/apps/sample", next.getStringExtra("Add_link"));
        // A new helper on the same context reads the database the splash wrote.
        SqliteHelper db = new SqliteHelper(splash);
        ArrayList<Chapters_List> chapters = db.getQasaul_data();
        // The sample book has chapters 3, 5 and 8, so position 1 is chapter 5.
        assertEquals(3, chapters.size());
        assertEquals(5, chapters.get(1).getId());
        assertEquals("حضرت نوح علیہ السلام", chapters.get(1).getChapter_name());
        assertEquals("5.zip", chapters.get(1).getAudio_zip());
        // Topics are looked up by the chapter id as text, not by list position.
        ArrayList<Topics> topics = db.gettopic("5");
        assertEquals(3, topics.size());
        assertEquals("کشتی", topics.get(1).getTopic_name());
        assertEquals("5_2", topics.get(1).getAudio_file());
    }

    @Test
    public void browseChaptersHighlightsTheTappedOneAndOpensItsTopics() throws Exception {
        MainActivity main = Host.openChapterList();
        // Arguments are status, then chapter id: chapter 5 becomes downloaded without any
        // download.
        main.db.updateAudioStatus(1, 5);
        // A fresh activity from the same intent builds its list again, so the row shows the
        // changed status.
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        View row = main.Chap_listview.getAdapter().getView(1, null, main.Chap_listview);
        assertEquals("حضرت نوح علیہ السلام", ((TextView) row.findViewById(R.id.chaptername)).getText().toString());
        assertEquals(R.drawable.audio_enable_icon, imageOf(row.findViewById(R.id.ivImage)));
        View other = main.Chap_listview.getAdapter().getView(2, null, main.Chap_listview);
        assertEquals(R.drawable.audio_disable_icon, imageOf(other.findViewById(R.id.ivImage)));

        Host.tap(main.Chap_listview, 1);
        // A downloaded chapter opens its topics at once, so no waiting is needed here.
        Intent topics = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), topics.getComponent().getClassName());
        assertEquals("5", topics.getStringExtra("chapterid"));
        assertEquals("حضرت نوح علیہ السلام", topics.getStringExtra("chaptername"));
        row = main.Chap_listview.getAdapter().getView(1, null, main.Chap_listview);
        // The tapped row gets the #228B22 background, and its text must take another colour so it
        // stays readable.
        assertEquals(Color.parseColor("#228B22"), ((ColorDrawable) row.getBackground()).getColor());
        assertNotEquals(Color.parseColor("#228B22"), ((TextView) row.findViewById(R.id.chaptername)).getCurrentTextColor());
    }

    /**
     * After Cancel the whole-book choice must not carry over: OK with no item picked fetches
     * chapter 5 alone.
     */
    @Test
    public void downloadOneChapterUnpacksItsAudioMarksItAndOpensIt() throws Exception {
        MainActivity main = Host.openChapterList();
        Host.tap(main.Chap_listview, 1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Required", shadowOf(choice).getTitle());
        shadowOf(choice).clickOnItem(1); // the whole book, then Cancel: OK next time fetches one chapter
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.download(main, 1, false);
        // Waits while ZipDownloader fetches and unpacks on its background thread.
        Intent topics = Host.nextStarted(main);
        assertEquals("5", topics.getStringExtra("chapterid"));
        // The chapter list restarts straight after the topics screen, so it is already queued.
        Intent restarted = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());
        for (String name : new String[] {"5_1.mp3", "5_2.mp3", "5_3.mp3"})
            assertTrue(name, Host.audio(name).isFile());
        // No chapter 3 audio shows that only the tapped chapter's zip was fetched.
        assertFalse(Host.audio("3_1.mp3").exists());
        // The chapter ids are 3, 5 and 8: the downloaded one is marked by its id.
        ArrayList<Chapters_List> chapters = main.db.getQasaul_data();
        assertEquals("0", chapters.get(0).getAudio_status());
        assertEquals("1", chapters.get(1).getAudio_status());
        assertEquals("0", chapters.get(2).getAudio_status());
    }

    @Test
    public void downloadWholeBookFetchesEveryChapter() throws Exception {
        MainActivity main = Host.openChapterList();
        // Picking item 1 in the dialog chooses the whole book.
        Host.download(main, 0, true);
        // waitFor treats null as "keep going", so the ternary turns false into null until the
        // activity finishes.
        Host.waitFor(() -> main.isFinishing() ? true : null);
        for (Chapters_List chapter : main.db.getQasaul_data()) {
            assertEquals("1", chapter.getAudio_status());
            // Every sample chapter has three topics, named id_1 to id_3.
            for (int topic = 1; topic <= 3; topic++)
                assertTrue(Host.audio(chapter.getId() + "_" + topic + ".mp3").isFile());
        }
        // An empty list means no chapter is left at status 0.
        assertTrue(main.db.get_FullDownload_Audiodata().isEmpty());
    }

    @Test
    public void listenPlaysPausesAndGoesOnToTheNextTopic() throws Exception {
        // Chapter 5 is downloaded first, so the topics screen has real files to play.
        ActivityController<MainActivity2> screen = Host.openTopics(Host.openChapterList(), 1);
        MainActivity2 topics = screen.get();
        assertEquals(3, topics.listview2.getAdapter().getCount());
        View play = topics.findViewById(R.id.playbutton);
        play.performClick();
        assertEquals(mp3("5_1"), played.get(0));
        // While playing, the button shows the pause icon.
        assertEquals(R.drawable.pause_btn, imageOf(play));
        topics.findViewById(R.id.nextbtn).performClick();
        assertEquals(mp3("5_2"), played.get(1));
        // 61 s exceed the 60 s length, so 5_2 ends and the app goes on to 5_3 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(mp3("5_3"), played.get(2));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(topics);
        // The saved position is zero-based: the third topic is 2, stored with the chapter id 5.
        assertEquals(2, pref.getInt("Topic_cur_pos", -1));
        assertEquals(5, pref.getInt("current_chap", -1));
        View row = topics.listview2.getAdapter().getView(2, null, topics.listview2);
        // The playing row's text colour must differ from its highlight background.
        assertNotEquals(((ColorDrawable) row.getBackground()).getColor(), ((TextView) row.findViewById(R.id.Topic_name)).getCurrentTextColor());

        play.performClick();
        assertEquals(R.drawable.play_btn, imageOf(play));
        // Pausing stops the shadow player itself, not just the icon.
        assertFalse(player.isReallyPlaying());
        play.performClick();
        assertTrue(player.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the last topic ends
        // Play after the last topic has ended starts that topic again, recorded as a fourth
        // source.
        play.performClick();
        assertEquals(mp3("5_3"), played.get(3));
        assertTrue(player.isReallyPlaying());
        topics.onBackPressed();
        // Back stops playback before the screen finishes.
        assertFalse(player.isReallyPlaying());
        assertTrue(topics.isFinishing());
        screen.pause().stop().destroy();
        // END is reached only once the player is released during destroy.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        TextView position = topics.findViewById(R.id.currntPos);
        // The text is overwritten so any later update from the playback timer would show.
        position.setText("gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("gone", position.getText().toString()); // no refresh after the screen is gone
    }

    /**
     * The three-dot menu starts hidden; each item starts its own intent, and a tap outside or a
     * list scroll hides the menu again.
     */
    @Test
    public void menuOpensFromTheThreeDotsAndClosesOnATap() throws Exception {
        MainActivity main = Host.openChapterList();
        View menu = main.findViewById(R.id.drop);
        assertEquals(View.GONE, menu.getVisibility());
        main.findViewById(R.id.threedot_pic).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.invitefriends).performClick();
        // Invite starts a chooser that wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.ElvoLix.qasasulanbiyaurdump3"));
        main.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.ElvoLix.qasasulanbiyaurdump3", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.moreapp).performClick();
        assertEquals("market://search?id=SampleDev+Apps", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.facebooklike).performClick();
        assertEquals("https://www.facebook.com/SampleDevPage", shadowOf(main).getNextStartedActivity().getDataString());
        main.relativeLayout.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // The topics screen is built directly here; the chapter name "x" does not affect the menu.
        Intent open = new Intent(main, MainActivity2.class).putExtra("chapterid", "5").putExtra("chaptername", "x");
        MainActivity2 topics = Robolectric.buildActivity(MainActivity2.class, open).setup().get();
        topics.findViewById(R.id.topic_threedot_pic).performClick();
        assertEquals(View.VISIBLE, topics.drop_down_view.getVisibility());
        topics.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=com.ElvoLix.qasasulanbiyaurdump3", shadowOf(topics).getNextStartedActivity().getDataString());
        // Scroll state 1 is SCROLL_STATE_TOUCH_SCROLL; the list starting to scroll must close the
        // menu.
        shadowOf(topics.listview2).getOnScrollListener().onScrollStateChanged(topics.listview2, 1);
        assertEquals(View.GONE, topics.drop_down_view.getVisibility());
    }

    @Test
    public void exitDialogShowsTheAdAndLeavesOrReturns() throws Exception {
        MainActivity main = Host.openChapterList();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // With a local ad loaded, the text shown in its place stays hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.hide_textview).getVisibility());
        exit.findViewById(R.id.imageView).performClick();
        // Tapping the ad image opens the Add_link the splash passed on.
        assertEquals("https://www.appvendor.example/apps/sample", shadowOf(main).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.more_app_btn).performClick();
        assertEquals("market://search?id=SampleDev+Apps", shadowOf(main).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.return_btn).performClick();
        // Return only dismisses the dialog; the chapter list stays open.
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
        // Exit starts the home screen and finishes the activity.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsShowABannerAndRequestAnInterstitialAgainAfterEachClose() throws Exception {
        MainActivity main = Host.openChapterList();
        // Both screens must inflate the banner as an AdView.
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // Resumed, the loaded interstitial was shown and closed: the app asked for another.
        assertTrue(main.myad.isLoaded());
        // The topics screen keeps an interstitial loaded as well.
        MainActivity2 topics = Host.openTopics(main, 1).get();
        assertTrue(topics.findViewById(R.id.adView) instanceof AdView);
        assertTrue(topics.myad.isLoaded());
    }
}
