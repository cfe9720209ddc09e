/*
 * Settings screen that links rows to other screens, handles logout and the update button, and
 * moves the signed-in user's data to and from the server. Export and restore both fetch the same
 * per-user CSV from the server through the activity's scheduler. Export saves it to external
 * storage and offers it through a share chooser. Restore saves it to a temp path, parses it and
 * writes the rows locally on a worker thread that reports back through mHandler. Each of these,
 * and the Fix removal, first needs a logged-in user via UserLoginChecker and then a nonempty
 * username; export and restore show a tagged progress dialog that their callbacks or the handler
 * dismiss.
 */
package comm.cchong.PersonCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.AppVersion;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistant.request.media.FileDownloadRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Utility.ActivityLauncher;
import comm.cchong.Common.Utility.CsvReader;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.reminder.ReminderListActivity;
import comm.cchong.MainPage.UpdateService;
import comm.cchong.PersonCenter.Account.ModifyPasswordActivity;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.PersonCenter.login.UserLoginChecker;
import comm.cchong.net.UserInfo;

import java.io.File;
import java.util.List;

@ContentView(id = R.layout.activity_settings)
@URLRegister(url = "cchong://usercenter/settings/")
public class SettingsActivity extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.settings_text_view_local_password)
    protected TextView mLocalPassword;

    /**
     * Text and click target for updates; checkUpdate resets both on every resume.
     */
    @ViewBinding(id = R.id.user_center_text_view_update)
    private TextView mCheckVersionBtn;

    /**
     * Indicator that is visible only while a newer version is known.
     */
    @ViewBinding(id = R.id.version_status)
    private View mCheckStatus;

    @ViewBinding(id = R.id.user_center_button_logout)
    private View mLogoutButton;

    /**
     * Message code the restore worker posts to mHandler when it ends, whether it succeeded or not.
     */
    public static final int CLOSE_DLG = 1;

    /**
     * Dialog tags; callbacks and the handler dismiss by the same tag that showDialog used, so the
     * strings must stay in step.
     */
    private static final String EXPORT_DATA_DIALOG = "export_data";
    private static final String RESTORE_DATA_DIALOG = "restore_data";
    /**
     * Set by exportData and restoreData before each request; the restore worker thread reads it to
     * locate per-day step files.
     */
    private PedometerFileManager mManager;

    /**
     * Opens password change only for a logged-in user; if checkUser returns false, the call ends
     * here.
     */
    private void chgPwd() {
        if (!UserLoginChecker.checkUser(this)) {
            return;
        }
        NV.o(this, ModifyPasswordActivity.class);
    }

    /**
     * Asks the server to remove the Fix data for the current username. On a "success" status it
     * clears the matching local state; any other status shows a failure toast. Nothing is sent
     * when the username is empty, and exceptions while building the request are dropped.
     */
    private void do_RemoveJiaozhunData() {
        try {
            final UserInfo user = BloodApp.getInstance().getCCUser();

            if (!TextUtils.isEmpty(user.Username)) {
                ToastErrorListener listerner = new ToastErrorListener(this) {
                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                        UrlQueryOperation.QueryResult queryResult = (UrlQueryOperation.QueryResult) result.getData();
                        if ("success".equals(queryResult.status)) {
                            Toast.makeText(SettingsActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();

                            // Logout also clears these two preference keys, together with cc1 and
                            // cc2.
                            PreferenceUtils.set(getApplication(), "cc3", "");
                            PreferenceUtils.set(getApplication(), "cc4", "");

                            BloodApp.getInstance().getCCUser().FixTime = "";
                            BloodApp.getInstance().getCCUser().Fix = ""; // MARK 此处清除了用户的校准文件
                        } else {
                            Toast.makeText(SettingsActivity.this, getString(R.string.reset_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                String url = "http://www.app-portal.example/api/do_fix.php?Action=removeFix&username=" + user.Username;
                UrlQueryOperation operation = new UrlQueryOperation(url, listerner);
                new RequestSender(this).sendOperation(operation);
            }
        } catch (Exception err) {

        }
    }

    /**
     * Downloads the server copy of the user's CSV to a new external-storage file and, once it is
     * saved, opens a share chooser for it. On failure it shows the exception text, or a generic
     * network message when the callback gets null, and closes the progress dialog.
     */
    @ClickResponder(id = R.id.settings_button_export_data)
    private void exportData(View view) {
        try {
            if (!UserLoginChecker.checkUser(this)) {
                return;
            }
            final UserInfo user = BloodApp.getInstance().getCCUser();

            if (!TextUtils.isEmpty(user.Username)) {
                // The path is computed once and captured by the callback, so the toast and the
                // share intent point to the file the download wrote.
                final String localPath = getExportPath();
                mManager = PedometerFileManager.getPedometerFileManager(this);
                ToastErrorListener listerner = new ToastErrorListener(this) {
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest request, Exception err) {
                        if (err == null) {
                            Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingsActivity.this, err.toString(), Toast.LENGTH_SHORT).show();
                        }
                        dismissDialog(EXPORT_DATA_DIALOG);
                    }

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                        dismissDialog(EXPORT_DATA_DIALOG);
                        showToast(getString(R.string.cc_setting_export_data) + localPath);

                        // Attaches the saved file as a stream with a wildcard type, so any app
                        // that accepts files can appear in the chooser.
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(localPath)));
                        sendIntent.setType("*/*");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
                    }
                };

                FileDownloadRequest req = new FileDownloadRequest("http://www.app-portal.example/data_users/" + user.Username + ".csv", localPath, 1, listerner);
                getScheduler().sendOperation(req);
                // The dialog is shown after sending; either callback dismisses it by
                // EXPORT_DATA_DIALOG.
                showDialog(getString(R.string.cc_setting_export_data) + localPath, EXPORT_DATA_DIALOG);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    // 获取CSV文件存储路径
    private String getDownloadPath(String user) {
        // restoreData uses this path for the pre-delete, the download target and the CSV read, so
        // all three see one file; for example, user "u1" maps to u1.csv under the temp download
        // directory.
        File tempCSVLocalPath = StorageUtils.getTempDownloadPath();
        File tempCSVLocalFile = new File(tempCSVLocalPath, user + ".csv");
        return tempCSVLocalFile.getAbsolutePath();
    }

    private String getExportPath() {
        // Joins the external storage root, "/data", the current thread's CPU time in milliseconds
        // and ".csv"; for example, 1234 gives <root>/data1234.csv.
        return Environment.getExternalStorageDirectory() + "/data" + SystemClock.currentThreadTimeMillis() + ".csv";
    }

    private void refreshViews() {
    }

    /**
     * Shows a non-cancelable confirm dialog for a logged-in user, and the tag check stops a second
     * copy from stacking on repeated taps. Only button index 0, the first of confirm/cancel as
     * passed to setButtons, runs do_RemoveJiaozhunData.
     */
    @ClickResponder(id = R.id.settings_button_remove_jiaozhun_data)
    private void removeJiaozhunData(View v) {
        try {
            if (!UserLoginChecker.checkUser(this)) { // 未登录
                return;
            }
            if (getSupportFragmentManager().findFragmentByTag("remove_data") == null) {
                showDialog(new AlertDialogFragment().setCanCancel(false).setTitle(getString(R.string.remove_jiaozhun)).setMessage(getString(R.string.remove_jiaozhun) + "?").setButtons(getString(R.string.confirm), getString(R.string.cancel)).setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            do_RemoveJiaozhunData();
                        }
                    }
                }), "remove_data");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @ClickResponder(id = R.id.settings_button_restore_data)
    private void restoreData(View v) {
        try {
            if (!UserLoginChecker.checkUser(this)) {
                return;
            }
            final UserInfo user = BloodApp.getInstance().getCCUser();
            if (!TextUtils.isEmpty(user.Username)) {
                mManager = PedometerFileManager.getPedometerFileManager(this);
                ToastErrorListener listener = new ToastErrorListener(this) {
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest request, Exception err) {
                        if (err == null) {
                            Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingsActivity.this, err.toString(), Toast.LENGTH_SHORT).show();
                        }
                        dismissDialog(RESTORE_DATA_DIALOG);
                    }

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                        try {
                            // The whole file is read into rows of string fields before the worker
                            // starts, so a parse error lands in the catch below and closes the
                            // dialog.
                            CsvReader reader = new CsvReader(getDownloadPath(user.Username));
                            final List<List<String>> allData = reader.readCSVFile();
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    try {
                                        for (List<String> lines : allData) {
                                            // Rows with fewer than 7 fields are skipped. Fields
                                            // map as 0 type, 1 value, 3 day, 4 time, 5 tick and 6
                                            // month; field 2 is not read.
                                            if (lines.size() >= 7) {
                                                DataItem item = new DataItem();
                                                item.setValue(lines.get(1));
                                                item.setDay(lines.get(3));
                                                item.setUserName(user.Username);
                                                item.setMonth(lines.get(6));
                                                item.setTime(lines.get(4));
                                                item.setTick(lines.get(5));
                                                String type = lines.get(0);
                                                // Step-counter rows become one file per day holding
                                                // the value; an existing day file is kept, so the
                                                // local step data wins over the server copy.
                                                if ("stepCounter".equals(type)) {
                                                    File outputFile = mManager.getFileByName(item.getDay());
                                                    if (!outputFile.exists()) {
                                                        StorageUtils.saveStringToFile(outputFile, item.getValue());
                                                    }
                                                } else {
                                                    // Every other type goes to BodyCheckStore together
                                                    // with its type string.
                                                    BodyCheckStore.restoreData2Local(SettingsActivity.this, type, item);
                                                }
                                            }
                                        }
                                        // Success posts CLOSE_DLG with no object, which only
                                        // closes the dialog; the catch posts the exception text,
                                        // so the handler also shows it as a toast.
                                        mHandler.obtainMessage(CLOSE_DLG, 0, 0).sendToTarget();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                        mHandler.obtainMessage(CLOSE_DLG, 0, 0, exception.toString()).sendToTarget();
                                    }
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            };
                            thread.start();
                        } catch (Exception e) {
                            dismissDialog(RESTORE_DATA_DIALOG);
                            e.printStackTrace();
                        }
                    }
                };
                // Removes any file left by an earlier restore before the new download writes to
                // the same path.
                new File(getDownloadPath(user.Username)).delete();
                FileDownloadRequest req = new FileDownloadRequest("http://www.app-portal.example/data_users/" + user.Username + ".csv", getDownloadPath(user.Username), 1, listener);
                getScheduler().sendOperation(req);
                showDialog(getString(R.string.cc_setting_syncing_data), RESTORE_DATA_DIALOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ClickResponder(id = R.id.settings_text_view_select_language)
    protected void gotoChgLang(View view) {
        LangChgDialogFragment dlg = new LangChgDialogFragment();
        showDialog(dlg, "ChgLang");
    }

    @ClickResponder(id = R.id.settings_text_view_reminder)
    protected void gotoReminderList(View view) {
        NV.o(this, ReminderListActivity.class);
    }

    /**
     * Shows the logout button only while the current user has a nonempty username; it is called at
     * creation and after logout.
     */
    private void updateLogoutBtn() {
        boolean isLoggedIn = !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username);
        if (!isLoggedIn) {
            mLogoutButton.setVisibility(View.GONE);
        } else {
            mLogoutButton.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 更新版本检测按钮有变化
     */
    protected void checkUpdate() {
        try {
            // The flags come from the app instance; when no newer version is known, the indicator
            // is hidden but keeps its space (INVISIBLE).
            if (!BloodApp.getInstance().hasNewVersion) {
                mCheckStatus.setVisibility(View.INVISIBLE);
                mCheckVersionBtn.setText(getString(R.string.cc_setting_curent_version_latest));
            } else {
                mCheckStatus.setVisibility(View.VISIBLE);
                mCheckVersionBtn.setText(getString(R.string.cc_setting_upgrade_to_latest) + " " + BloodApp.getInstance().LatestVersion);
            }

            mCheckVersionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String updateUrl = BloodApp.getInstance().UpdateUrl;
                    String pkgname = BloodApp.getInstance().UpdatePkg;
                    // Picks one update route. A different package name opens that package in the
                    // market. Otherwise a nonempty UpdateUrl starts UpdateService with the url,
                    // this package and the latest version. Otherwise isRPCUser opens a web page,
                    // and failing that the market page for this app opens. For example, UpdatePkg
                    // equal to this package with UpdateUrl set goes to the service.
                    if (!TextUtils.isEmpty(pkgname) && !getPackageName().equals(pkgname)) {
                        MarketUtils.openAppInMarket(SettingsActivity.this, pkgname);
                    } else if (!TextUtils.isEmpty(updateUrl)) {
                        Intent it = new Intent(SettingsActivity.this, UpdateService.class);
                        it.putExtra("url", updateUrl);
                        it.putExtra("package", getPackageName());
                        it.putExtra("version", BloodApp.getInstance().LatestVersion);
                        startService(it);
                    } else {
                        if (BloodApp.getInstance().isRPCUser()) {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse("http://www.app-portal.example/"));
                            startActivity(it);
                        } else {
                            MarketUtils.openAppInMarket(SettingsActivity.this);
                        }
                    }
                }
            });
        } catch (Exception err) {

        }
    }

    @ClickResponder(id = R.id.user_center_button_logout)
    protected void logout(View v) {
        UserInfo user = new UserInfo();
        BloodApp.getInstance().setCCUser(user);

        PreferenceUtils.set(getApplication(), "cc1", "");
        PreferenceUtils.set(getApplication(), "cc2", "");
        PreferenceUtils.set(getApplication(), "cc3", "");
        PreferenceUtils.set(getApplication(), "cc4", "");

        refreshViews();

        updateLogoutBtn();
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        // Runs after the base class creates the activity; it binds each row to its target screen
        // and sets the first logout-button state.
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.setting);
        ((TextView) findViewById(R.id.settings_text_view_version)).setText(AppVersion.getVendoredAppVersion());
        findViewById(R.id.settings_text_view_local_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chgPwd();
            }

        });
        ActivityLauncher.launch(this, R.id.settings_text_view_suggestion, SuggestionActivity.class);
        // The help, about and statement pages each open in CommonWebViewActivity40, with a Chinese
        // or English page chosen by isLanguageCN; extra z5 carries the page address and z6 the
        // title.
        if (BloodApp.getInstance().isLanguageCN()) {
            ActivityLauncher.launch(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/help.htm", "z6", getString(R.string.help));
        } else {
            ActivityLauncher.launch(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/help_en.htm", "z6", getString(R.string.help));
        }

        if (BloodApp.getInstance().isLanguageCN()) {
            ActivityLauncher.launch(this, R.id.settings_text_view_team, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/aboutus.htm", "z6", getString(R.string.cc_about_app));
        } else {
            ActivityLauncher.launch(this, R.id.settings_text_view_team, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/aboutus_en.htm", "z6", getString(R.string.cc_about_app));
        }

        if (BloodApp.getInstance().isLanguageCN()) {
            ActivityLauncher.launch(this, R.id.settings_text_view_statement, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/statement.htm", "z6", getString(R.string.declaration));
        } else {
            ActivityLauncher.launch(this, R.id.settings_text_view_statement, CommonWebViewActivity40.class, "z5", "http://www.app-portal.example/statement_en.htm", "z6", getString(R.string.declaration));
        }

        ActivityLauncher.launch(this, R.id.user_center_download, ShareDownloadActivity.class);

        // The unit dialog opens from mUnitSetting, a view bound by annotation further down.
        mUnitSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UnitChgDialogFragment dlg = new UnitChgDialogFragment();
                showDialog(dlg, "ChgUnit");
            }
        });

        updateLogoutBtn();
    }

    @Override
    protected void onResume() {
        // Re-checks update state on every return to the screen, because checkUpdate reads the
        // app-wide flags each time it runs.
        super.onResume();
        refreshViews();
        checkUpdate();
    }

    /**
     * Row that opens the unit-change dialog; its click is set in onContinueCreate.
     */
    @ViewBinding(id = R.id.settings_checked_text_view_tip_push)
    protected TextView mUnitSetting;

    /**
     * Bound to the Looper of the thread that constructs the activity, which is the main thread, so
     * messages from the restore worker are handled where dialogs can be dismissed and toasts
     * shown.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CLOSE_DLG:
                dismissDialog(RESTORE_DATA_DIALOG);
                if (msg.obj != null) {
                    Toast.makeText(SettingsActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }

    };
}
