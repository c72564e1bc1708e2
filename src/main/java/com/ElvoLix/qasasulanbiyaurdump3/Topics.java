package com.ElvoLix.qasasulanbiyaurdump3;

/**
 * Topic record of one chapter: filled from the index JSON, stored and read by SqliteHelper.
 * audio_file is the mp3's name without ".mp3" in the audio folder.
 */
public class Topics {
    private String idTopic;
    private String cid;
    private String topic_name;
    private String audio_file;

    public void setIdTopic(String idTopic) {
        this.idTopic = idTopic;
    }

    public String getIdTopic() {
        return idTopic;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public String getAudio_file() {
        return audio_file;
    }
}
