/*
 * Mutable holder for one result that pairs a label, a timestamp, a command message and free-text
 * value and extra fields with optional video, audio or image details. Each accessor only reads or
 * replaces its own field.
 */
package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.VideoInfo;

/**
 * Holder for one result; the video, audio and image slots start as null and are filled only
 * through their setters.
 */
public class ResultHolder implements Model {
    private String label;
    /**
     * Primitive, so it reads 0 rather than null until setTimestamp is called, while every other
     * field reads null until it is set.
     */
    private long timestamp;
    private VideoInfo video = null;
    private AudioInfo audio = null;
    private ImageInfo image = null;
    /**
     * getCommand returns the same Message2 reference that was passed to setCommand.
     */
    private Message2 command;
    private String value;
    private String extra;

    public String getLabel() {
        return label;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCommand(Message2 command) {
        this.command = command;
    }

    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Message2 getCommand() {
        return command;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public AudioInfo getAudio() {
        return audio;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public ImageInfo getImage() {
        return image;
    }
}
