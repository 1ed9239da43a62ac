package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.VideoInfo;

/**
 * Holder for one result; the reply, attachment and error slots start as null and are filled only
 * through their setters.
 */
public class ResultHolder implements Model {
    private String label;
    private long timestamp;
    private VideoInfo reply = null;
    private AudioInfo attachment = null;
    /**
     * Despite the name, this field holds an ImageInfo, just as reply holds a VideoInfo and
     * attachment holds an AudioInfo.
     */
    private ImageInfo error = null;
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

    public void setAttachment(AudioInfo attachment) {
        this.attachment = attachment;
    }

    public void setError(ImageInfo error) {
        this.error = error;
    }

    public void setReply(VideoInfo reply) {
        this.reply = reply;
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

    public AudioInfo getAttachment() {
        return attachment;
    }

    public VideoInfo getReply() {
        return reply;
    }

    public ImageInfo getError() {
        return error;
    }
}
