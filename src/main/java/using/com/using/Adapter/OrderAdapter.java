/*
 * Shows a list of songs to buy, one row per Music entry, with its name, key shift, price, format,
 * size, bit rate and date. Each row has nine key buttons. Tapping one stores the button's tag in
 * UtilModel.keyOffset, highlights that button, and requests a preview file for that accompaniment
 * while a loading dialog is shown. Tapping the purchase area opens a confirmation dialog, and
 * confirming sends an asynchronous buySong request with the user id and security codes from Util
 * and UserUtil. On success the row is removed from the list. Taps on the delete button are handed
 * to the Callback given to the constructor.
 */
package using.com.using.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.model.UtilBen.ReassignedImageBen;
import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.auto.Music;
import using.com.using.rewrite.view.MyListView;
import using.com.using.util.ApiUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;
import using.com.using.view.Loading_view;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<Music> lists;
    private Activity activity;
    /**
     * Receives every delete-button click, through onClick, so the owner decides what deleting a
     * row means.
     */
    private Callback mCallback;
    private MyListView mlistview;
    public interface OnItemClickListener
    {
        void onClick(int position);
        void onLongClick(int position);
    }

    private LayoutInflater inflater= null;

    String songer = "";

    public OrderAdapter(Context context, ArrayList<Music> currentList, Callback callback, Activity activity) {
        super();
        this.context=context;
        this.lists=currentList;
        this.activity = activity;
        this.mCallback=callback;
    }

    /**
     * Implemented by the adapter's owner; the View it receives carries the row position as its
     * tag.
     */
    public interface Callback{
        public void click(View v);
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        MusicOneLayout layout=null;

        // Row views are inflated and their holder filled only when no recycled view is given.
        // Otherwise the holder comes back from the view tag.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.music_order_layout, null);
            layout=new MusicOneLayout();
            layout.tv_song_name= (TextView) view.findViewById(R.id.tv_song_name);
            layout.tv_song_key = (TextView) view.findViewById(R.id.tv_song_key);
            layout.tv_singer= (TextView) view.findViewById(R.id.tv_singer);
            layout.tv_song_price = (TextView) view.findViewById(R.id.tv_song_price);
            layout.tv_song_format = (TextView) view.findViewById(R.id.tv_song_format);
            layout.tv_song_size = (TextView) view.findViewById(R.id.tv_song_size);
            layout.tv_bit_rate = (TextView) view.findViewById(R.id.tv_bit_rate);
            layout.tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
            layout.img_delete = (ImageButton) view.findViewById(R.id.img_delete);
            layout.ll_down_music = (LinearLayout) view.findViewById(R.id.ll_down_music);

            layout.ll_down_music.setTag(lists.get(position));
            // Runs only when a row is first inflated. If that row's accompaniment id equals the
            // playing song's id and no layout is stored yet, this row's holder becomes the shared
            // UtilModel.musicLayout.
            if(UtilModel.currentMusic != null && UtilModel.currentMusic.id == Integer.parseInt(lists.get(position).getAccompanimentId())){
                if(UtilModel.musicLayout == null) {
                    UtilModel.musicLayout = layout;
                }
            }
            view.setTag(layout);
        }
        else{
            layout=(MusicOneLayout)view.getTag();
        }
        // getAccompanimentId is a string and must parse as an integer, or NumberFormatException is
        // thrown while the row is bound.
        final int songid = Integer.parseInt(lists.get(position).getAccompanimentId());
        final Music item = lists.get(position);
        // The nine key buttons are looked up on every bind, not cached in the holder. Their
        // listeners are attached again for the current item, so a recycled row acts on its new
        // song.
        ReassignedImageBen reassignedImageBen = new ReassignedImageBen();
        reassignedImageBen.setLower_1_key((ImageView) view.findViewById(R.id.lower_1_key));
        reassignedImageBen.setLower_2_key((ImageView) view.findViewById(R.id.lower_2_key));
        reassignedImageBen.setLower_3_key((ImageView) view.findViewById(R.id.lower_3_key));
        reassignedImageBen.setLower_4_key((ImageView) view.findViewById(R.id.lower_4_key));
        reassignedImageBen.setUp_1_key((ImageView) view.findViewById(R.id.up_1_key));
        reassignedImageBen.setUp_2_key((ImageView) view.findViewById(R.id.up_2_key));
        reassignedImageBen.setUp_3_key((ImageView) view.findViewById(R.id.up_3_key));
        reassignedImageBen.setUp_4_key((ImageView) view.findViewById(R.id.up_4_key));
        reassignedImageBen.setOriginal((ImageView) view.findViewById(R.id.original));
        settingReassignedOnclick(reassignedImageBen, item);
        String key = " ";
        // Builds the key label from the item's key, which must parse as an integer. For example,
        // "0" gives "(原调)", "2" gives "(升2半音)", and "-3" gives "(降3半音)" because its minus sign is
        // replaced with 降.
        if(Integer.parseInt(item.getKey()) == 0){
            key = "(原调)";
        }else if(Integer.parseInt(item.getKey()) > 0){
            key = "(升"+item.getKey()+"半音)";
        }else{
            if(item.getKey().contains("-")){
                key = "("+item.getKey().replace("-","降")+"半音)";
            }else{
                key = "(降"+item.getKey()+"半音)";
            }
        }
        layout.tv_song_name.setText("《"+item.getAccompanimentName()+"》"+key+item.getSingerName());
        layout.tv_song_price.setText(item.getAccompanimentPrice()+"U币");
        layout.tv_song_format.setText(item.getFileType());
        layout.tv_song_size.setText(item.getFileSize()+"M");
        layout.tv_bit_rate.setText(item.getBitrate());
        layout.tv_order_date.setText(item.getCreatedOn());
        // The delete button shares the adapter's onClick listener, and its tag holds the row
        // position so the Callback can tell which row was tapped.
        layout.img_delete.setOnClickListener(this);
        layout.img_delete.setTag(position);
        layout.ll_down_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder aldg = new AlertDialog.Builder(context);
                aldg.setTitle("购买信息确认:");

                // Turns the raw key into a label for the dialog. For example, singer "A" with key
                // "+2" becomes "A(升2半音)", and key "0" becomes "A(原调)". Only the shifts ±1 to ±4
                // and 0 are rewritten, so a key like "3" stays "A(3半音)".
                String SongerKey = item.getSingerName()+"("+item.getKey()+"半音)";
                if(SongerKey.contains("+")||SongerKey.contains("-")||SongerKey.contains("0")){
                    SongerKey=SongerKey.replaceAll("\\+1半音","升1半音");
                    SongerKey=SongerKey.replaceAll("\\+2半音","升2半音");
                    SongerKey=SongerKey.replaceAll("\\+3半音","升3半音");
                    SongerKey=SongerKey.replaceAll("\\+4半音","升4半音");
                    SongerKey=SongerKey.replaceAll("-1半音","降1半音");
                    SongerKey=SongerKey.replaceAll("-2半音","降2半音");
                    SongerKey=SongerKey.replaceAll("-3半音","降3半音");
                    SongerKey=SongerKey.replaceAll("-4半音","降4半音");
                    SongerKey=SongerKey.replaceAll("0半音","原调");
                }
                aldg.setMessage("支付"+item.getAccompanimentPrice()+"U币购买《"+item.getAccompanimentName()+"》"+SongerKey);
                aldg.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row position is passed as keyNumber, and payMoneySong later uses it
                        // as the list index to remove after a successful purchase. The price must
                        // parse as an integer.
                        payMoneySong(songid,item.getKey(), Integer.parseInt(item.getAccompanimentPrice()),position);
                    }
                });
                aldg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                aldg.show();
            }
        });

        return view;
    }

    /**
     * Only the delete buttons are registered with this listener, so every call forwards a delete
     * tap.
     */
    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    public ListView getMlistview() {
        return mlistview;
    }

    public void setMlistview(MyListView mlistview) {
        this.mlistview = mlistview;
    }

    /**
     * Resets all nine key buttons to their unselected images. It must run before highlightKey
     * so that only one button stays highlighted.
     */
    private void resetKeyImages(ReassignedImageBen reassignedImageBen){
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
     * Selects the highlighted image from UtilModel.keyOffset. The values "+1" to "+4", "0" and
     * "-1" to "-4" each highlight one button. Any other value leaves all nine buttons unselected
     * after resetKeyImages.
     */
    private void highlightKey(ReassignedImageBen reassignedImageBen){
        switch (UtilModel.keyOffset){
            case "+1":{
                reassignedImageBen.getUp_1_key().setImageResource(R.mipmap.tone_1_click);
                break;
            }
            case "+2":{
                reassignedImageBen.getUp_2_key().setImageResource(R.mipmap.tone_2_click);
                break;
            }
            case "+3":{
                reassignedImageBen.getUp_3_key().setImageResource(R.mipmap.tone_3_click);
                break;
            }
            case "+4":{
                reassignedImageBen.getUp_4_key().setImageResource(R.mipmap.tone_4_click);
                break;
            }
            case "0":{
                reassignedImageBen.getOriginal().setImageResource(R.mipmap.the_original_tune_click);
                break;
            }
            case "-1":{
                reassignedImageBen.getLower_1_key().setImageResource(R.mipmap.reduce_1_click);
                break;
            }
            case "-2":{
                reassignedImageBen.getLower_2_key().setImageResource(R.mipmap.reduce_2_click);
                break;
            }
            case "-3":{
                reassignedImageBen.getLower_3_key().setImageResource(R.mipmap.reduce_3_click);
                break;
            }
            case "-4":{
                reassignedImageBen.getLower_4_key().setImageResource(R.mipmap.reduce_4_click);
                break;
            }
        }
    }

    /**
     * Gives all nine buttons the same action: make this row's song the current one, then run
     * ReassignedOnclickGo. The clicked view's tag alone decides which key is chosen.
     */
    public void settingReassignedOnclick(final ReassignedImageBen reassignedImageBen, final Music music){
        reassignedImageBen.getOriginal().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);

            }
        });
        reassignedImageBen.getLower_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getLower_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getLower_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getLower_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getUp_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getUp_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getUp_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
        reassignedImageBen.getUp_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(v,music.getAccompanimentId(),reassignedImageBen);
            }
        });
    }
    /**
     * The steps run in a fixed order. The images are reset, the tag is stored as keyOffset, and
     * the button is highlighted before the preview request, so the highlight matches the key sent
     * to Util.requestPreviewFile.
     */
    public void ReassignedOnclickGo(View v,String accompanimentId,ReassignedImageBen reassignedImageBen){
        resetKeyImages(reassignedImageBen);
        // The tag must be a String or the cast throws ClassCastException. A null tag makes
        // keyOffset null, and then the switch in highlightKey throws NullPointerException.
        UtilModel.keyOffset = (String) v.getTag();
        highlightKey(reassignedImageBen);
        // The loading dialog is kept in the shared Util.loadingView field, so code outside this
        // adapter can reach and close it.
        Util.loadingView = new Loading_view(context, R.style.CustomDialog);
        Util.loadingView.show();
        Util.requestPreviewFile(Integer.parseInt(accompanimentId),String.valueOf(v.getTag()),context,activity);

        // Rebinds every visible row, so each row's key buttons are reset and highlighted again
        // from the new keyOffset.
        notifyDataSetChanged();
    }

    /**
     * keyNumber is the list index of the row to remove when the purchase succeeds. It was captured
     * when the dialog was built, so the list must keep its order until the response arrives.
     */
    private void payMoneySong(final int songId, final String key, final int money, final int keyNumber){


        final HashMap<String, String> o_s = new HashMap<>();
        final List<HashMap<String, String>> orderList = new ArrayList<>();

        try {
            // Runs before the request is built because buySong reads Util.secCode and
            // Util.randomCode.
            Util.generateSecCode();
            Call<JSONObject> call = ApiUtil.createAppService()
                    .buySong(songId,key,Util.secCode, Util.randomCode, UserUtil.userId);

            // enqueue returns at once and the response arrives later through this callback.
            call.enqueue(new retrofit2.Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    JSONObject object = response.body();
                    // optInt returns 0 when success_flag is missing, and 0 is handled as a
                    // failure. optString returns an empty string when msg is missing.
                    final int success_flag = object.optInt("success_flag");
                    final String msg = object.optString("msg");

                    if(success_flag == 1){
                        // On success, the message toast, the row removal and the redraw are all
                        // run on the UI thread through activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,""+msg,Toast.LENGTH_SHORT).show();
                                // Removes by index, for example position 2 drops the third row.
                                // After notifyDataSetChanged the remaining rows shift up.
                                lists.remove(keyNumber);
                                notifyDataSetChanged();
                            }
                        });

                    }else{
                        // On any other flag only the server message is shown and the list stays
                        // unchanged.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,""+msg,Toast.LENGTH_SHORT).show();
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

}
