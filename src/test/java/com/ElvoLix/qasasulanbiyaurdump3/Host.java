package com.ElvoLix.qasasulanbiyaurdump3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.Supplier;

/** Runs the app as its host would: from the manifest's launcher, on the main looper. */
class Host {

    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launcher).setup();
    }

    /** Runs the main looper, while background work goes on, until value gives non-null. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null)
                return result;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The activity that activity starts next, once it does. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Launches the app and follows the splash to the chapter list. */
    static MainActivity openChapterList() throws Exception {
        Intent next = nextStarted(launch().get());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Taps the row at position, as a finger on the list would. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps a chapter still to download and answers the download dialog with OK. */
    static void download(MainActivity main, int position, boolean wholeBook) {
        tap(main.Chap_listview, position);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        if (wholeBook)
            shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Downloads the chapter at position alone and opens the topics screen it leads to. */
    static ActivityController<MainActivity2> openTopics(MainActivity main, int position) throws Exception {
        download(main, position, false);
        Intent topics = nextStarted(main); // then the chapter list, restarted
        return Robolectric.buildActivity(MainActivity2.class, topics).setup();
    }

    /** A file in the folder that the app keeps the chapters' mp3s in. */
    static File audio(String name) {
        return new File(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.ElvoLix.qasasulanbiyaurdump3/files/.qa/" + name);
    }
}
