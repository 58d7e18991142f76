/*
 * Checks DownloadDialog's update flow against the local BackendServer. isNeedForceUpdate asks the
 * backend about an app id, logs its answer under the tag "hz", and shows the dialog or not.
 * Tapping the download button writes the APK into the app's external "download" directory and
 * reports progress as text on the yd_downloading view. It then starts an install intent through
 * the FileProvider. The work finishes off the test thread, so check waits on the log and tap waits
 * on the progress labels. The tests cover a forced update, once-a-day optional updates, failed
 * downloads and retry.
 */
package com.u8.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.yd.accounttest.MainActivity;
import com.yd.accounttest.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.Backend;
import support.Reset;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The backend serves the file behind this address from whatever putFile last stored.
     */
    private static final String APK = "http://127.0.0.1:18090/download/game.apk";
    /**
     * Every text set on the yd_downloading view, in order, as captured by the TextWatcher in
     * download(). tap() clears it before each click.
     */
    private final List<String> progress = new ArrayList<>();
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Reset.all();
        server = Backend.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as in a fresh app: nothing has set ResUtils' package, which the dialog must set itself
        Reset.set("com.u8.control.ResUtils", "packageName", null);
        PreferenceUtils.initPreferenceUtils(RuntimeEnvironment.getApplication());
        // Sets the external storage root that getExternalFilesDir builds on.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps a static cache of path strategies per authority. It is cleared so
        // each test resolves paths against the storage set just above.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private DownloadDialog check(String appId, int isCanClose) {
        DownloadDialog dialog = new DownloadDialog(activity, isCanClose);
        // Counts the "hz" log lines already present. skip(answered) then makes sure an answer from
        // an earlier check cannot end this wait.
        int answered = ShadowLog.getLogsForTag("hz").size();
        dialog.isNeedForceUpdate(appId, MainActivity.APP_KEY, "");
        Backend.await(() -> ShadowLog.getLogsForTag("hz").stream().skip(answered).anyMatch(log -> log.msg.startsWith("isNeedForceUpdate: ")));
        return dialog;
    }

    private Intent download(DownloadDialog dialog) {
        TextView state = dialog.findViewById(R.id.yd_downloading);
        state.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        View yes = dialog.findViewById(R.id.yd_download_dialog_yes);
        // Only one of the two buttons is visible, depending on the dialog's state, so whichever is
        // visible is tapped.
        return tap(yes.getVisibility() == View.VISIBLE ? yes : dialog.findViewById(R.id.yd_download_dialog_ok));
    }

    private Intent tap(View button) {
        progress.clear();
        button.performClick();
        // Waits for one of three final labels: install, update-now or retry. Any of them ends a
        // download attempt.
        Backend.await(() -> progress.contains("安装新版本") || progress.contains("立即更新") || progress.contains("点击重试"));
        // Returns null when the attempt started no activity, as on a failed download.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(DownloadDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void forcedUpdateShowsAndItsButtonDownloadsAndInstallsThroughTheFileProvider() throws Exception {
        // 5000 bytes of value 7 let the stored file be compared byte for byte with what was
        // served.
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        server.putFile("/download/game.apk", apk);
        server.setVersion("update-forced", 2, 1, APK, "bug fixes");
        File dir = activity.getExternalFilesDir("download");
        // This stale file sits in the download directory beforehand. A later assertion expects it
        // to be gone after a completed download.
        File stale = new File(dir, "old.apk");
        assertTrue(stale.createNewFile());
        DownloadDialog dialog = check("update-forced", 1);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本，现在更新?", text(dialog, R.id.yd_download_dialog_atitle));
        assertEquals("bug fixes", text(dialog, R.id.yd_download_dialog_message));

        Intent install = download(dialog);
        // The last two labels are the 100% progress line followed by the install label.
        assertEquals(Arrays.asList("正在下载:100%，请勿退出", "安装新版本"), progress.subList(progress.size() - 2, progress.size()));
        assertEquals("下载完成", text(dialog, R.id.yd_download_dialog_atitle));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        // Neither the .tmp file nor the stale APK may remain, so the finished file has been moved
        // into place and other files removed.
        assertFalse(new File(dir, "game.apk.tmp").exists() || stale.exists());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.yd.accounttest.provider", install.getData().getAuthority());
        // The content URI comes from the provider authority, and its path ends in the file's
        // location under the download directory.
        assertTrue(install.getData().getPath().endsWith("/download/game.apk"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Tapping the status view after completion must reopen the same install URI without
        // another request to the server, which the two request counts confirm.
        int downloads = server.requests("/download/game.apk").size();
        dialog.findViewById(R.id.yd_downloading).performClick();
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertEquals(downloads, server.requests("/download/game.apk").size());

        // The server now serves only 10 bytes. The new check and download still show just the
        // update-now label and return the same URI, and the file keeps its 5000 original bytes.
        // This shows an APK already present is reused rather than fetched again.
        server.putFile("/download/game.apk", new byte[10]);
        Intent again = download(check("update-forced", 1));
        assertEquals(Arrays.asList("立即更新"), progress);
        assertEquals(install.getData(), again.getData());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void optionalUpdateShowsOncePerDayAndFailuresDismissOrRetryOnTap() throws Exception {
        // The optional update points at an address expected to be unreachable, so its download
        // fails later in this test.
        server.setVersion("update-optional", 2, 0, "http://127.0.0.1:1/game.apk", "optional");
        assertTrue(check("update-optional", 0).isShowing());
        // A second check on the same day does not show the optional dialog.
        assertFalse(check("update-optional", 0).isShowing());
        // Storing a year of 2000 makes the recorded day differ from today, so the next check shows
        // the dialog again.
        PreferenceUtils.setPrefInt("year", 2000);
        DownloadDialog dialog = check("update-optional", 0);
        assertTrue(dialog.isShowing());
        assertNull(download(dialog));
        assertEquals("下载失败，请检查网络", text(dialog, R.id.yd_download_dialog_atitle));
        assertEquals("点击重试", progress.get(progress.size() - 1));

        // A forced update whose file the backend does not have yet, so the first download fails.
        server.setVersion("update-missing", 2, 1, "http://127.0.0.1:18090/download/missing.apk", "missing");
        dialog = check("update-missing", 1);
        assertNull(download(dialog));
        assertEquals("下载失败，请检查网络", text(dialog, R.id.yd_download_dialog_atitle));
        server.putFile("/download/missing.apk", new byte[100]);
        // After the file is published, tapping the status view retries the download and ends in
        // the install intent.
        assertEquals(Intent.ACTION_VIEW, tap(dialog.findViewById(R.id.yd_downloading)).getAction());
        assertEquals("下载完成", text(dialog, R.id.yd_download_dialog_atitle));

        DownloadDialog failed = new DownloadDialog(activity, 0);
        failed.show();
        failed.isNeedForceUpdate("update-none", MainActivity.APP_KEY, "");
        // With an app id that has no update, the dialog that was already showing is dismissed once
        // the answer arrives.
        Backend.await(() -> !failed.isShowing());
    }
}
