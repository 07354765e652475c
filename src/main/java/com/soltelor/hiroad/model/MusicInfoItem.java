/*
 * Holds one music track's id, name, path, play progress and State, all changed through setters,
 * along with a taskId. The toString output lists every field except taskId.
 */
package com.soltelor.hiroad.model;

import java.io.Serializable;

public class MusicInfoItem implements Serializable {
    private float playProgress;
    private String musicPath;
    private long musicId;
    /**
     * Starts as STOP, so a new item reports STOP until setState is called.
     */
    private State state = State.STOP;
    private long taskId;

    public long getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    public State getState() {
        return state;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setPlayProgress(float playProgress) {
        this.playProgress = playProgress;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Declared below the accessors that use it, which Java allows for fields; it stays null until
     * setMusicName is called.
     */
    private String musicName;

    @Override
    public String toString() {
        return "MusicInfoItem{" +
                "playProgress=" + playProgress +
                ", musicPath='" + musicPath + '\'' +
                ", musicId=" + musicId +
                ", state=" + state +
                ", musicName='" + musicName + '\'' +
                '}';
    }

    /**
     * The three states an item can hold; toString prints the constant's name.
     */
    public enum State{
        START,
        PAUSE,
        STOP
    }
}
