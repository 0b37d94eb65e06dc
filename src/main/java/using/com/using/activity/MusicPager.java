/*
 * Runs the now-playing page for the one track held in UtilModel.currentMusic. The page shows the
 * track's details, a progress bar, a nine-step pitch picker, and buttons to buy the track, share
 * it to WeChat or open the singer page. onCreate inflates the layout and sets the play icon from
 * UtilModel.playState. It then wires the views in initViews and initSearchView, and starts a timer
 * that ticks once a second. Each tick is handed to progressHandler, which copies the static
 * playback values (musicDuration, currentProgress and the player's time text) into the views.
 * Choosing a pitch writes UtilModel.keyOffset, and the preview, share and purchase requests all
 * read that value later. Buying runs checkAndPurchase and then, after the user confirms,
 * checkBalance; each of their dialogs runs on its own short-lived Looper thread, which quitLooper
 * ends.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import loopj.android.image.SmartImageView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.model.AuditionBen;
import using.com.using.model.UtilBen.ReassignedBen;
import using.com.using.model.auto.Artists;
import using.com.using.model.auto.Music;
import using.com.using.rewrite.view.BackActivity;
import using.com.using.util.AllApk;
import using.com.using.util.ApiUtil;
import using.com.using.util.BitmapUtil;
import using.com.using.util.PopupMenuUtil;
import using.com.using.util.SearchViewUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;
import using.com.using.util.WXUtil;
import using.com.using.view.Loading_view;

/**
 * Back-capable activity for a single track. Almost all of its data comes from static fields in
 * UtilModel, Util and UserUtil rather than from the launching Intent.
 */
public class MusicPager extends BackActivity {

    private LinearLayout backButton;
    private MusicPageBen pageBen;
    private TextView currentTimeText;
    private Context context;
    /**
     * Holds the activity itself, so code inside anonymous listeners can pass it where `this` would
     * mean the listener.
     */
    private Activity thisActivity = this;
    /**
     * One timer per page instance. onCreate schedules progressTask on it and onDestroy cancels it,
     * after which the timer cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private EditText searchText;
    private ImageView searchButton;

    private LinearLayout sizeTypeLayout;
    private LinearLayout bitrateDurationLayout;

    /**
     * Assigned in onCreate and used by checkBalance and changeKey to post work to the main thread,
     * so it is null before onCreate runs.
     */
    private Activity activity ;
    private ImageView singleDownloadButton;//单曲购买按钮
    private ImageView shareButton;//分享按钮
    private ImageView collectButton;//收藏按钮
    private LinearLayout songInfoLayout;//歌曲信息图标布局
    private LinearLayout otherLayout;//空白区域布局

    private LinearLayout menuShowLayout;//三个点选择框图片布局
    private ImageView menuShowImage;//三个点选择框图片

    private SmartImageView singerImage;//歌手图片
    private TextView ucoinInfoText;//U币歌曲信息
    private FrameLayout songInfoFrame;//歌手图标布局

    /**
     * Written by a background download started from the share flow and read by both share methods.
     * While it is still null, those methods fall back to the app logo.
     */
    private Bitmap thumbBitmap;

    /**
     * Created and registered anew on every tap of the share button. shareToFriend and
     * shareToTimeline send through it, so they depend on that tap having happened first.
     */
    public static IWXAPI wxApi;//微信Api
    /**
     * Holds the nine pitch-key layouts once bindPitchKeys has run. This happens only for online
     * tracks, so for a local track it stays null and bindKeyClicks is never called.
     */
    private ReassignedBen reassignedBen;
    // click events on buttons
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.iv_single_download://点击下载单曲
                    //当用户登录时才作判断，否则提醒其登录。
                    //判断是不是在线音乐   判断用户是不是登陆了。
                    if (UserUtil.token != null){   //已经登陆则发送网络请求，并解析返回数据。
                        if (UtilModel.currentMusic.getType()== Music.Type.ONLINE){
                            checkAndPurchase();
                        }else{
                            ToastUtil.showShort(thisActivity,"当前正在播放本地歌曲");
                        }
                    }else{  //发送alertDialog 提示用户登陆
                        // When nobody is logged in, the dialog offers to open Login. The negative
                        // button does nothing beyond closing the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您尚未登录");
                        builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MusicPager.this,Login.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    break;
                case  R.id.iv_share://点击分享当前选中歌曲
                    //分享当前选中歌曲
                    wxApi = WXAPIFactory.createWXAPI(context, AllApk.wechatAppId, true);
                    wxApi.registerApp(AllApk.wechatAppId);
                    try {
                        // Fills Util.secCode and Util.randomCode, which the request built on the
                        // next line sends, so this call must come first. If it throws
                        // NoSuchAlgorithmException, the trace is printed and no request is made.
                        Util.generateSecCode();//生成隐式加密字符串
                        // Asks for the audition data of the current track at the pitch currently
                        // stored in UtilModel.keyOffset.
                        Call<JSONObject> request = ApiUtil.createAppService().getAudition(UtilModel.currentMusic.id,UtilModel.keyOffset,Util.secCode,Util.randomCode);
                        request.enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                // A response with no body is routed to onFailure, which does
                                // nothing, so no share dialog appears in that case.
                                if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                                Gson gson = new Gson();
                                AuditionBen auditionBen = gson.fromJson(response.body().toString(),AuditionBen.class);
                                // The returned paths are relative, so the base URL is prefixed to
                                // both the audio file and the first artist's photo.
                                final String musicUrl = ApiUtil.baseUrl+auditionBen.url;
                                final String imageUrl = ApiUtil.baseUrl+"/images/artists_avar/"+auditionBen.artists.get(0).getPhoto();
                                final String pageUrl =  "https://www.accompaniment.example/accompaniment/show/id/"+auditionBen.id;
                                MusicPager.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Builds the description from the artist list, each name
                                        // followed by a space. If there is no list it uses
                                        // getSingerName, and if that is also null it leaves an
                                        // empty string.
                                        String singerName="";
                                        //获取歌手名字
                                        if (UtilModel.currentMusic.artists!=null) {
                                            for (Artists artists : UtilModel.currentMusic.artists) {
                                                singerName += artists.name + " ";
                                            }
                                        }
                                        else if(UtilModel.currentMusic.getSingerName()!=null){
                                            singerName = UtilModel.currentMusic.getSingerName();
                                        }
                                        // For the name "Song" at pitch "-3", this first gives
                                        // "《Song》伴奏(-3半音)" and then, after the replacements,
                                        // "《Song》伴奏(降3半音)".
                                        String title = "《"+ UtilModel.currentMusic.name+"》伴奏("+UtilModel.keyOffset+"半音)";

                                        // Only a sign followed by a digit and 半音 is replaced, so
                                        // the song name keeps its own signs. For pitch "+2" the
                                        // title ends in "(升2半音)", and for "0" it ends in "(原调)".
                                        if (title.contains("+")||title.contains("-")||title.contains("0")) {
                                            title=title.replaceAll("\\+(\\d半音)","升$1").replaceAll("-(\\d半音)","降$1").replaceAll("0半音","原调");
                                        }
                                        // The photo download runs on a separate thread because
                                        // network access is not allowed on the main thread. The
                                        // dialog opens straight away without waiting, so a quick
                                        // tap can share with the logo instead of the photo.
                                        Thread t = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                thumbBitmap =  BitmapUtil.downloadBitmap(imageUrl);
                                            }
                                        });
                                        t.start();
                                        showShareDialog(musicUrl,pageUrl, title, singerName);
                                    }
                                });
                            }

                            // A failed audition request is dropped silently, and the user sees no
                            // dialog and no message.
                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {

                            }
                        });
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    break;
                // Collecting only shows a toast here; no request is sent.
                case  R.id.iv_collect://当前选中歌曲收藏
                    //收藏当前歌曲方法
                    Toast.makeText(MusicPager.this,"我要收藏",Toast.LENGTH_SHORT).show();
                    break;
                // Opens SingerInfoActivity with extra "sid". The id is the first listed artist's
                // id when a list exists, and getSingerId() otherwise. The ll_songInfo case below
                // follows the same path.
                case  R.id.fl_songInfo://跳转到对应歌手的页面
                    if (UtilModel.currentMusic.getType()== Music.Type.ONLINE){
                        String singerId = "";
                        if (UtilModel.currentMusic.artists!=null){
                            singerId = UtilModel.currentMusic.artists.get(0).id;
                        }else{
                            singerId = UtilModel.currentMusic.getSingerId();
                        }
                        Intent intent = new Intent(MusicPager.this,SingerInfoActivity.class);
                        intent.putExtra("sid",singerId);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort(thisActivity,"当前正在播放本地歌曲");
                    }
                    break;
                case R.id.ll_songInfo : //跳转到对应歌手的页面
                    if (UtilModel.currentMusic.getType()== Music.Type.ONLINE){
                        String singerId = "";
                        if (UtilModel.currentMusic.artists!=null){
                            singerId = UtilModel.currentMusic.artists.get(0).id;
                        }else{
                            singerId = UtilModel.currentMusic.getSingerId();
                        }
                        Intent intent = new Intent(MusicPager.this,SingerInfoActivity.class);
                        intent.putExtra("sid",singerId);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShort(thisActivity,"当前正在播放本地歌曲");
                    }
                    break;
                // A tap on the blank area closes the pitch panel if it is open and otherwise does
                // nothing.
                case R.id.ll_other:
                    if (pageBen.gaidiaoLayout.getVisibility()==View.VISIBLE){
                        pageBen.gaidiaoLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /** Ends the thread that loops only to show a dialog, once that dialog is closed. */
    private final DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The dismiss callback runs on the thread that built the dialog, so myLooper() is that
            // thread's looper. Quitting it lets Looper.loop() return and the thread finish, and
            // quitSafely first handles the messages already due.
            Looper.myLooper().quitSafely();
        }
    };
    /**
     * Sends the actual purchase for a track id and pitch string. A success flag of 1 shows the
     * server's message as a toast. Any other flag shows a dialog with that message and an offer to
     * open Recharge.
     */
    private void checkBalance( final int id , final String pitch , final int price){
        final HashMap<String,String> par = new HashMap<>();
        final List<String > list = new ArrayList<>();
        try {
            Util.generateSecCode();//生成隐式加密字符串
            // Sends the login token, so this relies on a logged-in user. It is reached only from
            // the confirm button in checkAndPurchase, which itself runs only with a token present.
            Call<JSONObject> request = ApiUtil.createAppService().buyAccompaniment(id,pitch,Util.secCode,Util.randomCode,UserUtil.token);
            request.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject responseObject = response.body();
                    // optInt gives 0 when "success_flag" is missing, so a reply without the flag
                    // takes the failure branch. Likewise optString gives "" when "msg" is missing.
                    int success = responseObject.optInt("success_flag");
                    final String msg = responseObject.optString("msg");
                    if (success==1){
                       activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               Toast.makeText(context,msg+"",Toast.LENGTH_SHORT).show();
                           }
                       });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built on a fresh thread that has its own Looper.
                                // Looper.loop() then blocks that thread and serves the dialog
                                // until quitLooper ends the loop after dismissal.
                                final Thread thread = new Thread(){
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("小U提示");
                                        builder.setMessage(msg);
                                        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(context,Recharge.class);
                                                    context.startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        // Without this listener the loop would never end, and
                                        // every failed purchase would leave a thread running.
                                        builder.setOnDismissListener(quitLooper);
                                        builder.show();
                                        Looper.loop();
                                    }
                                };
                                thread.start();
                            }
                        });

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
    /**
     * Shows a full-width bottom sheet with three buttons: send to a chat, post to the timeline, or
     * cancel. Choosing a target sends the share but leaves the sheet open; only cancel or a tap
     * outside closes it.
     */
    private void showShareDialog(final String musicUrl,final String pageUrl, final String title, final String description){
        final Dialog dialog = new Dialog(context, R.style.my_dialog);
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_control, null);
        shareLayout.findViewById(R.id.ll_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFriend(musicUrl,pageUrl, title, description);
            }
        });
        shareLayout.findViewById(R.id.ll_share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTimeline(musicUrl,pageUrl, title, description);
            }
        });
        shareLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(shareLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes an UNSPECIFIED spec, so the layout reports its natural height. That
        // height becomes the window height.
        shareLayout.measure(0, 0);
        lp.height = shareLayout.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Looks up the nine pitch-key layouts into reassignedBen and wires the pitch button. The
     * parameter is the same holder that initViews has just built.
     */
    private void bindPitchKeys(MusicPageBen pageBen){
        reassignedBen = new ReassignedBen();
        reassignedBen.setUp_1_key((LinearLayout) findViewById(R.id.up_1_key));
        reassignedBen.setUp_2_key((LinearLayout) findViewById(R.id.up_2_key));
        reassignedBen.setUp_3_key((LinearLayout) findViewById(R.id.up_3_key));
        reassignedBen.setUp_4_key((LinearLayout) findViewById(R.id.up_4_key));
        reassignedBen.setLower_1_key((LinearLayout) findViewById(R.id.lower_1_key));
        reassignedBen.setLower_2_key((LinearLayout) findViewById(R.id.lower_2_key));
        reassignedBen.setLower_3_key((LinearLayout) findViewById(R.id.lower_3_key));
        reassignedBen.setLower_4_key((LinearLayout) findViewById(R.id.lower_4_key));
        reassignedBen.setOriginal((LinearLayout) findViewById(R.id.original));

        pageBen.gaidiaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilModel.currentMusic.getType()== Music.Type.ONLINE){
                    //所有按钮变为灰色
                    for (int i = -4 ; i <=4 ; i++) {
                        ((TextView) pageBen.gaidiaoLayout.findViewWithTag(String.valueOf(i)).findViewWithTag("fontView")).setTextColor(getResources().getColor(R.color.black));
                        ((ImageView) pageBen.gaidiaoLayout.findViewWithTag(String.valueOf(i)).findViewWithTag("viewKeyImg")).setImageResource(R.mipmap.d_no);
                    }
                    pageBen.gaidiaoLayout.setVisibility(View.VISIBLE);
                    //当前调高亮
                    highlightKey(UtilModel.keyOffset);
                }else{
                    ToastUtil.showShort(thisActivity,"当前正在播放本地歌曲");
                }
            }
        });
    }
    /**
     * Appends the current time in milliseconds to the type, so "music" becomes "music" followed by
     * the millis. A null type gives the millis alone.
     */
    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private String defaultNum = "0";
    /**
     * Binds every view and listener on the page and fills in the track details. Online and local
     * tracks take different branches.
     */
    private void initViews(){
        menuShowLayout = (LinearLayout) findViewById(R.id.ll_menu_show2);
        menuShowImage = (ImageView) findViewById(R.id.iv_menu_show2);
        singerImage = (SmartImageView) findViewById(R.id.iv_music_singer);

        ucoinInfoText = (TextView) findViewById(R.id.tv_ucoin_info);//U币信息
        singleDownloadButton = (ImageView) findViewById(R.id.iv_single_download);//单曲购买按钮
        shareButton = (ImageView) findViewById(R.id.iv_share);//歌曲分享按钮
        collectButton = (ImageView) findViewById(R.id.iv_collect);//歌曲收藏按钮
        songInfoLayout = (LinearLayout) findViewById(R.id.ll_songInfo);//歌手信息/图标
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);//选中这个区域将改调界面收起
        sizeTypeLayout = (LinearLayout) findViewById(R.id.ll_sizemp);
        bitrateDurationLayout = (LinearLayout) findViewById(R.id.ll_btelong);
        songInfoFrame = (FrameLayout) findViewById(R.id.fl_songInfo);
        backButton = (LinearLayout) findViewById(R.id.back_button);


        singleDownloadButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);
        collectButton.setOnClickListener(buttonClickListener);
        songInfoLayout.setOnClickListener(buttonClickListener);
        songInfoFrame.setOnClickListener(buttonClickListener);
        otherLayout.setOnClickListener(buttonClickListener);
        menuShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenuUtil.showPopupMenu(menuShowImage,MusicPager.this);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Instead of simply popping back, this starts MainActivity2 with extra "id" set to
               // 0 and then finishes this page.
               Intent i_play=new Intent();
                i_play.setClass(MusicPager.this,MainActivity2.class);
                i_play.putExtra("id",0);
                startActivity(i_play);
                MusicPager.this.finish();
            }
        });
        // Any exception in this block is caught and dropped. Setup stops at the step that threw,
        // and the views after it stay unbound.
        try{
            pageBen = new MusicPageBen();
            // The bar is stored statically so that progressHandler, and any other code reading
            // UtilModel, updates the same widget.
            UtilModel.progressBar = (SeekBar) findViewById(R.id.music_progress);
            final FrameLayout layout = (FrameLayout) findViewById(R.id.one_page);
            currentTimeText = (TextView) findViewById(R.id.current_time);
            // A tap on the cover frame toggles playback and hands the player the frame's play
            // image view.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilModel.player.togglePlayPause((ImageView) v.findViewById(R.id.one_page_img));
                }
            });
            pageBen.bitrateText = (TextView) findViewById(R.id.bitrate);
            pageBen.durationText = (TextView) findViewById(R.id.duration);
            pageBen.fileSizeText = (TextView) findViewById(R.id.file_size);
            pageBen.fileTypeText = (TextView) findViewById(R.id.file_type);
            pageBen.singerNameText = (TextView) findViewById(R.id.music_pager_singer_name);
            pageBen.songNameText = (TextView) findViewById(R.id.music_pager_song_name);
            pageBen.twoTitleText =  (TextView) findViewById(R.id.two_title);
            pageBen.gaidiaoButton = (ImageView) findViewById(R.id.one_song_pager_gaidiao_button);
            pageBen.gaidiaoLayout = (LinearLayout) findViewById(R.id.one_song_pager_gaidiao);
            //在线音乐则显示其价格信息
            if (UtilModel.currentMusic.getType()== Music.Type.ONLINE){
                // Takes characters 3 to 7 of the duration string, so a value like "00:03:45" shows
                // "03:45".
                String duration = UtilModel.currentMusic.duration.substring(3,8);
                TextView time = (TextView) findViewById(R.id.count_time);
                time.setText(duration);
                pageBen.bitrateText.setText(UtilModel.currentMusic.bitrate);
                pageBen.durationText.setText(UtilModel.currentMusic.duration);
                pageBen.fileSizeText.setText(UtilModel.currentMusic.file_size+"M");
                pageBen.fileTypeText.setText(UtilModel.currentMusic.file_type);
                pageBen.songNameText.setText(UtilModel.currentMusic.name);
                pageBen.twoTitleText.setText(UtilModel.currentMusic.name);
                singerImage.setImageUrl(ApiUtil.baseUrl+"/images/artists_avar/"+UtilModel.currentMusic.getArtistPhoto());

                //有price字段时直接显示，否则用getPrice()
                if (UtilModel.currentMusic.price!=null){
                    ucoinInfoText.setText("售价：普通会员"+UtilModel.currentMusic.price+"U币 VIP会员可免费下载");
                }else{
                    ucoinInfoText.setText("售价：普通会员"+UtilModel.currentMusic.getPrice()+"U币 VIP会员可免费下载");
                }
                String singerName = UtilModel.currentMusic.artists == null ? UtilModel.currentMusic.getSingerName() : "";
                // Tracks from a singer's page carry the singer's name instead of an artist list.
                // Each listed name is followed by a space, so the text ends with a trailing space.
                for (Artists artists : UtilModel.currentMusic.artists == null ? new ArrayList<Artists>() : UtilModel.currentMusic.artists) {
                    singerName += artists.name + " ";
                }
                pageBen.singerNameText.setText(singerName);
                //第一次加载音乐时将重新分配的布局计算一下。
                bindPitchKeys(pageBen);
                bindKeyClicks();
            }else{ //本地音乐则改变相应的控件的效果，如隐藏音乐信息 分享
                // The part after the first "_" is shown as the song name, so "A_B" shows "B"; a
                // name without "_" is shown whole.
                String songName =  UtilModel.currentMusic.name.substring(UtilModel.currentMusic.name.indexOf("_") + 1);
                // For local tracks the singer line shows the full stored name, and the song line
                // shows only the part after the first "_".
                pageBen.singerNameText.setText(UtilModel.currentMusic.name);
                pageBen.songNameText.setText(songName);
                sizeTypeLayout.setVisibility(View.GONE);
                bitrateDurationLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
            //监听播放进度条变换
            ((SeekBar) UtilModel.progressBar).setOnSeekBarChangeListener(new SeekBarChangeEvent());
            // Sets the bar's maximum from the current duration; progressHandler resets it each
            // tick whenever the duration changes.
            UtilModel.progressBar.setMax(UtilModel.musicDuration);
        }catch (Exception e){

        }

    }

    /***
     * 分享到朋友
     * @param musicDataUrl 音乐播放文件
     * @param musicUrl 点击分享图标跳转到的链接
     * @param title 音乐名
     * @param description 歌手名
     */
    private void shareToFriend(String musicDataUrl,String musicUrl, String title, String description) {
        // Builds a music share for a chat session. musicDataUrl is the playable audio and musicUrl
        // is the page opened from the shared card.
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObject;
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = null;
        // Uses the downloaded artist photo if it has arrived, and otherwise the bundled logo.
        if (thumbBitmap != null){
            bitmap = thumbBitmap;
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo128);
        }
        /**
         * 微信分享缩略图的大小限制
         */
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,120, 120, true);
        // The second argument is true only when scaling produced a new bitmap; createScaledBitmap
        // returns the source itself when it is already 120x120.
        msg.thumbData = WXUtil.bitmapToPngBytes(thumbBmp,thumbBmp != bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("music");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//标志我是分享给朋友或者朋友圈的。
        // Relies on wxApi having been created and registered by the share tap that opened this
        // dialog.
        wxApi.sendReq(req);
    }

    /***
     * 分享到朋友圈
     * @param musicDataUrl 音乐播放文件
     * @param musicUrl 点击分享图标跳转到的链接
     * @param description 歌手名
     */
    private void shareToTimeline(String musicDataUrl,String musicUrl, String title, String description) {
        // Same as shareToFriend, except that the request targets the timeline scene.
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicDataUrl = musicDataUrl;
        musicObject.musicUrl = musicUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = musicObject;
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = null;
        if (thumbBitmap != null){
            bitmap = thumbBitmap;
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo128);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = WXUtil.bitmapToPngBytes(thumbBmp,thumbBmp != bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("music");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//标志我是分享给朋友或者朋友圈的。
        wxApi.sendReq(req);
    }



    /**
     * A tap on the field clears it. The search button and every key event both call
     * SearchViewUtil.bindSearchView with the field and the button.
     */
    private void initSearchView() {//搜索按钮监听器
        searchText = (EditText) findViewById(R.id.search_text);
        searchButton = (ImageView) findViewById(R.id.serach_button);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchViewUtil.bindSearchView(thisActivity,searchText,searchButton);
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                SearchViewUtil.bindSearchView(thisActivity,searchText,searchButton);
                // Returning false lets the key still reach the EditText. onKey fires for both key
                // down and key up, so each press makes two calls.
                return false;
            }
        });
    }
    /**
     * Asks the server whether the current track at the current pitch is already bought. A flag of
     * 1 with msg "PAYED" offers to open the user's accompaniments; a flag of 1 with any other msg
     * asks to confirm the purchase; any other flag shows msg as a toast.
     */
    private void checkAndPurchase(){
        final HashMap<String,String> par = new HashMap<>();
        try {
            Util.generateSecCode();//生成隐式加密字符串
            Call<JSONObject> request = ApiUtil.createAppService().checkPurchase(UtilModel.currentMusic.id,UtilModel.keyOffset,Util.secCode,Util.randomCode,UserUtil.token);
            request.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject responseObject = response.body();
                    int success = responseObject.optInt("success_flag");
                    final String msg = responseObject.optString("msg");
                    if (success==1){
                        //已经购买过
                        if(msg.equals("PAYED")){
                            Thread thread = new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("UU提示");
                                    builder.setMessage("可直接下载已支付伴奏");
                                    builder.setPositiveButton("去伴奏", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context,MyAccompaniment.class);//跳转到我的伴奏
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("myid",1);   //myid 为1时定位到我的伴奏页面
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.setOnDismissListener(quitLooper);
                                    builder.show();
                                    Looper.loop();
                                }
                            };
                            thread.start();
                        }else{
                            //未购买，确认购买
                            Thread thread = new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("购买信息确认:");
                                    // Each offset from -4 to +4 and 0 is replaced one by one. For
                                    // example, "(+1半音)" becomes "(升1半音)" and "(0半音)" becomes
                                    // "(原调)".
                                    String title = "《"+ UtilModel.currentMusic.getName()+"》("+UtilModel.keyOffset+"半音)";
                                    if (title.contains("+")||title.contains("-")||title.contains("0")) {
                                        title=title.replaceAll("\\+1半音","升1半音").replaceAll("\\+2半音","升2半音").replaceAll("\\+3半音","升3半音").replaceAll("\\+4半音","升4半音")
                                        .replaceAll("-1半音","降1半音").replaceAll("-2半音","降2半音").replaceAll("-3半音","降3半音").replaceAll("-4半音","降4半音")
                                        .replaceAll("0半音","原调");
                                    }
                                    String singerName="";
                                    //获取歌手名字
                                    if (UtilModel.currentMusic.artists!=null) {
                                        for (Artists artists : UtilModel.currentMusic.artists) {
                                            singerName += artists.name + " ";
                                        }
                                    }else{
                                        singerName=UtilModel.currentMusic.getSingerName();
                                    }
                                    // VIP users see a confirmation without a price; everyone else
                                    // sees the price in U coins.
                                    if (MyActivity.vipAvailable) {
                                        builder.setMessage("已试听满意!确定购买" + title+singerName);
                                    }
                                    else {
                                        builder.setMessage("已试听满意!确定支付" + UtilModel.currentMusic.getPrice() + "U币购买" + title+singerName);
                                    }
                                    builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // getPrice() must be an integer string, because
                                            // parseInt throws otherwise. The buy uses
                                            // UtilModel.keyOffset as it is when the button is
                                            // tapped.
                                            checkBalance( UtilModel.currentMusic.id, UtilModel.keyOffset,Integer.parseInt(UtilModel.currentMusic.getPrice() ));
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.setOnDismissListener(quitLooper);
                                    builder.show();
                                    Looper.loop();
                                }
                            };
                            thread.start();
                        }
                    }else{
                        // Any flag other than 1 shows the server's message as a toast on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MusicPager.this,msg+"",Toast.LENGTH_SHORT).show();
                            }
                        });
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
    /**
     * Runs on the timer's own thread, so it only posts an empty message and leaves all view work
     * to progressHandler.
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Created during activity construction on the main thread, so the no-argument constructor ties
     * it to the main looper, and its updates run where views may be touched.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Resyncs the bar's maximum whenever another track with a different duration is
            // loaded.
            if ((UtilModel.progressBar.getMax()) != UtilModel.musicDuration) {
                UtilModel.progressBar.setMax(UtilModel.musicDuration);
            }
            if (UtilModel.player != null && UtilModel.player.getCurrentTimeText() != null) {
                currentTimeText.setText(UtilModel.player.getCurrentTimeText());
            }
            // Progress and duration are treated as seconds, since onStopTrackingTouch multiplies
            // by 1000 before seeking.
            UtilModel.progressBar.setProgress(UtilModel.currentProgress);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context and activity must be set before initViews, because its listeners and dialogs use
        // them. The timer starts last, after the views exist, with its first tick at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_one_singlepage);
        context = this;
        activity = this;
        /*
        *  通过播放状态值切换播放界面的播放按钮图标
        * */
        if(UtilModel.playState==0){
            ImageView one_page_img=(ImageView) findViewById(R.id.one_page_img);
            one_page_img.setImageResource(R.drawable.play_index_zanting2);
        }else if(UtilModel.playState==1){
            ImageView one_page_img=(ImageView) findViewById(R.id.one_page_img);
            one_page_img.setImageResource(R.drawable.play_index_bofang2);
        }
        initViews();
        initSearchView();
        timer.schedule(progressTask, 0, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is gone, so its progress ticks end with it.
        timer.cancel();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open pitch panel and leaves the page only on a later press. This
        // reads pageBen, which initViews creates.
        if (pageBen.gaidiaoLayout.getVisibility()==View.VISIBLE){
            pageBen.gaidiaoLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
    /**
     * Holds the detail and pitch views found in initViews, so listeners and highlightKey can reach
     * them.
     */
    class MusicPageBen {
        public TextView fileSizeText;
        public TextView fileTypeText;
        public TextView durationText;
        public TextView bitrateText;
        public TextView songNameText;
        public TextView singerNameText;
        public TextView twoTitleText;
        public ImageView gaidiaoButton;
        public LinearLayout gaidiaoLayout;
    }
    /**
     * Each key passes its signed offset string to changeKey. Positive offsets keep their "+",
     * which matches the title replacements and highlightKey.
     */
    public void bindKeyClicks(){
        reassignedBen.getOriginal().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"0");
            }
        });
        reassignedBen.getLower_1_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"-1");
            }
        });
        reassignedBen.getLower_2_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"-2");
            }
        });
        reassignedBen.getLower_3_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"-3");
            }
        });
        reassignedBen.getLower_4_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"-4");
            }
        });
        reassignedBen.getUp_1_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"+1");
            }
        });
        reassignedBen.getUp_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeKey(v,"+2");
            }
        });
        reassignedBen.getUp_3_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"+3");
            }
        });
        reassignedBen.getUp_4_key().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changeKey(v,"+4");
            }
        });
    }
    /**
     * Shows a loading dialog through Util.loadingView, stores the new pitch, asks
     * Util.requestPreviewFile for the preview at that pitch, and closes the panel.
     */
    public void changeKey( View v, String keyLevel  ){
        Util.loadingView = new Loading_view(context,R.style.CustomDialog);
        Util.loadingView.show();
        // The pitch is stored globally before the preview request. The preview, the share request
        // and the purchase request all read UtilModel.keyOffset.
        UtilModel.keyOffset = keyLevel;
        Util.requestPreviewFile(UtilModel.currentMusic.id, UtilModel.keyOffset, context, activity);
        pageBen.gaidiaoLayout.setVisibility(View.GONE);
    }
    //设置聚焦key高亮
    public void highlightKey(String keyLevel) {
        // Keeps only the last character of a "+" offset, so "+3" becomes the tag "3". Offsets like
        // "-2" and "0" are used as they are, and this works for single-digit offsets only.
        if (keyLevel .contains("+")) {
            int len = keyLevel.length();
            keyLevel = keyLevel.substring(len-1,len);
            ((TextView) pageBen.gaidiaoLayout.findViewWithTag(keyLevel).findViewWithTag("fontView")).setTextColor(getResources().getColor(R.color.border_color_00cc00));
            ((ImageView) pageBen.gaidiaoLayout.findViewWithTag(keyLevel).findViewWithTag("viewKeyImg")).setImageResource(R.mipmap.d);
        } else {
            ((TextView) pageBen.gaidiaoLayout.findViewWithTag(keyLevel).findViewWithTag("fontView")).setTextColor(getResources().getColor(R.color.border_color_00cc00));
            ((ImageView) pageBen.gaidiaoLayout.findViewWithTag(keyLevel).findViewWithTag("viewKeyImg")).setImageResource(R.mipmap.d);
        }
    }
    /*此类用于实现SeekBar的滚动事件功能*/
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        int max;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
            this.max = seekBar.getMax();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Turns seconds into milliseconds, so 75 seeks to 75000 ms. Storing currentProgress as
            // well stops the next tick from moving the bar back to the old position.
            UtilModel.player.mediaPlayer.seekTo(progress * 1000);
            UtilModel.currentProgress = progress;
            seekBar.setProgress(progress);
        }
    }
}
