/*
 * Keeps one LiveData per series detail, each typed as Object, so the screen that parses a series
 * can publish its values and every fragment sharing this ViewModel can observe them. Observers
 * receive Object and must cast it themselves. Only the setters change values, because the getters
 * return read-only LiveData.
 */
package com.mivonia.app.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The series that DetailActivity shows, shared with its fragments. Each set reaches the active
 * observers at once, so every genre set in a loop is seen.
 */
public class SharedViewModel extends ViewModel {
    /**
     * Every field is created without a value, so an observer registered before the first set is
     * not called until that set happens.
     */
    private final MutableLiveData<Object> message = new MutableLiveData<>();
    private final MutableLiveData<Object> title = new MutableLiveData<>();
    private final MutableLiveData<Object> score = new MutableLiveData<>();
    private final MutableLiveData<Object> status = new MutableLiveData<>();
    private final MutableLiveData<Object> author = new MutableLiveData<>();
    private final MutableLiveData<Object> genre = new MutableLiveData<>();
    private final MutableLiveData<Object> cover = new MutableLiveData<>();

    public void setMessage(Object value) {
        message.setValue(value);
    }

    public LiveData<Object> getMessage() {
        return message;
    }

    public void setTitle(Object value) {
        title.setValue(value);
    }

    public LiveData<Object> getTitle() {
        return title;
    }

    public void setScore(Object value) {
        score.setValue(value);
    }

    public LiveData<Object> getScore() {
        return score;
    }

    public void setStatus(Object value) {
        status.setValue(value);
    }

    public LiveData<Object> getStatus() {
        return status;
    }

    public void setAuthor(Object value) {
        author.setValue(value);
    }

    public LiveData<Object> getAuthor() {
        return author;
    }

    public void setGenre(Object value) {
        // setValue must run on the main thread; calling it from a background thread throws.
        genre.setValue(value);
    }

    public LiveData<Object> getGenre() {
        return genre;
    }

    public void setCover(Object value) {
        cover.setValue(value);
    }

    public LiveData<Object> getCover() {
        return cover;
    }
}
