/*
 * Binds a list of Music rows for one singer's page and drives the purchase and sharing flows that
 * each row's controls start. Each row has a key panel, play, download and share controls. getView
 * wires every row; key and play taps go through ReassignedOnclickGo, which writes the chosen song
 * and key into static UtilModel fields, asks Util for a preview and rebinds the list so highlights
 * follow. Download taps run isPayMoney, which may lead to payMoneySong placing an order. Share
 * taps fetch an audition link, start a cover download into thmb and open dialogShow, whose buttons
 * send a WeChat music message. UtilModel.currentMusic, keyOffset and keyPanelSongId are read back
 * on every bind, so they must be set before notifyDataSetChanged runs.
 */
package using.com.using.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.activity.Login;
import using.com.using.activity.MusicPager;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyActivity;
import using.com.using.activity.MyOrder;
import using.com.using.activity.Recharge;
import using.com.using.model.AuditionBen;
import using.com.using.model.UtilBen.ReassignedImageBen;
import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.auto.Artists;
import using.com.using.model.auto.Music;
import using.com.using.util.AllApk;
import using.com.using.util.ApiUtil;
import using.com.using.util.BitmapUtil;
import using.com.using.util.ToastUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;
import using.com.using.util.WXUtil;
import using.com.using.view.Loading_view;

/**
 * 歌手详情主页adapter
 */
public class SingerInfoAdapter extends BaseAdapter{
    /**
     * Static WeChat API handle shared by every instance; it is created and registered in the share
     * button listener and then used by wxShare and wxShare2, so it is set before either is reached
     * through the dialog.
     */
    public static IWXAPI api;
    private Context context;
    /**
     * Backing rows; the list passed to the constructor is kept as is, so changes made here are
     * seen by the caller and the reverse.
     */
    private List<Music> lists;
    private Activity activity;
    private LayoutInflater inflater=null;
    private ListView mlistview;
    /**
     * Cover picture for the share thumbnail, filled by a background download started from the
     * share listener; null means the bundled logo is used instead.
     */
    private Bitmap thmb;
    /**
     * Overwritten with the singer name of each row as it is bound, so it holds the name of the
     * last row drawn.
     */
    String songer="";


    /**
     * Keeps both a Context, used for inflating, resources, dialogs and intents, and an Activity,
     * used for runOnUiThread and the login screen; getView and the network callbacks need both to
     * be set.
     */
    public SingerInfoAdapter(Context context, ArrayList<Music> lists, Activity activity) {
        this.context = context;
        this.lists = lists;
        this.activity=activity;
    }

    /**
     * 设置初始状态图片
     * @param reassignedImageBen
     */
    private void resetKeyImages(ReassignedImageBen reassignedImageBen) {
        // Puts all nine key icons back to their plain pictures; used for rows that are not the
        // current song so a recycled row never keeps another song's highlight.
        reassignedImageBen.getOriginal().setImageResource(R.mipmap.the_original_tune);
        reassignedImageBen.getUp_1_key().setImageResource(R.mipmap.tone_1);
        reassignedImageBen.getUp_2_key().setImageResource(R.mipmap.tone_2);
        reassignedImageBen.getUp_3_key().setImageResource(R.mipmap.tone_3);
        reassignedImageBen.getUp_4_key().setImageResource(R.mipmap.tone_4);
        reassignedImageBen.getLower_1_key().setImageResource(R.mipmap.reduce_1);
        reassignedImageBen.getLower_2_key().setImageResource(R.mipmap.reduce_2);
        reassignedImageBen.getLower_3_key().setImageResource(R.mipmap.reduce_3);
        reassignedImageBen.getLower_4_key().setImageResource(R.mipmap.reduce_4);
    }

    /**
     * 生成分享请求的标识(类型加当前时间戳)
     *
     * @param type
     *            String :分享内容的类型.
     */
    private String buildTransaction(final String type) {
        // The id is the type followed by the millisecond clock, for example "music" plus the
        // current millis; a null type yields the millis alone. Two calls in the same millisecond
        // give the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }



    /**
     * 分享dialog
     * @param url
     */
    private void dialogShow(final String url,final String webUrl,final String title,final String describe){
        // Builds a bottom sheet whose two share buttons pass the same four values on; url is the
        // audio link and webUrl the page link, matching wxShare's musicDataUrl and musicUrl order.
        final Dialog shareDialog = new Dialog(
                context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                context).inflate(
                R.layout.layout_share_control, null);
        root.findViewById(R.id.ll_share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend chat share.
                wxShare(url,webUrl,title,describe);
            }
        });
        root.findViewById(R.id.ll_share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timeline share; same arguments as the friend button, only the target scene
                // differs.
                wxShare2(url,webUrl,title,describe);
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final and already built when this runs, so the check always
                // passes; tapping cancel just closes the sheet.
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.setContentView(root);
        Window dialogWindow = shareDialog.getWindow();
        // Anchors the sheet at the bottom; lp.y then moves it 20 pixels from that edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // 宽度
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring with 0, 0 passes unspecified specs, so getMeasuredHeight returns the layout's
        // natural height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        // Tapping outside closes the sheet, the same as the cancel button.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }


    /**
     * 查看是否已付款
     * @param music
     */
    private void isPayMoney(final Music music, final String keyOffset){
        // Asks the server whether this song in this key is already paid and routes to one of three
        // outcomes: a paid prompt, a purchase confirmation or a toast of the server message.
        final Map<String, String> map=new HashMap<>();
        try {
            // A fresh secCode and randomCode are made before each request and read right after
            // from Util's static fields, so this call must come first.
            Util.generateSecCode();
            Call<JSONObject> call = ApiUtil.createAppService().checkPurchase(music.id, keyOffset, Util.secCode, Util.randomCode, UserUtil.token);
            call.enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> paramCall, Response<JSONObject> paramResponse) {
                    // An empty body is routed to onFailure, which does nothing here, so the tap
                    // simply has no visible result.
                    if (paramResponse.body() == null) { onFailure(paramCall, new IOException(paramResponse.message())); return; }
                    JSONObject jsonObject=paramResponse.body();
                    // success_flag 1 means the check ran; msg then tells paid ("PAYED") from not
                    // paid. Any other flag shows msg as a toast.
                    int okOrFail = jsonObject.optInt("success_flag");
                    final String msg=jsonObject.optString("msg");
                    if (okOrFail==1){
                        if (msg.equals("PAYED")){
                            // Each prompt is built on a new thread that prepares its own Looper,
                            // because AlertDialog and Toast need a Looper on the thread that
                            // creates them; Looper.loop keeps that thread alive to serve the
                            // dialog.
                            new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder =new AlertDialog.Builder(context);
                                    builder.setTitle("UU提示");
                                    builder.setMessage("可直接下载已支付伴奏");
                                    builder.setPositiveButton("去伴奏", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MyAccompaniment.class);
                                            Bundle bundle=new Bundle();
                                            // myid 1 is the extra MyAccompaniment receives when
                                            // opened from this prompt.
                                            bundle.putInt("myid",1);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        }else{
                            new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder =new AlertDialog.Builder(context);
                                    builder.setTitle("购买信息确认:");
                                    // Example: name "Song" with keyOffset "+2" gives
                                    // "《Song》(+2半音)", which the replacements turn into
                                    // "《Song》(升2半音)"; keyOffset "0" gives "(0半音)", turned into
                                    // "(原调)", and "-3" becomes "降3半音".
                                    String title="《"+music.getName()+"》"+"("+keyOffset+"半音)";
                                    if(title.contains("+") || title.contains("-") ||title.contains("0")){
                                        title=title.replaceAll("\\+1半音","升1半音").replaceAll("\\+2半音","升2半音").replaceAll("\\+3半音","升3半音").replaceAll("\\+4半音","升4半音")
                                        .replaceAll("-1半音","降1半音").replaceAll("-2半音","降2半音").replaceAll("-3半音","降3半音").replaceAll("-4半音","降4半音")
                                        .replaceAll("0半音","原调");
                                     }
                                    StringBuffer singerName=new StringBuffer();
                                    // With an artist list, names are joined with a trailing space
                                    // each, e.g. "A B "; with none, the single singer name is
                                    // used.
                                    if (music.artists !=null){
                                        Iterator<Artists> it = music.artists.iterator();
                                        while (it.hasNext()){
                                            singerName.append(it.next().name+" ");
                                        }
                                    }else{
                                        singerName.append(music.getSingerName());
                                    }
                                    // VIP users see the message without a price; others see the U
                                    // coin price from music.getPrice.
                                    if (MyActivity.vipAvailable){
                                        builder.setMessage("已试听满意!确定购买"+title+singerName.toString());
                                    }else{
                                        builder.setMessage("已试听满意!确定支付"+music.getPrice()+"U币购买"+title+singerName.toString());
                                    }
                                    builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // getPrice is a String parsed as an int here, so it
                                            // must hold a plain integer for the purchase to start.
                                            payMoneySong(music.id,keyOffset,Integer.parseInt(music.getPrice()));
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        }
                    }else{
                        new Thread(){
                            @Override
                            public void run() {
                                Looper.prepare();
                                // The empty-string prefix turns a missing msg into text instead of
                                // passing null to Toast.
                                Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            }
                        }.start();
                    }


                }

                // A network error or empty body gives no feedback.
                @Override
                public void onFailure(Call<JSONObject> paramCall, Throwable paramThrowable) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * 直接购买
     * @param musicId
     * @param code
     */
    private void payMoneySong(int musicId,String code){
        try {
            // Must run before the request so the secCode and randomCode read next are new.
            Util.generateSecCode();
            Call<JSONObject> call = ApiUtil.createAppService().checkPurchase(musicId,code, Util.secCode, Util.randomCode, UserUtil.token);
            call.enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> paramCall, Response<JSONObject> paramResponse) {
                    if (paramResponse.body() == null) { onFailure(paramCall, new IOException(paramResponse.message())); return; }
                    JSONObject jsonObject=paramResponse.body();
                    int okOrFail = jsonObject.optInt("success_flag");
                    final String msg=jsonObject.optString("msg");
                    if (okOrFail==1){
                        // "PAYED" is the only msg treated as paid; any other msg with flag 1 leads
                        // to the unpaid-order dialog.
                        if (msg.equals("PAYED")){
                            new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder =new AlertDialog.Builder(context);
                                    builder.setTitle("UU提示");
                                    builder.setMessage("可直接下载已支付伴奏");
                                    builder.setPositiveButton("去伴奏", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MyAccompaniment.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putInt("myid",1);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        }else{
                            new Thread(){
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder =new AlertDialog.Builder(context);
                                    builder.setTitle("UU提示");
                                    // Shown whenever the flag is 1 and msg is not "PAYED".
                                    builder.setMessage("已为您生成未支付订单");
                                    builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MyOrder.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        }
                    }else{
                        // A flag other than 1 shows the server's msg as a toast on its own Looper
                        // thread.
                        new Thread(){
                            @Override
                            public void run() {
                                Looper.prepare();
                                Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            }
                        }.start();
                    }


                }
                // Errors are dropped without feedback.
                @Override
                public void onFailure(Call<JSONObject> paramCall, Throwable paramThrowable) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
    /**
     * 付款
     * @param musicId
     * @param code
     */
    private void payMoneySong(int musicId,String code,int price){
        final Map<String,String> params = new HashMap<>();
        List<String> codeLists=new ArrayList<>();
        try {
            // New security codes are made before the order request reads them from Util.
            Util.generateSecCode();
            Call<JSONObject> call = ApiUtil.createAppService().createOrder(musicId,code, Util.secCode, Util.randomCode, UserUtil.token);
            call.enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> paramCall, Response<JSONObject> paramResponse) {
                    if (paramResponse.body() == null) { onFailure(paramCall, new IOException(paramResponse.message())); return; }
                    JSONObject jsonObject=paramResponse.body();
                    int okOrFail = jsonObject.optInt("success_flag");
                    final String msg=jsonObject.optString("msg");
                    if (okOrFail==1){
                        // Success toast and rebind run on the UI thread, since
                        // notifyDataSetChanged must be called there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure dialog is built on a separate Looper thread, started
                                // from the UI thread, and shows the server's msg as its body.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        AlertDialog.Builder builder =new AlertDialog.Builder(context);
                                        builder.setTitle("小U提示");
                                        builder.setMessage(msg);
                                        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(context, Recharge.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("继续浏览", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder.show();
                                        Looper.loop();
                                    }
                                }.start();
                            }
                        });
                    }


                }

                @Override
                public void onFailure(Call<JSONObject> paramCall, Throwable paramThrowable) {
                    // String.valueOf turns a null message into the text "null" instead of failing.
                    ToastUtil.showShort(context, String.valueOf(paramThrowable.getMessage()));
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Row-level click contract with a short and a long press, both given the row position.
     */
    public interface OnItemClickListener{
        public void onClick(int position);
        public void onLongClick(int position);

    }

    /**
     * Contract for passing a tapped view back to a listener.
     */
    public interface Callback{
        void click(View v);
    }

    /**
     * 设置图片
     * @param reassignedImageBen
     */
    private void highlightKey(ReassignedImageBen reassignedImageBen) {
        // Marks only the icon matching UtilModel.keyOffset, e.g. "-2" lights lower_2_key; any
        // other value leaves every icon as it is, so callers reset the icons first.
        switch (UtilModel.keyOffset){
            case "+1":{
                reassignedImageBen.getUp_1_key().setImageResource(R.mipmap.tone_1_click);
            }
            break;
            case "+2":{
                reassignedImageBen.getUp_2_key().setImageResource(R.mipmap.tone_2_click);
            }
            break;
            case "+3":{
                reassignedImageBen.getUp_3_key().setImageResource(R.mipmap.tone_3_click);
            }
            break;
            case "+4":{
                reassignedImageBen.getUp_4_key().setImageResource(R.mipmap.tone_4_click);
            }
            break;
            case "0":{
                reassignedImageBen.getOriginal().setImageResource(R.mipmap.the_original_tune_click);
            }
            break;
            case "-1":{
                reassignedImageBen.getLower_1_key().setImageResource(R.mipmap.reduce_1_click);
            }
            break;
            case "-2":{
                reassignedImageBen.getLower_2_key().setImageResource(R.mipmap.reduce_2_click);
            }
            break;
            case "-3":{
                reassignedImageBen.getLower_3_key().setImageResource(R.mipmap.reduce_3_click);
            }
            break;
            case "-4":{
                reassignedImageBen.getLower_4_key().setImageResource(R.mipmap.reduce_4_click);
            }
            break;

        }
    }

    /**
     * 分享到微信好友
     */
    private void wxShare(String musicDataUrl,String musicUrl,String title,String description) {
        // musicUrl holds the page link and musicDataUrl the audio link, matching the pageUrl and
        // dataUrl values built in the share callback.
        WXMusicObject music=new WXMusicObject();
        // musicUrl receives the page link passed in as musicUrl, not the audio link.
        music.musicUrl=musicUrl;
        music.musicDataUrl=musicDataUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject=music;
        mediaMessage.title=title;
        mediaMessage.description=description;
        // Falls back to the bundled logo when the cover download has not finished or returned
        // nothing.
        Bitmap bmp=null;
        if (thmb!=null){
            bmp=thmb;
        }else{
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo);
        }
        // Thumbnails are scaled to 120 by 120 pixels whatever the source size.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // The flag is true only when scaling made a new bitmap; createScaledBitmap can return the
        // source itself when it is already 120 by 120.
        mediaMessage.thumbData = WXUtil.bitmapToPngBytes(thumbBmp, thumbBmp != bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = mediaMessage;
        // WXSceneSession sends to a single chat, the only difference from wxShare2.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }



    /**
     * 分享到微信朋友圈
     */
    private void wxShare2(String musicDataUrl,String musicUrl,String title,String description) {
        // Same message as wxShare; only the scene below differs.
        WXMusicObject music=new WXMusicObject();
        music.musicUrl=musicUrl;
        music.musicDataUrl=musicDataUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject=music;
        mediaMessage.title=title;
        mediaMessage.description=description;
        Bitmap bmp=null;
        // Uses the downloaded cover if present, else the bundled logo.
        if (thmb!=null){
            bmp=thmb;
        }else{
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo);
        }

        // Scaled to 120 by 120 before encoding; the flag tells whether a new bitmap was made.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        mediaMessage.thumbData = WXUtil.bitmapToPngBytes(thumbBmp, thumbBmp != bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = mediaMessage;
        // WXSceneTimeline posts to the user's timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    /**
     * 设置图片状态
     * @param view
     */
    public void ReassignedOnclickGo(final View view, final String musicId, final ReassignedImageBen reassignedBen) {
        // Every key icon is reset before highlightKey marks one. highlightKey only
        // sets the selected icon, so without this reset the earlier highlight would stay lit next
        // to the new one.
        reassignedBen.getOriginal().setImageResource(R.mipmap.the_original_tune);
        reassignedBen.getUp_1_key().setImageResource(R.mipmap.tone_1);
        reassignedBen.getUp_2_key().setImageResource(R.mipmap.tone_2);
        reassignedBen.getUp_3_key().setImageResource(R.mipmap.tone_3);
        reassignedBen.getUp_4_key().setImageResource(R.mipmap.tone_4);
        reassignedBen.getLower_1_key().setImageResource(R.mipmap.reduce_1);
        reassignedBen.getLower_2_key().setImageResource(R.mipmap.reduce_2);
        reassignedBen.getLower_3_key().setImageResource(R.mipmap.reduce_3);
        reassignedBen.getLower_4_key().setImageResource(R.mipmap.reduce_4);
        // A new loading dialog is stored in Util.loadingView and shown at once, so later code can
        // reach and close it through that field.
        Util.loadingView = new Loading_view(context, R.style.CustomDialog);
        Util.loadingView.show();
        String tag=(String) view.getTag();
        // The tapped view's tag becomes the global key offset. The expected tags are "+1" to "+4",
        // "0" and "-1" to "-4", the same strings highlightKey matches on.
        UtilModel.keyOffset=tag;
        // Called after the reset above so the new key is the only lit icon.
        highlightKey(reassignedBen);
        // musicId came from String.valueOf of an int, so parseInt gets a valid number; the view
        // tag, not the stored offset, is passed as the key.
        Util.requestPreviewFile(Integer.parseInt(musicId),String.valueOf(view.getTag()),context,activity);
        // Rebinding lets getView apply the new current song and key to every visible row.
        notifyDataSetChanged();
    }
    //设置image点击监听
    public void settingReassignedOnclick(final ReassignedImageBen reassignedBen, final Music music){
        // The id is taken as a String once because ReassignedOnclickGo parses it back to an int.
        final String id=String.valueOf(music.getId());
        reassignedBen.getOriginal().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentMusic is set before ReassignedOnclickGo so the rebind it starts sees this
                // row as current.
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getLower_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getLower_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });

        reassignedBen.getLower_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getLower_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getUp_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getUp_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getUp_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
        reassignedBen.getUp_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=music;
                ReassignedOnclickGo(view,id,reassignedBen);
            }
        });
    }


    public void addNewsItem(Music music) {
        // Adds without rebinding; callers must call notifyDataSetChanged afterwards for the row to
        // appear.
        lists.add(music);
    }

    public void clear(){
        // A null list is skipped, yet the adapter is still told to refresh.
        if (lists!=null){
            lists.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Music; callers that need the song read it from the
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    public ListView getMlistview() {
        return mlistview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicOneLayout holder;
        // A new row is inflated and its views looked up once, then the holder is cached on the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_one_layout2, null);
            holder = new MusicOneLayout();
            holder.tv_song_name = (TextView) convertView.findViewById(R.id.song_name);
            holder.tv_song_key=(TextView) convertView.findViewById(R.id.tv_song_key);
            holder.tv_song_price=(TextView) convertView.findViewById(R.id.tv_song_price);

            holder.tv_song_format=(TextView) convertView.findViewById(R.id.tv_song_format);
            holder.tv_song_size=(TextView) convertView.findViewById(R.id.tv_song_size);
            holder.tv_bit_rate=(TextView) convertView.findViewById(R.id.tv_bit_rate);
            holder.tv_order_date=(TextView) convertView.findViewById(R.id.tv_order_date);
            holder.update_diao_layout=(LinearLayout) convertView.findViewById(R.id.update_diao_layout);

            holder.ll_down_music=(LinearLayout) convertView.findViewById(R.id.ll_download);
            holder.ll_change_key=(LinearLayout) convertView.findViewById(R.id.ll_gaidiao);
            holder.gaidiao=(ImageView) convertView.findViewById(R.id.gaidiao);
            holder.left_shu=(LinearLayout) convertView.findViewById(R.id.left_shu);
            holder.play_img=(ImageView)convertView.findViewById(R.id.play_img);
            holder.play=(LinearLayout)convertView.findViewById(R.id.play);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.tv_listenNumber=(TextView)convertView.findViewById(R.id.tv_listenNumber);
            // Tags are written only here, when the row is first inflated.
            holder.ll_change_key.setTag(lists.get(position));
            holder.ll_down_music.setTag(lists.get(position));
            holder.update_diao_layout.setTag(lists.get(position).getId());
            holder.left_shu.setTag(lists.get(position).getId());
            holder.iv_share.setTag(lists.get(position));
            convertView.setTag(holder);
        }else {
            // A recycled row reuses its cached holder instead of looking views up again.
            holder=(MusicOneLayout) convertView.getTag();
        }
        // The key icon wrapper is built fresh on every bind and gets new listeners, so each tap
        // acts on the song now shown in the row.
        final ReassignedImageBen reassignedImageBen=new ReassignedImageBen();
        reassignedImageBen.setLower_1_key((ImageView) convertView.findViewById(R.id.lower_1_key));
        reassignedImageBen.setLower_2_key((ImageView) convertView.findViewById(R.id.lower_2_key));
        reassignedImageBen.setLower_3_key((ImageView) convertView.findViewById(R.id.lower_3_key));
        reassignedImageBen.setLower_4_key((ImageView) convertView.findViewById(R.id.lower_4_key));
        reassignedImageBen.setUp_1_key((ImageView) convertView.findViewById(R.id.up_1_key));
        reassignedImageBen.setUp_2_key((ImageView) convertView.findViewById(R.id.up_2_key));
        reassignedImageBen.setUp_3_key((ImageView) convertView.findViewById(R.id.up_3_key));
        reassignedImageBen.setUp_4_key((ImageView) convertView.findViewById(R.id.up_4_key));
        reassignedImageBen.setOriginal((ImageView) convertView.findViewById(R.id.original));
        settingReassignedOnclick(reassignedImageBen,lists.get(position));
        // Only the current song's row gets the green bar and its key highlight; every other row is
        // set to white with plain icons.
        if (UtilModel.currentMusic !=null){
            if (UtilModel.currentMusic.id==lists.get(position).getId()){
                holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.border_color_00cc00));
                // UtilModel.musicLayout remembers the first holder drawn as current. On later
                // matches, that stored holder's bar is set back to white unless it is this one,
                // which keeps the green.
                if (UtilModel.musicLayout ==null){
                    UtilModel.musicLayout=holder;
                }else if (UtilModel.musicLayout!=holder){
                    UtilModel.musicLayout.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
                }

                // Lights the key icon for UtilModel.keyOffset; the icons were just wired but not
                // reset, so a recycled row may still show earlier icons besides this one.
                highlightKey(reassignedImageBen);
            }else{
                holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
                resetKeyImages(reassignedImageBen);
            }

        }else{
            // With no current song, every row is drawn white with plain key icons.
            holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
            resetKeyImages(reassignedImageBen);
        }
        // A tag of "0" means a play tap passes "0" as the key, so playing always sets the original
        // key, e.g. keyOffset becomes "0" and the original icon lights.
        holder.play.setTag("0");
        holder.play_img.setTag("0");
        final int songid=lists.get(position).getId();
        // UtilModel.keyPanelSongId is -1 when no key panel is open, so at most one row shows its key panel.
        if (UtilModel.keyPanelSongId==songid){
            holder.update_diao_layout.setVisibility(View.VISIBLE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao_click);
        }else{
            holder.update_diao_layout.setVisibility(View.GONE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao);
        }
        Music music=lists.get(position);
        holder.tv_song_name.setText("《"+music.getName()+"》");
        songer=music.getSingerName();

        final MusicOneLayout finalHolder=holder;
        holder.ll_change_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A hidden panel opens for this song, replacing any other open one; an open panel
                // closes by writing -1. Both then rebind so every row redraws.
                if (finalHolder.update_diao_layout.getVisibility()==View.GONE){
                    UtilModel.keyPanelSongId=songid;
                    notifyDataSetChanged();
                }else{
                    UtilModel.keyPanelSongId=-1;
                    notifyDataSetChanged();
                }
            }
        });

            holder.ll_down_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a valid token the tap opens Login instead of checking the purchase.
                    if (!Util.isInvalidString(UserUtil.token)) {
                        String keyOffset="0";
                        // The chosen key applies only when this row is the current song; other
                        // rows check the original key "0".
                        if (UtilModel.currentMusic != null && UtilModel.currentMusic.getId() == lists.get(position).getId()) {
                            keyOffset = UtilModel.keyOffset;
                        }
                        isPayMoney(lists.get(position),keyOffset);
                    } else {
                        Intent intent = new Intent(activity, Login.class);
                        activity.startActivity(intent);
                    }
                }
            });



        holder.play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes this row current before ReassignedOnclickGo so the rebind highlights it;
                // the play image's "0" tag selects the original key.
                UtilModel.currentMusic=lists.get(position);
                ReassignedOnclickGo(view,String.valueOf(lists.get(position).id),reassignedImageBen);
            }
        });
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic=lists.get(position);
                // Starts the preview in the original key, then opens MusicPager.
                ReassignedOnclickGo(view,String.valueOf(lists.get(position).id),reassignedImageBen);
                Intent intent=new Intent(context,MusicPager.class);
                context.startActivity(intent);
            }
        });
        // Cover link built from the server base, a fixed path and the artist photo name;
        // downloaded later for the share thumbnail.
        final String faceUrl=ApiUtil.baseUrl+ "/images/artists_avar/" + lists.get(position).getArtistPhoto();
        final String finalArtist=lists.get(position).getSingerName();
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null token is checked here; with none, the tap opens Login.
                if (UserUtil.token!=null){
                    // The API handle is created and registered on each tap and stored in the
                    // static field that wxShare and wxShare2 use.
                    api = WXAPIFactory.createWXAPI(context, AllApk.wechatAppId, true);
                    api.registerApp(AllApk.wechatAppId);
                    // The chosen key is shared only for the current song; any other row shares its
                    // original key, as the download button does.
                    String key="0";
                    // Example: with keyOffset "+1" and this row current, key is "+1"; with "+1"
                    // but another song current, key is "0".
                    if (UtilModel.keyOffset.equals("0") || UtilModel.currentMusic == null || UtilModel.currentMusic.getId() != lists.get(position).getId()){
                        key="0";
                    }else{
                        key=UtilModel.keyOffset;
                    }
                    final String finalKey = key;
                    try {
                        Util.generateSecCode();
                        // Asks for the audition file in the chosen key; no user token is sent with
                        // this request.
                        Call<JSONObject> call = ApiUtil.createAppService().getAudition(lists.get(position).id,key, Util.secCode, Util.randomCode);
                        call.enqueue(new retrofit2.Callback<JSONObject>(){
                            @Override
                            public void onResponse(Call<JSONObject> paramCall, Response<JSONObject> paramResponse) {
                                // An empty body is passed to onFailure, which ignores it, so no
                                // dialog opens.
                                if (paramResponse.body() == null) { onFailure(paramCall, new IOException(paramResponse.message())); return; }
                                String response=paramResponse.body().toString();
                                Gson gson=new Gson();
                                // Parses the body's text into an AuditionBen, whose url and id
                                // build the two share links.
                                AuditionBen auditionBen=gson.fromJson(response, AuditionBen.class);
                                // The audio link is the server base followed by the relative url
                                // from the response.
                                String dataUrl=ApiUtil.baseUrl+auditionBen.url;
                                String pageUrl= "https://www.music-share.example/accompaniment/show/id/"+auditionBen.id;
                                // Example: key "-1" gives "《Song》伴奏(-1半音)", changed to
                                // "《Song》伴奏(降1半音)"; key "0" ends as "伴奏(原调)".
                                String name= "《"+lists.get(position).name+"》"+"伴奏("+ finalKey +"半音)";
                                if(name.contains("+") || finalKey.contains("-") ||finalKey.contains("0")){
                                    name=name.replaceAll("\\+1半音","升1半音").replaceAll("\\+2半音","升2半音").replaceAll("\\+3半音","升3半音").replaceAll("\\+4半音","升4半音")
                                            .replaceAll("-1半音","降1半音").replaceAll("-2半音","降2半音").replaceAll("-3半音","降3半音").replaceAll("-4半音","降4半音")
                                            .replaceAll("0半音","原调");
                                }
                                final String title=name;
                                // thmb is emptied and then filled on a background thread started
                                // here while the dialog opens at once. Until the download finishes,
                                // shares use the bundled logo. Once it has finished, thmb keeps that
                                // picture until the next share tap.
                                thmb = null;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        thmb= BitmapUtil.downloadBitmap(faceUrl);
                                    }
                                }).start();
                                // The singer name is sent as the share description and the
                                // converted title as the message title.
                                dialogShow(dataUrl,pageUrl,title,finalArtist);
                            }

                            // A failed audition request gives no feedback.
                            @Override
                            public void onFailure(Call<JSONObject> paramCall, Throwable paramThrowable) {

                            }
                        });

                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }else{
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * Stores a ListView for later retrieval through getMlistview; nothing else in this class reads
     * it.
     */
    public void setMlistview(ListView mlistview) {
        this.mlistview = mlistview;
    }


}
