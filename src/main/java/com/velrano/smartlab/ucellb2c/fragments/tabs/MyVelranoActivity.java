/*
 * Hosts every screen of the app in one activity, with a content container and a bottom navigation
 * container, and turns numeric codes sent by fragments into fragment replacements. On creation,
 * init must run first because it registers the local broadcast receiver and assigns the fragment
 * manager that all routing uses; entranceStack then picks the first screen from the lock, PIN,
 * login and language state. Intents that reach a running instance go through catchReceivers. Two
 * inner download tasks fetch a statement file or an update package into the public Downloads
 * folder and report progress through a notification. The shared flags isActive and mSaveInstance
 * follow the lifecycle and decide whether the back stack may be cleared and whether a dialog may
 * be shown.
 */
package com.velrano.smartlab.ucellb2c.fragments.tabs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velrano.smartlab.ucellb2c.R;
import com.velrano.smartlab.ucellb2c.controller.AppController;
import com.velrano.smartlab.ucellb2c.controller.DeviceDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.LocaleHelper;
import com.velrano.smartlab.ucellb2c.controller.VelranoBroadcastReceiver;
import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.controller.network.Constants;
import com.velrano.smartlab.ucellb2c.controller.network.RequestHelper;
import com.velrano.smartlab.ucellb2c.fragments.AuthenticationFragment;
import com.velrano.smartlab.ucellb2c.fragments.BottomNavigationViewFragment;
import com.velrano.smartlab.ucellb2c.fragments.LockEntranceFragment;
import com.velrano.smartlab.ucellb2c.fragments.MainIntroductionFragment;
import com.velrano.smartlab.ucellb2c.fragments.NoInternetFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetLangFragment;
import com.velrano.smartlab.ucellb2c.fragments.SetPinFragment;
import com.velrano.smartlab.ucellb2c.fragments.UseFingerPrintFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.ExcellentDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.LoadingDialogFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.TermsFragment;
import com.velrano.smartlab.ucellb2c.fragments.dialogs.UpdateAvailableDialog;
import com.velrano.smartlab.ucellb2c.fragments.payments.FillBalancePaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.payments.SetPinPaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.payments.SignUpPaymentFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.BalansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.MyVelranoFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.RequestDetalizationFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.ServiceCategoriesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.myucellnavigation.VelranoServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.AllNewsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.ComparePlansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.DataPacketFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.NewsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlanDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansAndServicesFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PlansFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PromotionDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.PromotionsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.RoumingFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.plansandservicesnavigation.ServicesDefinition;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.ActiveSessionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.ChangeLangFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.LockNumberFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.MailFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.NumbersFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.SettingsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.settingsnavigation.SmsNotificationFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.AboutFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.ConversationDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.MyConversationFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.QuestionsDefinitionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.QuestionsFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.RequestSupportFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.SolutionFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.SupportFragment;
import com.velrano.smartlab.ucellb2c.fragments.tabs.supportnavigation.UsefullInformationFragment;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationResetState;
import com.velrano.smartlab.ucellb2c.listener.BottomNavigationVisibility;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivity;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithData;
import com.velrano.smartlab.ucellb2c.listener.ForwardToActivityWithDataTitle;
import com.velrano.smartlab.ucellb2c.listener.ForwardToCompareFragment;
import com.velrano.smartlab.ucellb2c.listener.ForwardToFragment;
import com.velrano.smartlab.ucellb2c.listener.PaymentForwarded;
import com.velrano.smartlab.ucellb2c.listener.ProgressBarListener;
import com.velrano.smartlab.ucellb2c.listener.SetPinLintener;
import com.velrano.smartlab.ucellb2c.listener.ShowServiceDefinitionDataListener;
import com.velrano.smartlab.ucellb2c.model.Services;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragments call back into the activity through these interfaces. Each callback passes a code,
 * sometimes with extra data, and the activity maps it to a fragment and an animation in
 * setFragmentTransaction.
 */
public class MyVelranoActivity extends AppCompatActivity implements ForwardToActivity, BottomNavigationVisibility,
        ForwardToActivityWithData, ForwardToCompareFragment, BottomNavigationResetState,
        ProgressBarListener, ForwardToFragment, ForwardToActivityWithDataTitle,
        ShowServiceDefinitionDataListener,
        SetPinLintener, PaymentForwarded{


    /**
     * Enter and exit animation resources; setFragmentTransaction picks a pair of these from the
     * Animation value it is given.
     */
    private static final int ANIM_RES_FADE_IN = R.anim.fade_in;
    private static final int ANIM_RES_FADE_OUT = R.anim.fade_out;
    private static final int ANIM_RES_SLIDE_IN_BOTTOM = R.anim.slide_in_bottom;
    private static final int ANIM_RES_SLIDE_IN_RIGHT = R.anim.slide_in_right;
    private static final int ANIM_RES_SLIDE_OUT_BOTTOM = R.anim.slide_out_bottom;
    private static final int ANIM_RES_SLIDE_OUT_RIGHT = R.anim.slide_out_right;

    /**
     * Static, so one map is shared across activity instances. init replaces it with a fresh empty
     * map on every creation, which drops any entries put there by an earlier instance.
     */
    public static HashMap<String,RequestHelper> requestHelperHashMap;

    public static Boolean updateAfterNumberChanged = false;
    /**
     * init sets this back to true each time the activity is created.
     */
    public static Boolean firstUpdate = true;
    public static String pin = "";


    /**
     * Called from init on every onCreate. The log line includes the current Calendar so repeated
     * initialisations can be told apart in the log.
     */
    void initRequestHelperHashMap(){
        Logger.i("REQUEST_HELPER", "INITIALIAZING " + Calendar.getInstance().toString());
        requestHelperHashMap = new HashMap<>();
    }

  /**
   * Wraps the base context in the language stored in DeviceDataPreferences before any resources
   * load, so layouts and strings inflated later use that language and not the system default.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    Logger.i("MY_VELRANO_ACTIVITY", "ATTACH_BASE_CONTEXT");
    super.attachBaseContext(LocaleHelper.setLocale(newBase, DeviceDataPreferences.getLang()));
  }

  /**
   * A configuration change can bring back the system locale, so the stored language is applied
   * again to the base context after the framework has handled the change.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Logger.i("MY_VELRANO_ACTIVITY", "onConfigurationChanged");
    super.onConfigurationChanged(newConfig);
    LocaleHelper.setLocale(getBaseContext(), DeviceDataPreferences.getLang());
  }

    /**
     * Assigned at the end of init. setFragmentTransaction, clearBackStack, forwardTo and
     * onBackPressed all read it, so none of them may run before init.
     */
    FragmentManager fragmentManager;
    /**
     * True from onResume until onPause. It starts as true so that routing during onCreate can
     * still clear the back stack before the first onResume.
     */
    Boolean isActive = true;
    /**
     * Called once from onCreate, before entranceStack. The receiver is registered and the loading
     * dialog is created before the fragment manager is assigned. The later steps and callbacks
     * depend on all three.
     */
    void init(){
        firstUpdate = true;
        initRequestHelperHashMap();
        registerReceiver();

        loadingDialogFragment = new LoadingDialogFragment();

        // Adds one line of device build details to the Crashlytics log on each creation, so crash
        // reports carry the brand, model and SDK level.
        Crashlytics.log(Log.INFO, "DEVICE_INFO",
                "09-02-2018"+
                "/BRAND:"+Build.BRAND+"/"+
                "DEVICE:" + Build.DEVICE+"/"+
                "VERSION:" + Build.VERSION.SDK_INT + "/"+
                "FINGERPRINT:" + Build.FINGERPRINT+"/"+
                "MANUFACTURER:" + Build.MANUFACTURER+"/"+
                "MODEL:" + Build.MODEL+"/"+
                "PRODUCT:" + Build.PRODUCT);

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Kept as fields so onDestroy can unregister the same receiver from the same manager that
     * registered it.
     */
    VelranoBroadcastReceiver velranoBroadcastReceiver;
  LocalBroadcastManager localBroadcastManager;
    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the same manager
     * inside this process reach the receiver. How each action is handled lives in
     * VelranoBroadcastReceiver.
     */
    void registerReceiver(){
        velranoBroadcastReceiver = new VelranoBroadcastReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // The filter lists seven actions. catchReceivers handles only auth_needed,
        // prepaid_required and update_required when they arrive as activity intents.
        filter.addAction("com.velrano.smartlab.ucellb2c.no_internet");
        filter.addAction("com.velrano.smartlab.ucellb2c.error_message");
        filter.addAction("com.velrano.smartlab.ucellb2c.auth_needed");
        filter.addAction("com.velrano.smartlab.ucellb2c.lock_screen");
        filter.addAction("com.velrano.smartlab.ucellb2c.prepaid_required");
        filter.addAction("com.velrano.smartlab.ucellb2c.update_required");
        filter.addAction("com.velrano.smartlab.ucellb2c.update_auth_token_required");
        localBroadcastManager.registerReceiver(
                velranoBroadcastReceiver,
                filter
        );
    }

    /**
     * The null check covers an activity destroyed before init ran. In that case there is nothing
     * to unregister, and unregistering would otherwise be called on null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister receiver
        if(localBroadcastManager != null && velranoBroadcastReceiver != null)
        localBroadcastManager.unregisterReceiver(velranoBroadcastReceiver);
    }

    /**
     * One dialog instance is created in init and reused. showLoadingFragment and
     * closeLoadingFragment check isAdded on it, so it is never shown twice at once.
     */
    LoadingDialogFragment loadingDialogFragment;
    FrameLayout navigation;
    /**
     * The layout must provide R.id.container for screens and R.id.navigation for the bottom bar.
     * init must run before entranceStack because routing needs fragmentManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_velrano_layout);

        init();

        entranceStack();

        // The bottom bar is placed in its own container and is never added to the back stack, so
        // back presses only affect the content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.navigation, new BottomNavigationViewFragment()).commitAllowingStateLoss();
    }

    /**
     * Intents that reach an already running instance arrive here. The intent that created the
     * activity is not passed to catchReceivers.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        catchReceivers(intent);
    }

    /**
     * Shows the file name over the content container. The Open action launches a viewer for the
     * file, and a toast replaces the crash when no app on the device can open it.
     */
    void showSnackbar(final File fileLocation){
        Snackbar mSnackbar = Snackbar.make(findViewById(R.id.container),
                fileLocation.getName(),
                Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getResources().getString(R.string.open), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(getOpenDetalizationFileIntent(fileLocation));
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(MyVelranoActivity.this, R.string.not_fount_reader, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSnackbar.setActionTextColor(Color.WHITE);
        mSnackbar.show();
    }
    Intent getOpenDetalizationFileIntent(final File fileLocation){
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
        String type  = "text/csv";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".fileProvider",
                    fileLocation);
            Logger.d("FILE_LOC", fileLocation.getAbsolutePath()+ " string:" +fileLocation.toString()+" Uri:"+ fileUri);
            if(fileUri != null) {
                downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.setDataAndType(fileUri, type);
                // Read and write access to the content URI is granted to every package that can
                // handle the intent, because the chooser may pick any of them.
                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(
                        downloadIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getApplicationContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
            }
        } else {
            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            downloadIntent.setDataAndType(Uri.fromFile(fileLocation), type);
        }

        return downloadIntent;
    }

    /**
     * The three actions are checked in order. auth_needed clears the stack and opens
     * authentication. prepaid_required shows the "msg" extra in a dialog only when that extra
     * exists. update_required shows a fixed dialog. Any other action is logged and ignored. The
     * first two are matched ignoring case; update_required must match exactly.
     */
    void catchReceivers(Intent intent){
        // intents without an action carry nothing to handle
        if(intent == null || intent.getAction() == null) return;
        Logger.i("VELRANO_RECEIVER_A", intent.getAction());
        if(intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.velrano.smartlab.ucellb2c.auth_needed")){
            // The stack is cleared first, so the authentication screen becomes the only entry and
            // pressing back from it finishes the activity.
            clearBackStack();
            setFragmentTransaction(AuthenticationFragment.newInstance(0), true, Animation.MAIN);
        }
        else if(intent.getAction().equalsIgnoreCase("com.velrano.smartlab.ucellb2c.prepaid_required")){
            if(intent.hasExtra("msg")) createDialog(intent.getStringExtra("msg"));
        }
        else if(intent.getAction().equals("com.velrano.smartlab.ucellb2c.update_required")){
            createDialog(getResources().getString(R.string.update_required));
        }
    }

    /**
     * Shows the update prompt with the link and version. The dialog is shown through the fragment
     * manager, so it follows the activity lifecycle.
     */
    public void showUpdateDialog(String updateLink, String updateVersion){
        UpdateAvailableDialog.newInstance(updateLink, updateVersion)
                .show(getSupportFragmentManager(),"update_available");
    }
    /**
     * mSaveInstance is cleared before super.onResume, so dialogs requested while resuming are
     * allowed again.
     */
    @Override
    protected void onResume() {
        mSaveInstance = false;
        super.onResume();
        isActive = true;
    }

    /**
     * After this point clearBackStack does nothing until onResume runs again.
     */
    @Override
    protected void onPause() {
      super.onPause();
        isActive = false;
    }

    /**
     * Set in onSaveInstanceState and cleared in onResume. sendData code 8 checks it so that it
     * does not show its dialog while the state is saved.
     */
    Boolean mSaveInstance = false;
    /**
     * Replaces whatever is in R.id.container with the fragment. NON and FADE_IN give the same pair
     * as SLIDE_IN_RIGHT, and MAIN uses the fade-in resource for both enter and exit. Each entry is
     * added without a name, so entries can only be popped one at a time. commitAllowingStateLoss
     * lets routing happen after onSaveInstanceState without throwing, at the cost of the
     * transaction being lost if the activity is recreated.
     */
    public void setFragmentTransaction(Fragment fragment, Boolean addToBackStack, Animation animation) {

        int animEnter = ANIM_RES_SLIDE_IN_RIGHT;
        int animExit = ANIM_RES_SLIDE_OUT_RIGHT;

        switch(animation) {
            case NON: animEnter = ANIM_RES_SLIDE_IN_RIGHT; animExit = ANIM_RES_SLIDE_OUT_RIGHT; break;
            case SLIDE_IN_RIGHT: animEnter = ANIM_RES_SLIDE_IN_RIGHT; animExit = ANIM_RES_SLIDE_OUT_RIGHT; break;
            case SLIDE_IN_LEFT: animEnter = ANIM_RES_SLIDE_OUT_RIGHT; animExit = ANIM_RES_FADE_OUT; break;
            case SLIDE_IN_BOTTOM: animEnter = ANIM_RES_SLIDE_IN_BOTTOM; animExit = ANIM_RES_FADE_OUT; break;
            case FADE_IN: animEnter = ANIM_RES_SLIDE_IN_RIGHT; animExit = ANIM_RES_SLIDE_OUT_RIGHT; break;
            case MAIN: animEnter = ANIM_RES_FADE_IN; animExit = ANIM_RES_FADE_IN; break;
            // Every Animation constant has its own case, so this branch is reached only if a new
            // constant is added without a case. It then returns without any transaction.
            default: return;
        }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // When isAnimated is false the transaction runs without custom animations.
            if(isAnimated) {
                fragmentTransaction.setCustomAnimations(animEnter,animExit);
            }
            fragmentTransaction.replace(R.id.container, fragment);
            // With addToBackStack true the replacement counts toward getBackStackEntryCount, and
            // onBackPressed uses that count to decide between popping and finishing.
            if(addToBackStack) fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Marks that the state has been saved before delegating. From here until onResume, dialog code
     * checks this flag.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSaveInstance = true;
        super.onSaveInstanceState(outState);
    }



    /**
     * The checks run in priority order, and only the first one that matches picks the screen. An
     * active lock comes first, then PIN entry when the stored token has the PIN enabled, then the
     * home screen for a logged-in user, then the introduction after a language change, and finally
     * language selection for anyone not logged in.
     */
    void entranceStack() {
        if (DeviceDataPreferences.getLockedTime() != 0
                && Calendar.getInstance().getTimeInMillis() - DeviceDataPreferences.getLockedTime() < 30000L) {
            // The fragment receives the milliseconds left of the 30000 ms window. Example: a lock
            // 12000 ms ago passes 18000. An expired lock lets the start go on as if there were none.
            setFragmentTransaction(LockEntranceFragment.newInstance(30000L - (Calendar.getInstance().getTimeInMillis() - DeviceDataPreferences.getLockedTime())), true, Animation.NON);
        } else if ( UserDataPreferences.getAuthToken() != null && Utilities.isPinEnabled(UserDataPreferences.getAuthToken())) {
            // SetPinFragment receives mode 52 and state 0; what these values mean lies inside that
            // fragment.
            setFragmentTransaction(SetPinFragment.newInstance(52,0), true, Animation.MAIN);
        } else if (AppController.isLogIn()) {
            // The stack is cleared before the home screen is shown, so back from it finishes the
            // activity.
            clearBackStack();
            setFragmentTransaction(new MyVelranoFragment(), true, Animation.MAIN);
        } else if (DeviceDataPreferences.getLangChanged()) {
            setFragmentTransaction(new MainIntroductionFragment(), true, Animation.NON);
        } else if (!AppController.isLogIn()) {
            setFragmentTransaction(new SetLangFragment(), true, Animation.MAIN);
        }
    }

    /**
     * Read by setFragmentTransaction on each transaction.
     */
    Boolean isAnimated = true;
    /**
     * Maps a screen code to a fragment. The four tab roots (0, 20, 30, 40) and the authentication,
     * language and fingerprint screens (100, 101, 103) clear the stack first. For example, code 20
     * from a stack of three entries queues three pops and then one replacement, which leaves a
     * single entry, so the next back press finishes the activity. The other codes push on top of
     * the current stack. An unknown code does nothing.
     */
    @Override
    public void forwardTo(Integer to) {
        Logger.i("FRAGMENT_MANAGER BEFORE", "to="+to + " size="+fragmentManager.getBackStackEntryCount());

        switch (to) {
            case 40:
                clearBackStack();
                setFragmentTransaction(new SettingsFragment(), true, Animation.MAIN);
                break;
            case 0:
                clearBackStack();
                setFragmentTransaction(new MyVelranoFragment(), true, Animation.MAIN);
                Logger.i("FRAGMENT_MANAGER AFTER", "to="+to + " size="+fragmentManager.getBackStackEntryCount());

                break;
            case 20:
                clearBackStack();
                setFragmentTransaction(new PlansAndServicesFragment(), true, Animation.MAIN);
                break;
            case 30:
                clearBackStack();
                setFragmentTransaction(SupportFragment.newInstance(), true, Animation.MAIN);
                break;
            // Settings sub-screens are pushed on top of the settings root, so back returns to it.
            case 43:
                setFragmentTransaction(new ChangeLangFragment(), true, Animation.NON);
                break;
            case 41:
                setFragmentTransaction(new NumbersFragment(), true, Animation.NON);
                break;
            case 46:
                setFragmentTransaction(new ActiveSessionFragment(), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 44:
                setFragmentTransaction(new SmsNotificationFragment(), true, Animation.NON);
                break;
            case 42:
                setFragmentTransaction(new MailFragment(), true, Animation.NON);
                break;
            case 45:
                setFragmentTransaction(new LockNumberFragment(), true, Animation.NON);
                break;
            // Code 52 from the router opens the PIN screen in mode 50, while entranceStack uses
            // mode 52 for the same fragment.
            case 52:
                setFragmentTransaction(SetPinFragment.newInstance(50, 0), true, Animation.NON);
                break;
            // Codes 5 and 22, and also 7 and 21 below, lead to the same screen from different
            // tabs. The separate log tags for the two plans cases show which path was taken.
            case 5:
                setFragmentTransaction(new VelranoServicesFragment(), true, Animation.NON);
                break;
            case 22:
                setFragmentTransaction(new VelranoServicesFragment(), true, Animation.NON);
                break;
            case 7:
                setFragmentTransaction(PlansFragment.newInstance(false), true, Animation.NON);
                Logger.i("PLANS_FRAGMENT_1", "OPEN_");
                break;
            case 21:
                setFragmentTransaction(PlansFragment.newInstance(false), true, Animation.NON);
                Logger.i("PLANS_FRAGMENT_2", "OPEN_");
                break;
            case 31:
                setFragmentTransaction(new QuestionsFragment(), true, Animation.NON);
                break;
            case 32:
                setFragmentTransaction(new RequestSupportFragment(), true, Animation.NON);
                break;
            case 23:
                setFragmentTransaction(new PromotionsFragment(), true, Animation.NON);
                break;
            case 24:
                setFragmentTransaction(new RoumingFragment(), true, Animation.NON);
                break;
            case 33:
                setFragmentTransaction(new MyConversationFragment(), true, Animation.NON);
                break;
            case 34:
                setFragmentTransaction(new UsefullInformationFragment(), true, Animation.NON);
                break;
            case 15:
                setFragmentTransaction(new RequestDetalizationFragment(), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 36:
                setFragmentTransaction(new AboutFragment(), true, Animation.SLIDE_IN_RIGHT);
                break;
            // Each of these three entry points replaces the whole stack, so the user cannot go
            // back into the previous session's screens.
            case 100:
                clearBackStack();
                setFragmentTransaction(AuthenticationFragment.newInstance(0), true, Animation.MAIN);
                break;
            case 101:
                clearBackStack();
                setFragmentTransaction(new SetLangFragment(), true, Animation.MAIN);
                break;
            // Unlike 101, this does not clear the stack, so back returns to the screen that sent
            // the code.
            case 102:
                setFragmentTransaction(new MainIntroductionFragment(), true, Animation.MAIN);
                break;
            case 25:
                setFragmentTransaction(new AllNewsFragment(), true, Animation.NON);
                break;
            case 54:
                setFragmentTransaction(AuthenticationFragment.newInstance(Constants.RESTORE_PIN), true, Animation.MAIN);
                break;
            case 103:
                clearBackStack();
                setFragmentTransaction(new UseFingerPrintFragment(), true, Animation.MAIN);
                break;
            case 111:
                setFragmentTransaction(new NoInternetFragment(), true, Animation.NON);
                break;
            case 9:
                setFragmentTransaction(new ServiceCategoriesFragment(), true, Animation.NON);
                break;
            // Codes 11, 14 and 12 open the same category list with a numeric category and a
            // localized title. The numbers are passed through to
            // ServiceCategoriesFragment.newInstance unchanged.
            case 11:
                setFragmentTransaction(ServiceCategoriesFragment.newInstance(1, getResources().getString(R.string.net_packet)), true, Animation.NON);
                break;
            case 14:
                setFragmentTransaction(ServiceCategoriesFragment.newInstance(2,getResources().getString(R.string.sms_packet)), true, Animation.NON);
                break;
            case 12:
                setFragmentTransaction(ServiceCategoriesFragment.newInstance(4,getResources().getString(R.string.voice_packet)), true, Animation.NON);
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the enter and exit animation pair in setFragmentTransaction. NON does not turn
     * animation off; it uses the same pair as SLIDE_IN_RIGHT.
     */
    public enum Animation {
        NON,
        SLIDE_IN_RIGHT,
        SLIDE_IN_BOTTOM,
        FADE_IN,
        SLIDE_IN_LEFT,
        MAIN
    }


    /**
     * Only code 1 is handled; it opens the comparison screen with the given ids. Other codes are
     * ignored.
     */
    @Override
    public void sendData( Integer to, ArrayList<Integer> integers) {
        switch (to){
            case 1:
                setFragmentTransaction(ComparePlansFragment.newInstance(integers), true, Animation.NON);
                break;
        }
    }

    /**
     * popBackStack is asynchronous and only queues a pop, so the entry count stays the same during
     * the loop and the loop queues exactly one pop per entry. A transaction committed right after
     * is queued behind those pops. Nothing is cleared while the activity is paused.
     */
    void clearBackStack(){ // filled backStack
        if(isActive && fragmentManager.getBackStackEntryCount() > 0)
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i){
            fragmentManager.popBackStack();
        }
    }

    /**
     * The argument is a View visibility constant and is passed straight to setVisibility. The view
     * is looked up on each call, and nothing is set when it is missing or already in that state.
     */
    @Override
    public void BottomNavigationVisibilityState(Integer to) {
        navigation = findViewById(R.id.navigation);
        if(navigation != null && navigation.getVisibility() != to) {
            navigation.setVisibility(to);
        }
    }
    /**
     * With more than one entry the top one is popped. With exactly one entry the activity finishes
     * instead of showing an empty container. With none, the home screen is pushed, so back never
     * leaves the container blank.
     */
    @Override
    public void onBackPressed() {
        Logger.i("ON_BACK_PRESSED", "BACK_PRESSED: "+ fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else if (fragmentManager.getBackStackEntryCount() == 1){
            finish();
        }else{
            setFragmentTransaction(new MyVelranoFragment(), true, Animation.MAIN);
        }
    }


    /**
     * Several cases parse id with Integer.valueOf, which throws NumberFormatException on
     * non-numeric text. Codes 24, 25 and 31 pass the string through unchanged. Codes 32 and 33
     * open the same conversation screen.
     */
    @Override
    public void sendData(Integer to, String id) {
        switch (to) {
            case 1:
                setFragmentTransaction(BalansFragment.newInstance(Integer.valueOf(id)), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 8:
                // After onSaveInstanceState the dialog is not shown at all, rather than being
                // shown and lost.
                if(!mSaveInstance) {
                    ExcellentDialogFragment.newInstance(Integer.valueOf(id)).showAllowingStateLoss(fragmentManager, "connect");
                }
                break;
            case 21:
                setFragmentTransaction(TermsFragment.newInstance(Integer.valueOf(id)), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 24:
                setFragmentTransaction(PromotionDefinitionFragment.newInstance(id), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 25:
                setFragmentTransaction(ServicesDefinition.newInstance(id), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 31:
                setFragmentTransaction(NewsFragment.newInstance(id), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 32:
                setFragmentTransaction(ConversationDefinitionFragment.newInstance(Integer.valueOf(id)), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 33:
                setFragmentTransaction(ConversationDefinitionFragment.newInstance(Integer.valueOf(id)), true, Animation.SLIDE_IN_RIGHT);
                break;
        }
    }

    /**
     * Here title is sometimes data and not a heading. For code 6 it must be a number: "1" gives
     * true and "0" gives false. For code 26 id is parsed as an int and title is ignored.
     */
    @Override
    public void sendData(Integer to, String id, String title) {
        switch (to) {
            case 6:
                setFragmentTransaction(PlanDefinitionFragment.newInstance(id,
                        ((Integer.valueOf(title) == 1))), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 10:
                setFragmentTransaction(DataPacketFragment.newInstance(id,
                        title), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 26:
                setFragmentTransaction(PlansFragment.newInstance(true, Integer.valueOf(id)), true, Animation.NON);
                break;
            case 32:
                setFragmentTransaction(QuestionsDefinitionFragment.newInstance(id, title), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 33:
                setFragmentTransaction(SolutionFragment.newInstance(id, title), true, Animation.SLIDE_IN_RIGHT);
                break;
        }
    }

    /**
     * The dialog can only be closed with the OK button. Its listener is empty because an
     * AlertDialog button dismisses the dialog on its own.
     */
    void createDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void sendData(Integer to, Services services) {
        to.intValue();
    }

    /**
     * The loading dialog is shown for true and closed for false. Both paths check whether the
     * dialog is added, so repeated calls with the same value do nothing.
     */
    @Override
    public void setVisibility(Boolean state) {
        if(state){
            showLoadingFragment();
        }
        else{
            closeLoadingFragment();
        }

    }

    public void showLoadingFragment(){
        // Showing a DialogFragment that is already added would throw, so the isAdded check makes a
        // second show request a no-op.
        if (!loadingDialogFragment.isAdded()) {
            loadingDialogFragment.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
            Logger.i("PROGRESS_DIALOG", "SHOW FRAGMENT");
        }
    }

    public void closeLoadingFragment(){
        // The dialog is dismissed directly rather than through DialogFragment.dismiss. The isAdded
        // check keeps getDialog from being called when the fragment is not attached.
        if(loadingDialogFragment.isAdded()) {
            loadingDialogFragment.getDialog().dismiss();
            Logger.i("PROGRESS_DIALOG", "DISMISS FRAGMENT");
        }
    }

    /**
     * The no-internet screen is pushed onto the stack, so back returns to the screen underneath.
     */
    void showNoInternetConnection() {
        setFragmentTransaction(new NoInternetFragment(), true, Animation.NON);

    }

    /**
     * The bar is rebuilt by replacing its fragment with a new one, which resets its state. A false
     * value does nothing.
     */
    @Override
    public void ResetState(Boolean reset) {
        if(reset){
            getSupportFragmentManager().beginTransaction().replace(R.id.navigation, new BottomNavigationViewFragment()).commitAllowingStateLoss();
        }
    }
    /**
     * Code 51 picks the PIN mode from the token: update mode when a token exists and has the PIN
     * enabled, otherwise mode 50. In every case the state argument is passed on to the fragment
     * unchanged.
     */
    @Override
    public void setView(int to, int state) {

        switch (to) {
            case 51:
                if(UserDataPreferences.getAuthToken() != null && Utilities.isPinEnabled(UserDataPreferences.getAuthToken())) {
                    setFragmentTransaction(SetPinFragment.newInstance(Constants.UPDATE_PIN, state), true, Animation.NON);
                }
                else{
                    setFragmentTransaction(SetPinFragment.newInstance(50, state), true, Animation.NON);
                }
                break;
            case 52:
                setFragmentTransaction(SetPinFragment.newInstance(50, state), true, Animation.NON);
                break;
            case 53:
                setFragmentTransaction(SetPinFragment.newInstance(Constants.RE_ENTER_PIN, state), true, Animation.NON);
                break;
            case 103:
                setFragmentTransaction(UseFingerPrintFragment.newInstance(state), true, Animation.MAIN);
                break;
        }
    }

    /**
     * The task runs on the app's network executor rather than the default AsyncTask executor. The
     * parameters are the package URL and the version, which becomes part of the saved file name.
     */
    public void downloadApkAsyncTask( String fileUrl, String version) {
        new DownloadApkAsyncTask().executeOnExecutor(AppController.getAppExecutors().networkIO(), fileUrl, version);
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's package name, and has
     * exactly the same signature array as the installed app. An unreadable archive, a different
     * package, missing signatures or a missing installed package all give false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) return false;
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * The single parameter is the file URL. Its last path segment becomes the name of the saved
     * file.
     */
    public void downloadDetalizationAsyncTask( String fileName) {
        new DownloadDetalizationAsyncTask().executeOnExecutor(AppController.getAppExecutors().networkIO(), fileName);
    }

    /**
     * Callbacks run in the usual AsyncTask order: onPreExecute creates the notification builder
     * and manager that onProgressUpdate and onPostExecute use later, so that method must run
     * first.
     */
    class DownloadDetalizationAsyncTask extends AsyncTask<String, Integer, File>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ShowDownloadingBeginNotification();
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        }


        /**
         * The file goes to the public Downloads folder under the URL's last path segment. For
         * example, a link ending in /stats/a.csv is saved as Downloads/a.csv.
         */
        @Override
        protected File doInBackground(String... params) {
            String link = params[0];
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File detalizationFile = new File(path+"/"+new File(link).getName());
            try
            {
                // A file with the same name is returned without any network request, so a second
                // request for the same link shows the earlier download.
                if(detalizationFile.exists()){
                    Logger.i("FILE_DETALIZATION", "EXIST");
                    return detalizationFile;
                }
                else Logger.i("FILE_DETALIZATION", "IS NOT EXIST");

                URL url = new URL(link);
                Logger.i("FILE_APK", url.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();


                // getContentLength returns -1 when the server does not send a length. This task
                // then returns null before creating the file, so no notification or snackbar
                // follows.
                int fileSize = urlConnection.getContentLength();
                Logger.i("FILE_APK", detalizationFile.getAbsolutePath());
                if(fileSize <= 0 ) return null;
                // The bytes are read through url.openStream(), a connection separate from
                // urlConnection. urlConnection supplies the length that sizes the buffer and the
                // status checked after the copy.
                InputStream input = new BufferedInputStream(url.openStream(), fileSize);

                OutputStream output = new FileOutputStream(detalizationFile);

                byte data[] = new byte[fileSize];

                float total = 0;
                int count;
                // Progress is the percentage of bytes copied out of the reported length. For
                // example, with 2048 bytes read in two reads of 1024, the percentages published
                // are 50 and then 100.
                while ((count = input.read(data)) != -1) {

                    total += count;
                    //publishing the progress....
                    publishProgress((int) ((total * 100) / fileSize));
                    output.write(data, 0, count);
                }

                //close connections
                output.flush();
                output.close();
                input.close();
                // Only a 200 response yields the file. Any other outcome deletes it and returns
                // null, and neither notification nor snackbar follows.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return detalizationFile;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
            // A part left on disk would be returned as the whole file by the next request.
            detalizationFile.delete();

            return null;
        }

        /**
         * Runs on the main thread, so the notification and the snackbar can touch the UI directly.
         * A null result means no file, and nothing is shown.
         */
        @Override
        protected void onPostExecute(File s) {
            super.onPostExecute(s);
            if(s != null) {
                ShowDownloadNotification(s);
                showSnackbar(s);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            UpdateNotificationProgressBar(values[0]);
        }

        /**
         * Both fields are set by ShowDownloadingBeginNotification in onPreExecute and read by the
         * later callbacks.
         */
        NotificationCompat.Builder mBuilderDownloadProgress;
        NotificationManager notificationManager;
        /**
         * Remembers the last percentage shown. It starts at 0, so a first value of 0 is not posted
         * again.
         */
        int prev = 0;

        /**
         * Posts only when the percentage changes. Many reads with the same rounded value would
         * otherwise repost the same notification. Id 1 replaces the earlier notification instead
         * of adding one.
         */
        void UpdateNotificationProgressBar(Integer step){
            if(prev != step) {
                mBuilderDownloadProgress.setProgress(100, step, false);
                notificationManager.notify(1, mBuilderDownloadProgress.build());
                prev = step;
                Logger.i("FILE_DETALIZATION", String.valueOf(step));
            }
        }

        /**
         * Reuses the builder from the start notification. It clears the bar with setProgress(0, 0,
         * false), adds the default notification sound, and points the tap action at the file. The
         * intent is built the same way as in getOpenDetalizationFileIntent.
         */
        void ShowDownloadNotification(final File fileLocation){
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilderDownloadProgress.setSound(alarmSound);

            mBuilderDownloadProgress.setContentTitle(getResources().getString(R.string.detalization));
            mBuilderDownloadProgress.setContentText(getResources().getString(R.string.downloaded))
                    .setProgress(0, 0, false);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            String type  = "text/csv";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".fileProvider",
                        fileLocation);
                Logger.d("FILE_LOC", fileLocation.getAbsolutePath()+ " string:" +fileLocation.toString()+" Uri:"+ fileUri);
                if(fileUri != null) {
                    downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    downloadIntent.setDataAndType(fileUri, type);
                    List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(
                            downloadIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getApplicationContext().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    }
                }
            } else {
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.setDataAndType(Uri.fromFile(fileLocation), type);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent is
            // updated with this intent rather than a second one being created.
            PendingIntent notifyPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            downloadIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            // Auto-cancel removes the notification once the user taps it to open the file.
            mBuilderDownloadProgress.setContentIntent(notifyPendingIntent);
            mBuilderDownloadProgress.setAutoCancel(true);
            notificationManager.notify(1, mBuilderDownloadProgress.build());
        }

        /**
         * Creates the manager and the builder that all later notification calls depend on, and
         * posts the first notification under id 1. The APK task uses the same id, so whichever
         * task posts last is the one that appears.
         */
        void ShowDownloadingBeginNotification(){
            String CHANNEL_ID = "my_channel_02";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O; earlier versions ignore the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), importance);
                mChannel.setDescription(getString(R.string.detalization));
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(mChannel);
            }

            // The builder takes the channel id on every version; it only has an effect where a
            // channel exists.
            mBuilderDownloadProgress = new NotificationCompat.Builder(MyVelranoActivity.this.getApplication(), CHANNEL_ID);
            mBuilderDownloadProgress.setContentTitle(getResources().getString(R.string.detalization))
                    .setContentText(getResources().getString(R.string.loading));


            // From Lollipop the small icon is tinted with the app's navigation colour; older
            // versions use the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilderDownloadProgress.setSmallIcon(R.drawable.velrano_icon);
                mBuilderDownloadProgress.setColor(getResources().getColor(R.color.navigation));
            } else {
                mBuilderDownloadProgress.setSmallIcon(R.mipmap.ic_launcher);
            }

            notificationManager.notify(1, mBuilderDownloadProgress.build());
        }
    }

    /**
     * Same callback order and notification flow as the statement task, with its own channel id. A
     * downloaded package is kept only when its signature matches the installed app.
     */
    class DownloadApkAsyncTask extends AsyncTask<String, Integer, File>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ShowDownloadingBeginNotification();
        }


        /**
         * The file is named from the version parameter. For example, version 2.1 gives
         * Downloads/app-velrano-release-2.1.apk, so each version has its own file.
         */
        @Override
        protected File doInBackground(String... params) {
            try
            {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File apkPath = new File(path+"/app-velrano-release-"+params[1]+".apk");
                // An earlier download of the same version is reused only if it still passes the
                // signature check. Otherwise it is deleted and fetched again.
                if(apkPath.exists()){
                    Logger.i("FILE_APK", "EXIST");
                    if(isSignedLikeThisApp(apkPath)) return apkPath;
                    apkPath.delete();
                }
                else Logger.i("FILE_APK", "IS NOT EXIST");
                URL url = new URL(params[0]);
                Logger.i("FILE_APK", url.toString());

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();


                int fileSize = urlConnection.getContentLength();
                Logger.i("FILE_APK", apkPath.getAbsolutePath());
                // When the server sends no length, this returns null before any file is written.
                if(fileSize <= 0 ) return null;
                InputStream input = new BufferedInputStream(url.openStream(), fileSize);

                OutputStream output = new FileOutputStream(apkPath);

                // A fixed 1024-byte buffer keeps memory use flat whatever the size of the package.
                byte data[] = new byte[1024];

                float total = 0;
                int count;
                while ((count = input.read(data)) != -1) {

                    total += count;
                    //publishing the progress....
                    publishProgress((int) ((total * 100) / fileSize));
                    output.write(data, 0, count);
                }

                //close connections
                output.flush();
                output.close();
                input.close();
                // The package is returned only with a 200 status and a signature that matches the
                // installed app. In any other case the file is deleted and null is returned, so no
                // install notification is shown.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && isSignedLikeThisApp(apkPath)) {
                    return apkPath;
                }
                apkPath.delete();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Unlike the statement task, success only updates the notification and shows no snackbar.
         * Installing starts when the user taps it.
         */
        @Override
        protected void onPostExecute(File s) {
            super.onPostExecute(s);
            if(s != null)
                ShowDownloadNotification(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            UpdateNotificationProgressBar(values[0]);
        }

        NotificationCompat.Builder mBuilderDownloadProgress;
        NotificationManager notificationManager;
        int prev = 0;

        /**
         * Same de-duplication as in the statement task: a post only happens when the whole-number
         * percentage changes.
         */
        void UpdateNotificationProgressBar(Integer step){
            if(prev != step) {
                mBuilderDownloadProgress.setProgress(100, step, false);
                notificationManager.notify(1, mBuilderDownloadProgress.build());
                prev = step;
                Logger.i("FILE_APK", String.valueOf(step));
            }
        }

        /**
         * The tap action opens the package with the package-archive MIME type, which hands it to
         * the system installer. From N the URI comes from FileProvider, and read and write access
         * is granted to every package that can handle the intent.
         */
        void ShowDownloadNotification(final File fileLocation){
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilderDownloadProgress.setSound(alarmSound);

            mBuilderDownloadProgress.setContentTitle("Velrano update downloading");
            mBuilderDownloadProgress.setContentText("Download complete!")
                    .setProgress(0, 0, false);
            Intent downloadIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName()+".fileProvider",
                        fileLocation);

                downloadIntent = new Intent(Intent.ACTION_VIEW);
                downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.setDataAndType(apkUri,"application/vnd.android.package-archive");

                List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(
                        downloadIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getApplicationContext().grantUriPermission(packageName,apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
            }else {
                downloadIntent = new Intent(Intent.ACTION_VIEW);
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                downloadIntent.setDataAndType(Uri.fromFile(fileLocation), "application/vnd.android.package-archive");
            }

            // As in the statement task, request code 0 with FLAG_UPDATE_CURRENT updates an
            // existing matching PendingIntent.
            PendingIntent notifyPendingIntent =
                    PendingIntent.getActivity(
                            getApplicationContext(),
                            0,
                            downloadIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilderDownloadProgress.setContentIntent(notifyPendingIntent);

            mBuilderDownloadProgress.setAutoCancel(true);
            notificationManager.notify(1, mBuilderDownloadProgress.build());
        }

        /**
         * Creates channel my_channel_01 on O and later, then the builder and manager the later
         * callbacks rely on, and posts the first notification under the shared id 1.
         */
        void ShowDownloadingBeginNotification(){
            String CHANNEL_ID = "my_channel_01";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O; earlier versions ignore the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), importance);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(mChannel);
            }
            mBuilderDownloadProgress = new NotificationCompat.Builder(MyVelranoActivity.this.getApplication(), CHANNEL_ID);

            mBuilderDownloadProgress.setContentTitle("Velrano update downloading")
                    .setContentText("Downloading");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilderDownloadProgress.setSmallIcon(R.drawable.velrano_icon);
                mBuilderDownloadProgress.setColor(getResources().getColor(R.color.navigation));
            } else {
                mBuilderDownloadProgress.setSmallIcon(R.mipmap.ic_launcher);
            }

            notificationManager.notify(1, mBuilderDownloadProgress.build());
        }
    }

    /**
     * Codes 2 and 3 open the sign-up and top-up payment screens, and code 52 opens the payment PIN
     * screen. All three are pushed with a slide-in. Other codes are ignored.
     */
    @Override
    public void paymentForwardTo(Integer to) {
        switch (to){
            case 2:
                setFragmentTransaction(new SignUpPaymentFragment(), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 3:
                setFragmentTransaction(new FillBalancePaymentFragment(), true, Animation.SLIDE_IN_RIGHT);
                break;
            case 52:
                setFragmentTransaction(SetPinPaymentFragment.newInstance(52), true, Animation.SLIDE_IN_RIGHT);
                break;
        }
    }
}
