/*
 * Pins the rules and error paths the main jobs rely on under Robolectric. It covers status kept by
 * chapter id, the splash when stored or offline, failed or offline downloads, a missing local ad,
 * the ends of the topic list, the saved topic and the time labels. Each test starts VendorServer
 * on stubs/book; serveOnly swaps it for one that serves only the named files. The media provider
 * records every source and reports the current value of duration, so a test can change the length
 * before it plays.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vendor.VendorServer;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A new empty folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    List<DataSource> played = new ArrayList<>();
    /**
     * Read each time a source is prepared, so setting it before play changes the length the app
     * sees.
     */
    int duration = 60000;

    @Before
    public void start() throws Exception {
        server = VendorServer.startAsProxy(new File("stubs/book"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Serves the sample book with only the given files of it. */
    void serveOnly(String... names) throws Exception {
        // The old server is stopped before one is started on the copied subset.
        server.stop(0);
        // Files.copy does not create parent folders, so "audio/…" zips need this folder first.
        new File(folder.getRoot(), "audio").mkdir();
        for (String name : names)
            Files.copy(new File("stubs/book", name).toPath(), new File(folder.getRoot(), name).toPath());
        server = VendorServer.startAsProxy(folder.getRoot());
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ServiceHandler.isOnline returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        // Fails with ClassCastException if id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The ids 3, 5 and 8 differ from the list positions, which makes matching by id visible.
     */
    @Test
    public void statusIsSetByChapterIdAndOnlyChaptersAtZeroAreLeftToDownload() {
        SqliteHelper db = new SqliteHelper(RuntimeEnvironment.getApplication());
        ArrayList<Chapters_List> chapters = new ArrayList<>();
        for (int id : new int[] {3, 5, 8}) {
            Chapters_List chapter = new Chapters_List();
            chapter.setId(id);
            chapter.setChapter_name("chapter " + id);
            chapter.setAudio_zip(id + ".zip");
            chapters.add(chapter);
        }
        db.addChaptersData(chapters);
        // Every chapter starts at status 0, so all three zips are still to download, in insertion
        // order.
        assertEquals(Arrays.asList("3.zip", "5.zip", "8.zip"), db.get_FullDownload_Audiodata());
        // Returns the rows changed: 1 for chapter id 5.
        assertEquals(1, db.updateAudioStatus(1, 5));
        // No chapter has id 2, so nothing changes even though position 2 exists.
        assertEquals(0, db.updateAudioStatus(1, 2));
        // Only chapters still at 0 are listed.
        assertEquals(Arrays.asList("3.zip", "8.zip"), db.get_FullDownload_Audiodata());
        assertEquals("1", db.getQasaul_data().get(1).getAudio_status());
    }

    @Test
    public void storedBookOpensTheChapterListAfterThreeSecondsWithoutTheServer() throws Exception {
        // A first run stores the book, so the next launch has data without the server.
        Host.openChapterList();
        server.stop(0);
        Activity splash = Host.launch().get();
        // Nothing starts within 2900 ms; after 200 ms more the list opens, so the delay lies
        // between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The stored book is kept, not cleared, when the server cannot be reached.
        assertEquals(3, new SqliteHelper(splash).getQasaul_data().size());
    }

    @Test
    public void emptyBookOfflineOffersTryAgainAndExit() throws Exception {
        // Offline with nothing stored, the splash cannot load the book and must ask the user.
        goOffline();
        Activity splash = Host.launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Connection Error", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click set off before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Try Again finishes the splash and starts SplashActivity anew.
        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        splash = Host.launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Exit finishes it with nothing started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void downloadOfflineShowsTheNetworkDialogUntilOk() throws Exception {
        MainActivity main = Host.openChapterList();
        goOffline();
        Host.tap(main.Chap_listview, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The offline notice is a custom Dialog with its own OK button, not an AlertDialog.
        assertFalse(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        // Closing the notice starts no download and opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aMissingZipEndsTheDownloadWithAToast() throws Exception {
        // Without 5.zip the fetch of chapter 5 fails.
        serveOnly("index.json", "localads.json", "audio/3.zip", "audio/8.zip");
        MainActivity main = Host.openChapterList();
        Host.download(main, 1, false);
        Host.waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals("Something wrong! Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // A failed download leaves the chapter's status at 0 and opens nothing.
        assertEquals("0", main.db.getQasaul_data().get(1).getAudio_status());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Cleared so the next waitFor waits for a new toast, not the old one.
        ShadowToast.reset();
        Host.download(main, 0, true);
        Host.waitFor(ShadowToast::getTextOfLatestToast);
        // The whole-book run ends after the failure with a toast and finishes the activity.
        assertTrue(main.isFinishing());
        ArrayList<Chapters_List> chapters = main.db.getQasaul_data();
        // 3.zip succeeds first and is marked; 5.zip fails; 8 stays at 0, and its missing audio
        // shows it was never unpacked.
        assertEquals("1", chapters.get(0).getAudio_status());
        assertEquals("0", chapters.get(1).getAudio_status());
        assertEquals("0", chapters.get(2).getAudio_status());
        assertFalse(Host.audio("8_1.mp3").exists());
    }

    @Test
    public void noLocalAdShowsTextInTheExitDialog() throws Exception {
        // Without localads.json there is no ad to show.
        serveOnly("index.json");
        MainActivity main = Host.openChapterList();
        main.onBackPressed();
        // The exit dialog then shows its text instead.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.hide_textview).getVisibility());
    }

    @Test
    public void theEndsOfTheTopicListAndMissingFilesAreToldOrSkipped() throws Exception {
        MainActivity2 topics = Host.openTopics(Host.openChapterList(), 1).get();
        topics.findViewById(R.id.playbutton).performClick();
        // Previous on the first topic only warns.
        topics.findViewById(R.id.previousbtn).performClick();
        assertEquals("No more audio, Go forward", ShadowToast.getTextOfLatestToast());
        Host.tap(topics.listview2, 2);
        assertEquals(JobsTest.mp3("5_3"), played.get(played.size() - 1));
        topics.findViewById(R.id.nextbtn).performClick();
        // Next on the last topic only warns.
        assertEquals("No more audio, it's Last topic", ShadowToast.getTextOfLatestToast());

        // Removes the middle topic's file.
        assertTrue(Host.audio("5_2.mp3").delete());
        Host.tap(topics.listview2, 0);
        topics.findViewById(R.id.nextbtn).performClick();
        // Next from topic 0 finds 5_2 missing and says so.
        assertEquals("Audio not found", ShadowToast.getTextOfLatestToast());
        Host.tap(topics.listview2, 0);
        // When 5_1 ends by itself, the missing 5_2 is skipped and 5_3 plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(JobsTest.mp3("5_3"), played.get(played.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // When the last topic ends, the app says there is no more audio.
        assertEquals("No more audio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStartsAtTheSavedTopicOfThisChapterOnly() throws Exception {
        MainActivity main = Host.openChapterList();
        MainActivity2 topics = Host.openTopics(main, 1).get();
        // Playing topic 2 of chapter 5 saves that position.
        Host.tap(topics.listview2, 2);
        topics.onBackPressed();
        Host.tap(main.Chap_listview, 1); // downloaded now: it opens at once
        topics = Robolectric.buildActivity(MainActivity2.class, Host.nextStarted(main)).setup().get();
        topics.findViewById(R.id.playbutton).performClick();
        // Reopened, chapter 5 plays from the saved third topic.
        assertEquals(JobsTest.mp3("5_3"), played.get(played.size() - 1));
        topics.onBackPressed();

        MainActivity2 other = Host.openTopics(main, 0).get();
        other.findViewById(R.id.playbutton).performClick();
        // Chapter 3 starts at its first topic: the saved position applies only to the chapter it
        // was saved with.
        assertEquals(JobsTest.mp3("3_1"), played.get(played.size() - 1));
    }

    @Test
    public void timeLabelsShowHoursOnlyWhenThereAreAnyAndFollowADrag() throws Exception {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, so the total reads 1:02:05.
        duration = 3725000;
        MainActivity2 topics = Host.openTopics(Host.openChapterList(), 1).get();
        topics.findViewById(R.id.playbutton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1:02:05", text(topics, R.id.totaldur));
        // One second in there are no hours, so only mm:ss shows.
        assertEquals("00:01", text(topics, R.id.currntPos));

        SeekBar seek = topics.findViewById(R.id.seek);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // A drag sets the bar to 125000 ms, which the app applies when the touch ends.
        seek.setProgress(125000);
        drag.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second later the position is 126000 ms, shown as 02:06.
        assertEquals("02:06", text(topics, R.id.currntPos));
        // The bar follows the player from the new position, here 126000.
        assertEquals(125000 + 1000, seek.getProgress());
    }
}
