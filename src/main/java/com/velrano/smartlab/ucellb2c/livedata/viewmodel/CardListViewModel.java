/*
 * View model holding a card list as LiveData whose value starts as null. Callers both publish
 * lists into it and observe it through getCards.
 */
package com.velrano.smartlab.ucellb2c.livedata.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.velrano.smartlab.ucellb2c.model.Card;

import java.util.List;

public class CardListViewModel extends ViewModel {

    private MutableLiveData<List<Card>> mutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Card>> getCards() {
        return mutableLiveData;
    }
}
