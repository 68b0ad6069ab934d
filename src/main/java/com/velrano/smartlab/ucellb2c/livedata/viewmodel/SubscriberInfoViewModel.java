/*
 * Loads subscriber information for one phone number from the repository as LiveData, and also
 * offers a data-binding ObservableField for the same entity type. The two are not linked in this
 * class, so a caller observing getObservableSubscriberInfo must pass each result to
 * setSubscriberInfo for bound views to change. The Factory gets the repository from the
 * AppController and keeps the phone number.
 */
package com.velrano.smartlab.ucellb2c.livedata.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;

import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.livedata.DataRepository;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;

public class SubscriberInfoViewModel extends AndroidViewModel {

    /**
     * This field is public so binding layouts can read it directly, and it starts empty, so get
     * returns null until setSubscriberInfo runs.
     */
    public ObservableField<SubscriberInfoEntity> subscriberInfoEntityObservableField = new ObservableField<>();
    private final String phone;
    private final LiveData<SubscriberInfoEntity> mObservableSubscriberInfo;

    public SubscriberInfoViewModel(@NonNull Application application, final DataRepository repository, String phone) {
        super(application);
        this.phone = phone;
        mObservableSubscriberInfo = repository.loadSubscriberInfo(phone);
    }

    public LiveData<SubscriberInfoEntity> getObservableSubscriberInfo() {
        return mObservableSubscriberInfo;
    }

    /**
     * ObservableField notifies bound views only when the new reference differs from the one it
     * already holds.
     */
    public void setSubscriberInfo(SubscriberInfoEntity subscriber) {
        this.subscriberInfoEntityObservableField.set(subscriber);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application mApplication;
        private final String phone;
        private final DataRepository mRepository;

        public Factory(@NonNull Application application, String phone) {
            mApplication = application;
            this.phone = phone;
            mRepository = ((AppController) application).getRepository();
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SubscriberInfoViewModel(mApplication, mRepository, phone);
        }
    }
}
