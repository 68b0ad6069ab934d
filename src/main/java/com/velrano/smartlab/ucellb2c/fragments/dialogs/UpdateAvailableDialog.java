/*
 * Update prompt built from a download link and a version string passed through newInstance, with
 * the version formatted into the update_available title. Update checks WRITE_EXTERNAL_STORAGE. If
 * the permission is already granted it downloads at once. Otherwise it requests the permission and
 * downloads only when onRequestPermissionsResult reports it granted, and a denial leaves the
 * dialog open. Cancel only dismisses.
 */
package com.velrano.smartlab.ucellb2c.fragments.dialogs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;

/**
 * Tells that a newer version is available. "Update" downloads it through the host
 * MyVelranoActivity, after asking for storage access, since the file goes to public Downloads.
 */
public class UpdateAvailableDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code checked in onRequestPermissionsResult, so results for any other request are
     * ignored.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 2;

    TextView title;
    Button update, cancel;

    /**
     * Link and version are kept in the arguments Bundle. They are still there after the dialog is
     * recreated and are read back both for the title and when the download starts.
     */
    public static UpdateAvailableDialog newInstance(String link, String version) {
        UpdateAvailableDialog dialogFragment = new UpdateAvailableDialog();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putString("version", version);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.update_available_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        title = view.findViewById(R.id.title);
        title.setText(String.format(getResources().getString(R.string.update_available), getArguments().getString("version")));
        update = view.findViewById(R.id.update);
        update.setOnClickListener(this);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update:
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used, so the result is delivered to
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
                } else {
                    download();
                }
                break;
            case R.id.cancel:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0. Only the first result matters because a single permission is requested.
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        }
    }

    /**
     * The host activity must be a MyVelranoActivity, or the cast throws ClassCastException. The
     * link and version come from the arguments set in newInstance.
     */
    void download() {
        ((MyVelranoActivity) getActivity()).downloadApkAsyncTask(getArguments().getString("link"), getArguments().getString("version"));
        // Closes the dialog even if the activity state has already been saved, where a plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }
}
