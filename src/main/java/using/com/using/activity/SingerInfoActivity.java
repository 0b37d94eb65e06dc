/*
 * Shows one singer's accompaniments twenty at a time and lets the user share the singer's page
 * through the WeChat SDK. Each loadSongs call requests the singer named by the "sid" extra,
 * receives the full accompaniment list and appends only the window that starts at pageOffset; a
 * scroll to the end moves pageOffset up by 20, pull-to-refresh resets it to 0 and clears the
 * adapter, and a failed request moves it back by 20. A successful response also fills the header
 * views and the fields artistId, singerName and photoUrl, and starts a background download of
 * photoBitmap, which the share dialog and share methods then read.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import loopj.android.image.SmartImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.Adapter.SingerInfoAdapter;
import using.com.using.BaseActivity;
import using.com.using.R;
import using.com.using.model.SingerInfoBean.Accs;
import using.com.using.model.SingerInfoBean.Artist;
import using.com.using.model.SingerInfoBean.SingerInfoBean;
import using.com.using.model.auto.Music;
import using.com.using.util.AllApk;
import using.com.using.util.ApiUtil;
import using.com.using.util.BitmapUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.Util;
import using.com.using.util.WXUtil;
import using.com.using.view.ScrollChildSwipeRefreshLayout;

public class SingerInfoActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private String TAG = "SingerInfoActivity";
    private Activity hostActivity = this;
    private SingerInfoAdapter adapter;
    private ImageView menuIcon;
    private ImageView shareButton;

    /**
     * Static; set on each share tap in initViews before the dialog opens, and shareToFriend and
     * shareToTimeline call sendReq on it, so they depend on that tap having run first.
     */
    public static IWXAPI wxApi;
    private String photoUrl;
    /**
     * Written by the download thread started in loadSongs and read on the UI thread when sharing;
     * while it is null, sharing falls back to the app logo.
     */
    private Bitmap photoBitmap;
    private LinearLayout menuLayout;
    private TextView singerNameView;
    private TextView songCountView;
    private SmartImageView singerPhoto;
    private ListView songList;
    /**
     * Position of the bottom visible row, updated in onScroll below.
     */
    private int lastVisibleIndex = 0;
    /**
     * Size of the full accompaniment list from the last successful response, not the number of
     * rows shown.
     */
    private int songTotal;
    private int visibleCount;
    private Handler handler = new Handler();
    // 手机显示的歌曲列表
    final ArrayList<Music> musicList = new ArrayList<Music>();
    private EditText searchText;
    private ImageView searchButton;
    /**
     * Comes from the "sid" intent extra and is sent with every request; artistId below is the id
     * from the response, stays null until the first success, and is the id that gets shared.
     */
    private String singerId;
    private String artistId;
    /**
     * Start index in the full accompaniment list for the next window of 20 rows; loadSongs cuts
     * the window from it.
     */
    private int pageOffset = 0;
    private String singerName;
    private ScrollChildSwipeRefreshLayout refreshLayout;

    /**
     * 打开分享菜单
     */
    private void showShareDialog(final String shareId) {
        // The dialog's two share rows forward the same shareId to the single-chat and timeline
        // shares, and its cancel row dismisses it.
        final Dialog dialog = new Dialog(SingerInfoActivity.this, R.style.my_dialog);
        LayoutInflater inflater = LayoutInflater.from(SingerInfoActivity.this);
        LinearLayout shareLayout = (LinearLayout) inflater.inflate(R.layout.layout_share_control, null);
        View wechatIcon = shareLayout.findViewById(R.id.ll_share_friend);
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFriend(shareId);
            }
        });
        View pengyouquanIcon = shareLayout.findViewById(R.id.ll_share_friends);
        pengyouquanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTimeline(shareId);
            }
        });
        View btn_cancel = shareLayout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(shareLayout);
        Window dialogWindow = dialog.getWindow();
        //设置显示动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        // The window spans the full display width and is offset by -20 on y against its bottom
        // gravity; its height is the layout's own size, because measure(0, 0) passes UNSPECIFIED
        // for both dimensions.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        shareLayout.measure(0, 0);
        lp.height = shareLayout.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        // Touching outside closes the dialog as well as the cancel row.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 分享到好友
     */
    private void shareToFriend(String shareId) {
        // The title uses singerName from the last successful load; the thumbnail is photoBitmap
        // when the background download has already set it, otherwise the app logo, scaled to
        // 120x120.
        String webpageUrl = "https://www.music-site.example/artists/show/id/" + shareId;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = singerName + "的所有伴奏";
        msg.description = "示例音乐站-高品质伴奏下载";
        Bitmap bmp;
        if (photoBitmap != null) {
            bmp = photoBitmap;
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.uulogo128);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // createScaledBitmap returns the source itself when it is already 120x120, so the second
        // argument is true only when a separate thumbnail bitmap was created.
        msg.thumbData = WXUtil.bitmapToPngBytes(thumb, thumb != bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("url");
        req.message = msg;
        // WXSceneSession sends the link to a single chat; shareToTimeline builds the same message
        // and differs only in using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToTimeline(String shareId) {
        // Same message as shareToFriend, sent to the timeline scene.
        String webpageUrl = "https://www.music-site.example/artists/show/id/" + shareId;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = singerName + "的所有伴奏";
        msg.description = "示例音乐站-高品质伴奏下载";
        Bitmap bmp;
        if (photoBitmap != null) {
            bmp = photoBitmap;
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.uulogo128);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        msg.thumbData = WXUtil.bitmapToPngBytes(thumb, thumb != bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("url");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Builds a request tag: "url" gives "url" followed by the current epoch milliseconds, and null
     * gives the milliseconds alone, so shares made in different milliseconds get different tags.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Binds the header views, wires the share, menu, scroll, refresh and
     * search views, and starts the first load. It must run after the adapter is set, because the
     * load appends to it.
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.two_title);
        titleView.setText("歌手歌单");
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuIcon = (ImageView) findViewById(R.id.iv_menu_show2);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful load there is no singer id or name to share yet.
                if (artistId == null) {
                    return;
                }
                // The API object is created and registered on every tap, then kept in the static
                // field that the share methods read.
                wxApi = WXAPIFactory.createWXAPI(SingerInfoActivity.this, AllApk.wechatAppId, true);
                wxApi.registerApp(AllApk.wechatAppId);
                showShareDialog(artistId);
            }
        });

        singerNameView = (TextView) findViewById(R.id.tv_singer_name);
        songCountView = (TextView) findViewById(R.id.tv_song_num);
        singerPhoto = (SmartImageView) findViewById(R.id.iv_singer_photo);
        // The first load starts here, before the scroll and refresh listeners and the search box
        // are wired; its result arrives asynchronously.
        loadSongs(pageOffset);

        menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenuUtil.showPopupMenu(menuIcon, SingerInfoActivity.this);
            }
        });
        setupScrollAndRefresh();
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        SearchViewUtil.bindSearchView(hostActivity, searchText, searchButton);
    }

    private void setupScrollAndRefresh() {
        songList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops with the last row visible, the next window of 20 is
                        // requested; pageOffset is advanced before the request, and onFailure
                        // moves it back.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            pageOffset += 20;
                            loadSongs(pageOffset);
                        } else if (view.getFirstVisiblePosition() == 0) {
                            //第一项
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        refreshLayout
                .setScrollUpChild(songList);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Refresh restarts at offset 0 and clears the adapter first, since
                        // loadSongs appends rows.
                        pageOffset = 0;
                        adapter.clear();
                        loadSongs(pageOffset);
                    }
                });
    }

    /**
     * Sets the list height to fit all rows: each row is built through getView with no recycled
     * view, measured unconstrained and summed, then one divider height is added per gap. Three
     * rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304; an empty adapter gives 0, and
     * Math.max keeps the divider term from going negative.
     */
    public void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Fetches the singer's full accompaniment list and appends the window that starts at offset.
     * generateSecCode and the request share one try block, so if it throws
     * NoSuchAlgorithmException nothing is sent and the spinner is left as it was.
     */
    public void loadSongs(final int offset) {
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().getSingerInfo(singerId, Util.secCode, Util.randomCode)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            // A body-less response goes to onFailure, which also moves pageOffset
                            // back.
                            if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                            final JSONObject object = response.body();
                            int success_flag = object.optInt("success_flag");
                            final String msg = object.optString("msg");
                            if (success_flag == 1) {
                                Gson gson = new Gson();
                                SingerInfoBean singerInfoBean = gson.fromJson(response.body().toString(),
                                        new TypeToken<SingerInfoBean>() {
                                        }.getType());
                                final List<Accs> acc = singerInfoBean.getMsg().getAccs();
                                final Artist artist = singerInfoBean.getMsg().getArtist();
                                // These fields are refreshed on every success and are read later
                                // by the share button and the share methods.
                                artistId = artist.getId();
                                photoUrl = ApiUtil.baseUrl + "/images/artists_avar/" + artist.getPhoto();
                                // The photo download runs on its own thread; a share made before
                                // it completes uses the app logo instead.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoBitmap = BitmapUtil.downloadBitmap(photoUrl);
                                    }
                                }).start();
                                singerName = artist.getName();
                                songTotal = acc.size();
                                // residue counts the accompaniments at or after offset. With 45 in
                                // total, offsets 0 and 20 each add 20 rows (0-19 and 20-39),
                                // offset 40 adds the last 5 (40-44), and offset 60 gives -15 and
                                // only the toast.
                                int residue = acc.size() - offset;
                                if (residue <= 0) {
                                    ToastUtil.showShort(hostActivity, "没有更多数据了");
                                } else if (residue >= 20) {
                                    for (int i = offset; i < offset + 20; i++) {
                                        Music music = new Music();
                                        music.setName(acc.get(i).getName());
                                        // Ids arrive as strings; an id that is not a decimal
                                        // integer makes parseInt throw NumberFormatException
                                        // inside this callback.
                                        music.setId(Integer.parseInt(acc.get(i).getId()));
                                        music.setPrice(acc.get(i).getPrice());
                                        music.setFile_size(acc.get(i).getFile_size());
                                        music.setFile_type(acc.get(i).getFile_type());
                                        music.setFile_name(acc.get(i).getFile_name());
                                        music.setSingerName(singerName);
                                        music.setSingerId(artist.getId());
                                        music.setBitrate(acc.get(i).getBitrate());
                                        music.setDuration(acc.get(i).getDuration());
                                        music.setSingerName(singerInfoBean.getMsg().getArtist().getName());
                                        music.setType(Music.Type.ONLINE);
                                        // artistPhoto is copied only when the artist has a photo
                                        // name, and the same name is used for every row.
                                        if (artist.getPhoto() != null) {
                                            music.setArtistPhoto(artist.getPhoto());
                                        }
                                        adapter.addNewsItem(music);
                                    }
                                } else {
                                    for (int i = offset; i < offset + residue; i++) {
                                        Music music = new Music();
                                        music.setName(acc.get(i).getName());
                                        music.setId(Integer.parseInt(acc.get(i).getId()));
                                        music.setPrice(acc.get(i).getPrice());
                                        music.setFile_size(acc.get(i).getFile_size());
                                        music.setFile_type(acc.get(i).getFile_type());
                                        music.setFile_name(acc.get(i).getFile_name());
                                        music.setSingerName(singerName);
                                        music.setSingerId(artist.getId());
                                        music.setBitrate(acc.get(i).getBitrate());
                                        music.setDuration(acc.get(i).getDuration());
                                        music.setSingerName(singerInfoBean.getMsg().getArtist().getName());
                                        music.setType(Music.Type.ONLINE);
                                        if (artist.getPhoto() != null) {
                                            music.setArtistPhoto(artist.getPhoto());
                                        }
                                        adapter.addNewsItem(music);
                                    }
                                }
                                adapter.setMlistview(songList);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        singerNameView.setText(artist.getName());
                                        // The count shows the size of the full list, not how many
                                        // rows are loaded so far.
                                        songCountView.setText("收录歌曲" + acc.size() + "首");
                                        singerPhoto.setImageUrl(ApiUtil.baseUrl + "/images/artists_avar/" + artist.getPhoto());
                                        // The height is refit after rows are added so that the
                                        // list shows every loaded row.
                                        fitListHeight(songList);
                                    }

                                });
                            } else {
                                // A flag other than 1 only shows msg on the UI thread; nothing is
                                // appended.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(hostActivity, msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // This window was not added, so the next scroll to the end asks for it
                            // again.
                            pageOffset = offset - 20;
                            Util.showFailure(hostActivity, refreshLayout, t);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singer_info);
        super.bindBackClick(SingerInfoActivity.this, (LinearLayout) findViewById(R.id.back_button));
        // getStringExtra returns null when "sid" is absent, and that null is then sent with every
        // request.
        singerId = getIntent().getStringExtra("sid");
        songList = (ListView) findViewById(R.id.lv_song);
        refreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);

        // The adapter is created and attached before initViews, whose first load appends to it.
        adapter = new SingerInfoAdapter(
                SingerInfoActivity.this, musicList, hostActivity);
        songList.setAdapter(adapter);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastVisibleIndex is the position of the bottom visible row: firstVisibleItem 5 with 8
        // visible rows gives 5 + 8 - 1 = 12.
        visibleCount = visibleItemCount;
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        if (totalItemCount == songTotal + 1) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
        }
    }
}
