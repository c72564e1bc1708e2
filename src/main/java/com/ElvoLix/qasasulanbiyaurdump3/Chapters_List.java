/*
 * Holds one chapter's numeric id, name, audio zip file name, audio status string and its Topics
 * list, each set and read through a matching setter and getter with no checks.
 */
package com.ElvoLix.qasasulanbiyaurdump3;

import java.util.ArrayList;

public class Chapters_List {
    private int id;
    private String chapter_name;
    private String audio_zip;
    /**
     * A status of "1" shows the enabled icon in the list, and "0" makes a tap in MainActivity
     * offer a download.
     */
    private String audio_status;
    private ArrayList<Topics>topicsarray;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setTopicsarray(ArrayList<Topics>topicsarray){
        this.topicsarray=topicsarray;
    }
    public ArrayList<Topics> getTopicsarray(){
        return this.topicsarray;
    }
    public String getAudio_zip() {
        return audio_zip;
    }

    public void setAudio_zip(String audio_zip) {
        this.audio_zip = audio_zip;
    }

    public void setAudio_status(String audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status() {
        return audio_status;
    }
}
