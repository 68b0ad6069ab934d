/*
 * Holds a lazily created MutableLiveData list of sessions that callers both fill and observe, and
 * it holds no value until someone sets one.
 */
package com.velrano.smartlab.ucellb2c.livedata.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.velrano.smartlab.ucellb2c.model.Session;

import java.util.List;

public class SessionViewModel extends ViewModel {
    private MutableLiveData<List<Session>> sessionMutableLiveData;

    public MutableLiveData<List<Session>> getSessionMutableLiveData() {
        if (sessionMutableLiveData == null) {
            sessionMutableLiveData = new MutableLiveData<>();
        }
        return sessionMutableLiveData;
    }
}
