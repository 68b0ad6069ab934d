/*
 * View model holding one Detalization object whose start and finish dates are edited in place.
 */
package com.velrano.smartlab.ucellb2c.livedata.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.velrano.smartlab.ucellb2c.model.Detalization;

import java.util.Calendar;

public class DetalizationViewModel extends ViewModel {

    private MutableLiveData<Detalization> observableDetalization = new MutableLiveData<>();

    public MutableLiveData<Detalization> getDetalization() {
        // Creates the Detalization lazily on the first call. setValue must run on the main thread.
        if (observableDetalization.getValue() == null)
            observableDetalization.setValue(new Detalization());
        return observableDetalization;
    }

    public void setFinishDate(Calendar newFinishDate) {
        // Requires getDetalization to have run first, since the value starts null. Changing the
        // object in place sends observers no notification.
        observableDetalization.getValue().setFinishDate(newFinishDate);
    }

    public void setStartDate(Calendar newStartDate) {
        observableDetalization.getValue().setStartDate(newStartDate);
    }

}
