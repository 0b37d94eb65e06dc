/*
 * The main screen, with three bottom tabs that share the R.id.content container. A tab click calls
 * showTab, which greys every icon and hides every fragment. showTab then highlights the chosen tab
 * and adds its fragment on first use, or shows it again later. onCreate loads the saved login
 * token and sets up the Weibo SDK. It recovers tab fragments by tag and starts an asynchronous
 * version check; if the server reports a higher version code, a dialog offers the download.
 * onResume picks the tab from the intent's "id" extra. The Back key needs two presses within two
 * seconds to end the process, unless the shared scroll view is hidden.
 */
package using.com.using;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.fragement.IndexFragment;
import using.com.using.fragement.MyFragment2;
import using.com.using.fragement.RecommendFragment;
import using.com.using.util.ApiUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

public class MainActivity2 extends BaseActivity implements View.OnClickListener {

    private static String TAG = "MainActivity2";
    /**
     * Captured when the activity is constructed; it refers to this same instance.
     */
    private Activity activity = MainActivity2.this;
    /**
     * Starts at 0, so the first Back press always counts as more than two seconds after the last
     * one and shows the toast.
     */
    private long lastBackPressTime;
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
        }
    };
    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private View indexLayout;
    private View tuijianLayout;
    private View wodeLayout;
    private ImageView indexIcon;
    private ImageView tuijianIcon;
    private ImageView wodeIcon;
    private TextView indexText;
    private TextView tuijianText;
    private TextView wodeText;
    private FragmentManager fragmentManager;
    /**
     * These three stay null until their tab is first shown or they are recovered by tag in
     * onCreate.
     */
    private IndexFragment indexFragment;
    private RecommendFragment recommendFragment;
    private MyFragment2 myFragment;
    /**
     * Set from the version-check response before showUpdateDialog reads downloadUrl.
     */
    private int latestVersionCode;
    private String downloadUrl;

    /**
     * 隐藏所有Fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (indexFragment != null) {
            fragmentTransaction.hide(indexFragment);
        }
        if (recommendFragment != null) {
            fragmentTransaction.hide(recommendFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
    }

    /**
     * 显示tab
     *
     * @param index
     */
    private void showTab(int index) {
        resetTabColors();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragments(fragmentTransaction);

        switch (index) {
            case 0:
                indexIcon.setBackgroundColor(Color.parseColor("#0bbe06"));
                indexText.setTextColor(Color.parseColor("#ffffff"));

                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    // These tags must match the ones looked up in onCreate, or a recreated screen
                    // would add a second copy of the fragment.
                    fragmentTransaction.add(R.id.content, indexFragment, "index");
                } else {
                    fragmentTransaction.show(indexFragment);
                }
                break;
            case 1:
                tuijianIcon.setBackgroundColor(Color.parseColor("#0bbe06"));
                tuijianText.setTextColor(Color.parseColor("#ffffff"));

                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    fragmentTransaction.add(R.id.content, recommendFragment, "recommend");
                } else {
                    fragmentTransaction.show(recommendFragment);
                }
                break;
            case 2:
                wodeIcon.setBackgroundColor(Color.parseColor("#0bbe06"));
                wodeText.setTextColor(Color.parseColor("#ffffff"));

                if (myFragment == null) {
                    myFragment = new MyFragment2();
                    fragmentTransaction.add(R.id.content, myFragment, "my");
                } else {
                    fragmentTransaction.show(myFragment);
                }
                break;
            default:
                break;
        }

        // commit only schedules the transaction; the fragments change later on the main thread.
        fragmentTransaction.commit();
    }

    /**
     * 升级对话框
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("版本升级").setIcon(R.mipmap.uulogo).setMessage("应用发现新版本！请及时下载更新")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // downloadUrl is whatever the server sent, opened by any app that handles
                        // ACTION_VIEW for it.
                        Uri uri = Uri.parse(downloadUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining the update closes this screen.
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private int getVersionCode() throws PackageManager.NameNotFoundException {

        // Reads the installed package's own versionCode, which checkVersion compares with the
        // server's value.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        Log.e("TAG", "版本号" + info.versionCode);
        return info.versionCode;

    }

    /**
     * 重置所有tab图标的背景色
     */
    private void resetTabColors() {
        indexIcon.setBackgroundColor(Color.parseColor("#3b3a3a"));
        tuijianIcon.setBackgroundColor(Color.parseColor("#3b3a3a"));
        wodeIcon.setBackgroundColor(Color.parseColor("#3b3a3a"));
    }

    private void initViews() {
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_show);
        menuIcon = (ImageView) findViewById(R.id.iv_menu_show);

        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, MainActivity2.this);
            }
        });

        indexLayout = findViewById(R.id.index_layout);
        tuijianLayout = findViewById(R.id.tuijian_layout);
        wodeLayout = findViewById(R.id.wode_layout);

        indexIcon = (ImageView) findViewById(R.id.iv_index);
        tuijianIcon = (ImageView) findViewById(R.id.iv_tuijian);
        wodeIcon = (ImageView) findViewById(R.id.iv_wode);

        indexText = (TextView) findViewById(R.id.tv_index);
        tuijianText = (TextView) findViewById(R.id.tv_tuijian);
        wodeText = (TextView) findViewById(R.id.tv_wode);

        indexLayout.setOnClickListener(this);
        tuijianLayout.setOnClickListener(this);
        wodeLayout.setOnClickListener(this);
    }

    /**
     * 版本更新检测
     */
    public void checkVersion() {
        try {
            // Runs before Util.secCode and Util.randomCode are read on the next line.
            Util.generateSecCode(); //生成安全码

            Call<JSONObject> call = ApiUtil.createAppService().checkAppVersion(Util.secCode, Util.randomCode);

            // The request runs in the background; on Android, Retrofit delivers these callbacks on
            // the main thread, so the dialog can be shown directly.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject result = response.body();

                    // body() is null for an unsuccessful response, and any flag other than 1 also
                    // skips the check.
                    if (result != null && result.optInt("success_flag") == 1) {
                        JSONObject msg = result.optJSONObject("msg");
                        downloadUrl = msg.optString("downloadURL");
                        latestVersionCode = msg.optInt("versionCode");
                        try {
                            // Example: an installed code of 5 against a server code of 6 shows the
                            // dialog; a server code of 5 or lower shows nothing.
                            if (getVersionCode() < latestVersionCode) {
                                showUpdateDialog();

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 300 reruns the version check whatever the result code is.
            case 300: {
                checkVersion();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the shared scroll view is hidden, Back shows it again and goes no further;
        // otherwise the default Back handling runs.
        if (UtilModel.scrollView.getVisibility() == View.GONE) {
            UtilModel.scrollView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_layout: {
                showTab(0);
                break;
            }
            case R.id.tuijian_layout: {
                showTab(1);
                break;
            }
            case R.id.wode_layout: {
                showTab(2);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initViews looks up the tab views; BaseActivity adds the
        // play bar over it later, in onPostCreate.
        setContentView(R.layout.activity_main2);

        // If the stored token is invalid or empty, UserUtil.token keeps its previous value.
        SharedPreferences loginInfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String token = loginInfo.getString("token", "");

        // Stored login token read from the private "loginInfo" preferences.
        if (!Util.isInvalidString(token)) {
            UserUtil.token = token;
        }

        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        initViews();
        fragmentManager = getFragmentManager();
        // A recreated screen gets its tabs back from the saved state; showTab reuses them.
        indexFragment = (IndexFragment) fragmentManager.findFragmentByTag("index");
        recommendFragment = (RecommendFragment) fragmentManager.findFragmentByTag("recommend");
        myFragment = (MyFragment2) fragmentManager.findFragmentByTag("my");

        // Runs on every creation, including after the screen is recreated.
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the shared scroll view is hidden, Back goes on to onBackPressed, which shows it again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (UtilModel.scrollView == null || UtilModel.scrollView.getVisibility() != View.GONE)) {

            // Example: a first press at time t shows the toast and records t. A press at t+1500 is
            // within 2000 ms, so the screen finishes and System.exit ends the whole process. A
            // press at t+2500 would show the toast again instead.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the event keeps this Back press away from the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);  // getIntent() should always return the most recent
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // showTab runs on every resume, so the tab chosen by the current intent is shown again
        // each time the screen returns.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getInt gives 0 when "id" is missing, so extras without it show tab 0. Values other
            // than 0, 1 or 2 leave the tabs unchanged.
            int id = extras.getInt("id");

            if (id == 0) {
                showTab(0);
            } else if (id == 1) {
                showTab(1);
            } else if (id == 2) {
                showTab(2);
            }
        } else {
            showTab(0);
        }
    }
}
