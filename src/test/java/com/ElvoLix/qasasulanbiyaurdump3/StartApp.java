package com.ElvoLix.qasasulanbiyaurdump3;

import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import vendor.VendorServer;

/**
 * Starts the app in its host, Robolectric, against the stand-in vendor server with the sample
 * book, and prints the chapter list it reaches: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = VendorServer.startAsProxy(new File("stubs/book"));
        try {
            MainActivity main = Host.openChapterList();
            ListAdapter chapters = main.Chap_listview.getAdapter();
            System.out.println("Chapter list of " + main.getString(R.string.app_name) + ":");
            for (int i = 0; i < chapters.getCount(); i++) {
                Chapters_List chapter = (Chapters_List) chapters.getItem(i);
                System.out.println("  " + chapter.getId() + "  " + chapter.getChapter_name()
                        + "  audio " + ("1".equals(chapter.getAudio_status()) ? "downloaded" : "to download"));
            }
        } finally {
            server.stop(0);
        }
    }
}
