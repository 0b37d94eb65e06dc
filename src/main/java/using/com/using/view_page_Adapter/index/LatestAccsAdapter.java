/*
 * Binds a list of Music entries to ListView rows. Each row shows the song name, up to three artist
 * labels, a hidden panel of nine key buttons, and play, share and download controls. The adapter
 * does not hold the row state itself. It lives in static fields of UtilModel (currentMusic,
 * keyOffset, keyPanelSongId, musicLayout), and click handlers change those fields and call
 * notifyDataSetChanged so getView repaints every visible row from them. Sharing runs from a
 * getAudition request to a bottom dialog and then to a SendMessageToWX request, while downloading
 * runs from a checkPaid request to a confirm dialog and then to a payMoney request. getView and
 * the handlers read lists and activity, which only the three-argument constructor sets.
 */
package using.com.using.view_page_Adapter.index;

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
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import using.com.using.R;
import using.com.using.activity.Login;
import using.com.using.activity.MusicPager;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyActivity;
import using.com.using.activity.Recharge;
import using.com.using.activity.SingerInfoActivity;
import using.com.using.model.AuditionBen;
import using.com.using.model.UtilBen.ReassignedImageBen;
import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.auto.Artists;
import using.com.using.model.auto.Music;
import using.com.using.util.AllApk;
import using.com.using.util.ApiUtil;
import using.com.using.util.BitmapUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;
import using.com.using.util.WXUtil;
import using.com.using.view.Loading_view;

/**
 * The tuning toggle passes getMlistview() to Util.setListViewHeightByChildren when type is false,
 * so setMlistview should be called before rows can be tapped in that mode.
 */
public class LatestAccsAdapter extends BaseAdapter {
    private Context context;
    private List<Music> lists;
    private ListView mlistview;
    private Activity activity;
    private LayoutInflater inflater = null;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, the tuning toggle leaves the ListView height alone; it is false unless setType
     * changes it.
     */
    private boolean type = false;
    /**
     * Static, so every instance of this adapter shares one handle; each share tap replaces it with
     * a newly created and registered one, and wxShare and wxShare2 send through whatever it holds
     * at that moment.
     */
    public static IWXAPI api;
    /**
     * Thumbnail for the next share, written by a background thread started from the share response
     * and read by wxShare and wxShare2; null means they fall back to the bundled logo.
     */
    private Bitmap thmb;

    /**
     * Created only by the single-argument constructor; the three-argument constructor leaves it
     * null.
     */
    private HashMap<Integer, Integer> is_exists_list = null;

    /**
     * Sets only the context and the map; lists, activity and mlistview stay null with this
     * constructor.
     */
    public LatestAccsAdapter(Context ctx) {
        is_exists_list = new HashMap<>();
        context = ctx;
    }

    /**
     * Keeps the given list object itself rather than a copy, so addNewsItem and clear also change
     * the caller's list.
     */
    public LatestAccsAdapter(Context context, List<Music> list, Activity activity) {
        this.lists = list;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Appends to the backing list without notifying; the new row appears only after the next
     * notifyDataSetChanged.
     */
    public void addNewsItem(Music music) {
        lists.add(music);
    }

    /**
     * With no list it only notifies, so calling it on an adapter built without a list does not
     * touch the list.
     */
    public void clear() {
        if (lists != null) {
            lists.clear();
        }

        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /*
         *
         * 单击
         * */
        void onClick(int position);


        /**
         * 长按
         */
        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The Boolean is unboxed into the primitive field.
     */
    public void setType(Boolean type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // Every position from 0 to size minus 1 indexes lists directly in getView and in the click
        // handlers.
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the Music at that position; code
        // that needs the song has to index the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever items are added or the list is cleared.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final MusicOneLayout holder;
        // Only a newly inflated view runs the findViewById and setTag calls below; those tags take
        // the item at the position the view was first built for.
        if (view == null) {
            view = View.inflate(context, R.layout.music_one_layout, null);
            holder = new MusicOneLayout();
            holder.song_name = (TextView) view.findViewById(R.id.song_name);//歌名
            holder.artist_name = (TextView) view.findViewById(R.id.artist_name);//歌手
            holder.artist_name2 = (TextView) view.findViewById(R.id.artist_name2);//歌手
            holder.artist_name3 = (TextView) view.findViewById(R.id.artist_name3);//歌手
            holder.update_diao_layout = (LinearLayout) view.findViewById(R.id.update_diao_layout);//隐藏的调音布局
            holder.gaidiao = (ImageView) view.findViewById(R.id.gaidiao);//改调
            holder.download = (ImageView) view.findViewById(R.id.download);//下载
            holder.play = (LinearLayout) view.findViewById(R.id.play);//播放controller
            holder.ll_download = (LinearLayout) view.findViewById(R.id.ll_download);//下载布局
            holder.ll_gaidiao = (LinearLayout) view.findViewById(R.id.ll_gaidiao);//改调布局
            holder.play_img = (ImageView) view.findViewById(R.id.play_img);//播放图片
            holder.iv_share = (ImageView) view.findViewById(R.id.iv_share);//分享
            holder.left_shu = (LinearLayout) view.findViewById(R.id.left_shu);//左侧标识条
            holder.ll_gaidiao.setTag(lists.get(position));
            holder.ll_download.setTag(lists.get(position));
            holder.iv_share.setTag(lists.get(position));
            holder.update_diao_layout.setTag(Integer.valueOf(lists.get(position).id));
            // play, play_img and song_name carry the tag "0", which ReassignedOnclickGo reads as
            // the key offset, so tapping them selects the original key.
            holder.play.setTag("0");
            holder.play_img.setTag("0");
            holder.song_name.setTag("0");
            holder.left_shu.setTag(Integer.valueOf(lists.get(position).id));
            view.setTag(holder);
        } else {
            holder = (MusicOneLayout) view.getTag();
        }
        // Refreshes the security code pair kept in Util; on NoSuchAlgorithmException only the
        // stack trace is printed and the row still renders.
        try {
            Util.generateSecCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Built fresh on every call from the row's nine key ImageViews, found by id instead of
        // through the holder. The same object is captured by the key listeners, so a tap can reset
        // this row's images.
        final ReassignedImageBen reassignedBen = new ReassignedImageBen();//重新设置显示图片的对象
        reassignedBen.setLower_1_key((ImageView) view.findViewById(R.id.lower_1_key));
        reassignedBen.setLower_2_key((ImageView) view.findViewById(R.id.lower_2_key));
        reassignedBen.setLower_3_key((ImageView) view.findViewById(R.id.lower_3_key));
        reassignedBen.setLower_4_key((ImageView) view.findViewById(R.id.lower_4_key));
        reassignedBen.setUp_1_key((ImageView) view.findViewById(R.id.up_1_key));
        reassignedBen.setUp_2_key((ImageView) view.findViewById(R.id.up_2_key));
        reassignedBen.setUp_3_key((ImageView) view.findViewById(R.id.up_3_key));
        reassignedBen.setUp_4_key((ImageView) view.findViewById(R.id.up_4_key));
        reassignedBen.setOriginal((ImageView) view.findViewById(R.id.original));
        settingReassignedOnclick(reassignedBen, lists.get(position));

        // The name is wrapped in book-title brackets, for example a name X shows as 《X》.
        holder.song_name.setText("《" + lists.get(position).name + "》");
        // All three labels are emptied first so a recycled row does not keep an earlier song's
        // names.
        holder.artist_name.setText("");
        holder.artist_name2.setText("");
        holder.artist_name3.setText("");
        // artist gathers every artist name followed by a space, for example A and B give "A B ",
        // and becomes the share description.
        String artist = "";
        if (lists.get(position).artists != null) {
            for (Artists artists : lists.get(position).artists) {
                artist = artist + artists.name + " ";
            }
            // Only the first three artists get labels. With two artists, i runs 0 and 1, filling
            // artist_name and artist_name2 and leaving artist_name3 empty.
            for (int i = 0; i < lists.get(position).artists.size(); i++) {
                if (i == 0)
                    holder.artist_name.setText(lists.get(position).artists.get(i).name);
                if (i == 1 && (lists.get(position).artists.size() > 1)) {
                    holder.artist_name2.setVisibility(View.VISIBLE);
                    holder.artist_name2.setText(lists.get(position).artists.get(i).name);
                }
                if (i == 2 && (lists.get(position).artists.size() > 2)) {
                    holder.artist_name3.setVisibility(View.VISIBLE);
                    holder.artist_name3.setText(lists.get(position).artists.get(i).name);
                }

            }
        } else {
            // Without an artist list the single singer name fills both the first label and the
            // share description.
            artist = lists.get(position).getSingerName();
            holder.artist_name.setText(lists.get(position).getSingerName());//歌手
        }
        //头像，没有歌手信息时为null
        final String faceUrl = lists.get(position).getArtists() != null && !lists.get(position).getArtists().isEmpty()
                ? ApiUtil.baseUrl + "/images/artists_avar/" + lists.get(position).getArtists().get(0).getPhoto()
                : null;

        // The bar and key images are painted from UtilModel.currentMusic: the current song gets
        // the green bar and its chosen key lit, and every other row gets a white bar and plain key
        // images.
        if (UtilModel.currentMusic != null) {
            if (UtilModel.currentMusic.id == lists.get(position).id) {

                holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.border_color_00cc00));
                // Keeps the first highlighted holder in UtilModel.musicLayout. On later passes
                // that kept holder's bar is painted white unless it is this row's.
                if (UtilModel.musicLayout == null) {
                    UtilModel.musicLayout = holder;
                }else if (UtilModel.musicLayout != holder) {
                    UtilModel.musicLayout.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
                }
                // Lights the button for UtilModel.keyOffset, for example "-2" lights lower_2_key.
                highlightKey(reassignedBen);
            } else {
                holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
                resetKeyImages(reassignedBen);
            }
        }else{
            holder.left_shu.setBackgroundColor(context.getResources().getColor(R.color.witer));
            resetKeyImages(reassignedBen);
        }

        // Only the row with UtilModel.keyPanelSongId has its tuning panel open, and -1 closes every panel.
        if (UtilModel.keyPanelSongId == lists.get(position).id) {
            // gaidiao switches to its pressed image while the panel is open and back to the plain
            // one when it is closed.
            holder.update_diao_layout.setVisibility(View.VISIBLE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao_click);
        } else {
            holder.update_diao_layout.setVisibility(View.GONE);
            holder.gaidiao.setImageResource(R.mipmap.updatediao);

        }

        // Toggles by reading the panel's current visibility. Opening stores this song's id in
        // keyPanelSongId, which closes any other row's panel on the redraw; closing stores -1.
        holder.ll_gaidiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.update_diao_layout.getVisibility() == View.GONE) {
                    UtilModel.keyPanelSongId = lists.get(position).id;
                    notifyDataSetChanged();
                    // With type false, the ListView height is recomputed from its children,
                    // because opening or closing the panel changes this row's height.
                    if (!type) {
                        Util.setListViewHeightByChildren(getMlistview());
                    }
                } else {
                    UtilModel.keyPanelSongId = -1;
                    notifyDataSetChanged();
                    if (!type) {
                        Util.setListViewHeightByChildren(getMlistview());
                    }
                }

            }
        });

        // Copied into a final local so the share callback can pass it to dialogShow as the
        // description.
        final String finalArtist = artist;
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs a login token; without one the Login screen opens instead.
                if (UserUtil.token != null) {
                    // A new handle replaces the static api on each tap and is registered with the
                    // app id before any request is sent through it.
                    api = WXAPIFactory.createWXAPI(context, AllApk.wechatAppId, true);
                    api.registerApp(AllApk.wechatAppId);
                    // The chosen key is shared only for the current song; any other row shares its
                    // original key, as the download button does.
                    String key = "";
                    if (UtilModel.keyOffset.equals("0") || UtilModel.currentMusic == null || UtilModel.currentMusic.id != lists.get(position).id) {
                        key = "0";
                    } else {
                        key = UtilModel.keyOffset;
                    }

                    // Final copy so the response callback can put the key into the title.
                    final String finalKey = key;
                    try {
                        Util.generateSecCode();
                        // Requests the audition for this song at the chosen key. Gson parses the
                        // body into AuditionBen: its id goes into the web page link and its url is
                        // appended to ApiUtil.baseUrl for the audio link.
                        ApiUtil.createAppService().getAudition(lists.get(position).id, key, Util.secCode, Util.randomCode).enqueue(new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                // A missing body is routed to onFailure, which does nothing, so no
                                // share dialog appears.
                                if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                                Gson gson = new Gson();
                                JSONObject json = response.body();
                                AuditionBen auditionBen = gson.fromJson(json.toString(), AuditionBen.class);
                                String url = "https://www.music-share.example/accompaniment/show/id/" + auditionBen.id;
                                String dataUrl = ApiUtil.baseUrl + auditionBen.url;

                                // For example key "+2" gives 《X》伴奏(+2半音), which the replacements
                                // turn into 《X》伴奏(升2半音), and key "0" ends as 《X》伴奏(原调).
                                String title = "《" + lists.get(position).name + "》伴奏(" + finalKey + "半音)";

                                // Each pattern covers one offset from -4 to +4; the plus sign is
                                // escaped because replaceAll takes a regular expression.
                                if (title.contains("+") || finalKey.contains("-") || finalKey.contains("0")) {
                                    title = title.replaceAll("\\+1半音", "升1半音");
                                    title = title.replaceAll("\\+2半音", "升2半音");
                                    title = title.replaceAll("\\+3半音", "升3半音");
                                    title = title.replaceAll("\\+4半音", "升4半音");
                                    title = title.replaceAll("-1半音", "降1半音");
                                    title = title.replaceAll("-2半音", "降2半音");
                                    title = title.replaceAll("-3半音", "降3半音");
                                    title = title.replaceAll("-4半音", "降4半音");
                                    title = title.replaceAll("0半音", "原调");
                                }


                                // The avatar is fetched on a background thread into thmb. The
                                // share buttons use whatever thmb holds when tapped and fall back
                                // to the bundled logo when it is null, as it is until this song's
                                // avatar is in.
                                thmb = null;
                                if (faceUrl != null) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            thmb = BitmapUtil.downloadBitmap(faceUrl);
                                        }
                                    }).start();
                                }
                                // The dialog opens at once, without waiting for the avatar thread,
                                // so thmb may still be null when a share button is tapped.
                                dialogShow(dataUrl, url, title, finalArtist);
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {

                            }
                        });
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }

            }
        });
        //下载
        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like sharing, downloading needs a token. keyOffset is the chosen key only when
                // this row is the current song and is "0" otherwise; for example, if another song
                // is current with "+1", this row is checked at "0".
                if (UserUtil.token != null) {
                    String keyOffset = "0";
                    if (UtilModel.currentMusic != null) {
                        if (UtilModel.currentMusic.getId() == lists.get(position).getId()) {
                            keyOffset = UtilModel.keyOffset;
                        } else {
                            keyOffset = "0";
                        }
                    } else {
                        keyOffset = "0";
                    }
                    // Starts the paid check, which decides between the owned notice, the purchase
                    // prompt and a toast.
                    isPayMoney(lists.get(position), keyOffset);
                } else {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                }

            }
        });

        // Makes this song current and requests it at the key in the image's tag, "0".
        holder.play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = lists.get(position);
                ReassignedOnclickGo(view, lists.get(position).id, reassignedBen);

            }
        });
        // Same as the play image, and it also opens MusicPager through the activity.
        holder.song_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = lists.get(position);
                ReassignedOnclickGo(view, lists.get(position).id, reassignedBen);
                Intent intent = new Intent(activity, MusicPager.class);
                activity.startActivity(intent);
            }
        });
        holder.artist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the singer page for the first artist, or for the song's singer id when it
                // has no artist list and the label shows its singer name.
                Intent intent = new Intent(activity, SingerInfoActivity.class);
                intent.putExtra("sid", lists.get(position).getArtists() != null ? lists.get(position).getArtists().get(0).getId() : lists.get(position).getSingerId());
                activity.startActivity(intent);
            }
        });
        // artist_name2 and artist_name3 read the artists at index 1 and 2; getView fills those
        // labels only when the list has that many entries.
        holder.artist_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SingerInfoActivity.class);
                intent.putExtra("sid", lists.get(position).getArtists().get(1).getId());
                activity.startActivity(intent);
            }
        });
        holder.artist_name3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SingerInfoActivity.class);
                intent.putExtra("sid", lists.get(position).getArtists().get(2).getId());
                activity.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * The ListView that the tuning toggle re-measures when type is false.
     */
    public ListView getMlistview() {
        return mlistview;
    }

    public void setMlistview(ListView mlistview) {
        this.mlistview = mlistview;
    }

    /**
     * Shared handler for the nine key buttons, the play image and the song name. It resets this
     * row's key images, shows a Loading_view kept in Util.loadingView, stores the clicked view's
     * tag as UtilModel.keyOffset, and asks Util.requestPreviewFile for the song at that offset.
     * The final notifyDataSetChanged repaints every row so the current song and key are lit.
     */
    public void ReassignedOnclickGo(View view, int songid, ReassignedImageBen reassignedBen) {
        resetKeyImages(reassignedBen);
        Util.loadingView = new Loading_view(context, R.style.CustomDialog);
        Util.loadingView.show();
        // The tag is cast to String here, so it must be a String; the next call reads the same tag
        // through String.valueOf.
        UtilModel.keyOffset = (String) view.getTag();
        Util.requestPreviewFile(songid, String.valueOf(view.getTag()), context, activity);
        notifyDataSetChanged();
    }

    //高亮当前选中的音调
    private void highlightKey(ReassignedImageBen bean) {
        // Keys are the strings -4 to +4, with a sign on nonzero values; any other value matches no
        // case and lights nothing, for example "1" without a plus.
        switch (UtilModel.keyOffset) {
            case "-4":
                bean.getLower_4_key().setImageResource(R.mipmap.reduce_4_click);
                break;
            case "-3":
                bean.getLower_3_key().setImageResource(R.mipmap.reduce_3_click);
                break;
            case "-2":
                bean.getLower_2_key().setImageResource(R.mipmap.reduce_2_click);
                break;
            case "-1":
                bean.getLower_1_key().setImageResource(R.mipmap.reduce_1_click);
                break;
            case "0":
                bean.getOriginal().setImageResource(R.mipmap.the_original_tune_click);
                break;
            case "+1":
                bean.getUp_1_key().setImageResource(R.mipmap.tone_1_click);
                break;
            case "+2":
                bean.getUp_2_key().setImageResource(R.mipmap.tone_2_click);
                break;
            case "+3":
                bean.getUp_3_key().setImageResource(R.mipmap.tone_3_click);
                break;
            case "+4":
                bean.getUp_4_key().setImageResource(R.mipmap.tone_4_click);
                break;
        }
    }

    /**
     * Puts all nine key buttons back to their unselected images. highlightKey then marks at
     * most one of them.
     */
    private void resetKeyImages(ReassignedImageBen reassignedBen) {
        // The original key is reset first, then the four raised and the four lowered keys.
        reassignedBen.getOriginal().setImageResource(R.mipmap.the_original_tune);
        reassignedBen.getUp_1_key().setImageResource(R.mipmap.tone_1);
        reassignedBen.getUp_2_key().setImageResource(R.mipmap.tone_2);
        reassignedBen.getUp_3_key().setImageResource(R.mipmap.tone_3);
        reassignedBen.getUp_4_key().setImageResource(R.mipmap.tone_4);
        reassignedBen.getLower_1_key().setImageResource(R.mipmap.reduce_1);
        reassignedBen.getLower_2_key().setImageResource(R.mipmap.reduce_2);
        reassignedBen.getLower_3_key().setImageResource(R.mipmap.reduce_3);
        reassignedBen.getLower_4_key().setImageResource(R.mipmap.reduce_4);
    }

    //设置音调事件监听
    public void settingReassignedOnclick(final ReassignedImageBen reassignedBen, final Music music) {
        // Each of the nine buttons gets the same kind of listener, which makes music current and
        // passes the tapped button to ReassignedOnclickGo, so the buttons differ only in the tag
        // each carries. Because getView calls this on every bind, the listeners are replaced each
        // time and capture the latest Music for the row.
        reassignedBen.getOriginal().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getLower_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getLower_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getLower_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getLower_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getUp_1_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getUp_2_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getUp_3_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
        reassignedBen.getUp_4_key().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilModel.currentMusic = music;
                ReassignedOnclickGo(view, music.id, reassignedBen);
            }
        });
    }


    /**
     * Sends the song to a chat through WXSceneSession. musicUrl is the web page link, musicDataUrl
     * is the audio link, and the description is the artist text built in getView.
     */
    private void wxShare(String musicDataUrl, String musicUrl, String shareTitle, String description) {


        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;
        musicObject.musicDataUrl = musicDataUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = musicObject;
        mediaMessage.title = shareTitle;
        mediaMessage.description = description;

        // thmb is read once here; if the avatar download has not finished yet, the bundled logo is
        // decoded instead.
        Bitmap bmp;
        if (thmb != null) {
            bmp = thmb;
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo128);
        }
        // Scaled to 120 by 120 whatever the source size. The second argument to bitmapToPngBytes
        // says whether createScaledBitmap made a new bitmap or returned the source unchanged.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);


        mediaMessage.thumbData = WXUtil.bitmapToPngBytes(thumbBmp, thumbBmp != bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "music" plus the current time in milliseconds, for example 1234 gives
        // "music1234".
        req.transaction = buildTransaction("music");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * Builds the same message as wxShare but sends it to WXSceneTimeline instead of a chat, so a
     * change to the message usually belongs in both methods.
     */
    private void wxShare2(String musicDataUrl, String musicUrl, String shareTitle, String description) {
        WXMusicObject musicObject = new WXMusicObject();
        musicObject.musicUrl = musicUrl;

        musicObject.musicDataUrl = musicDataUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = musicObject;
        mediaMessage.title = shareTitle;
        mediaMessage.description = description;

        Bitmap bmp;
        if (thmb != null) {
            bmp = thmb;
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.uulogo128);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);


        mediaMessage.thumbData = WXUtil.bitmapToPngBytes(thumbBmp, thumbBmp != bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Shows the share sheet. The two share rows call wxShare and wxShare2 with the same four
     * values, and cancel dismisses it; a share tap leaves the dialog open.
     */
    private void dialogShow(final String songUrl, final String songwebUrl,
                            final String title, final String songer) {
        final Dialog shareDialog = new Dialog(context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_share_control, null);
        root.findViewById(R.id.ll_share_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxShare(songUrl, songwebUrl, title, songer);

            }
        });
        root.findViewById(R.id.ll_share_friends).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxShare2(songUrl, songwebUrl, title, songer);
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.setContentView(root);
        Window window = shareDialog.getWindow();
        // Anchored to the bottom edge, with a slide animation from the dialogstyle style.
        window.setGravity(Gravity.BOTTOM);

        // 设置动画
        window.setWindowAnimations(R.style.dialogstyle);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -20;
        // Full screen width. The height comes from measuring the inflated layout with unspecified
        // specs, because measure(0, 0) passes 0, which is MeasureSpec.UNSPECIFIED.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        params.height = root.getMeasuredHeight();
        // 设置透明度
        params.alpha = 9f;
        window.setAttributes(params);
        // 设置点击外边自身可取
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * Asks checkPaid whether this user already owns the song at keyOffset, then shows one of three
     * results: an owned notice linking to MyAccompaniment, a purchase confirmation, or a toast
     * with the server message when success_flag is not 1.
     */
    private void isPayMoney(final Music music, final String keyOffset) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().checkPaid(music.id, keyOffset, Util.secCode, Util.randomCode, UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject json1 = response.body();
                    // optInt and optString return 0 and "" for a missing field, so a reply without
                    // the flag takes the toast branch.
                    int success_flag = json1.optInt("success_flag");
                    final String msg = json1.optString("msg");

                    if (success_flag == 1) {
                        // Only the exact string PAYED counts as owned; any other message with flag
                        // 1 leads to the purchase prompt.
                        if (msg.equals("PAYED")) {
                            // The dialog is built on a new thread that prepares its own Looper and
                            // then loops, so that thread keeps delivering the dialog's messages
                            // after show.
                            new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("UU提示");
                                    builder.setMessage("可直接下载已支付伴奏");
                                    builder.setPositiveButton("去伴奏", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MyAccompaniment.class);//跳至相应页面
                                            Bundle bundle = new Bundle();
                                            // MyAccompaniment receives myid 1 in the bundle.
                                            bundle.putInt("myid", 1);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);

                                        }
                                    });
                                    builder.setNegativeButton("继续浏览",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("购买信息确认:");
                                    // Same key naming as the share title, for example keyOffset
                                    // "-3" turns 《X》(-3半音) into 《X》(降3半音).
                                    String name = "《" + music.getName() + "》(" + keyOffset + "半音)";
                                    if (name.contains("+") || name.contains("-") || name.contains("0")) {
                                        name = name.replaceAll("\\+1半音", "升1半音");
                                        name = name.replaceAll("\\+2半音", "升2半音");
                                        name = name.replaceAll("\\+3半音", "升3半音");
                                        name = name.replaceAll("\\+4半音", "升4半音");
                                        name = name.replaceAll("-1半音", "降1半音");
                                        name = name.replaceAll("-2半音", "降2半音");
                                        name = name.replaceAll("-3半音", "降3半音");
                                        name = name.replaceAll("-4半音", "降4半音");
                                        name = name.replaceAll("0半音", "原调");
                                    }

                                    // Built the same way as the artist text in getView: each
                                    // artist name plus a space, or the singer name when there is
                                    // no list.
                                    String artist = "";
                                    if (music.artists != null) {
                                        for (Artists artists : music.artists) {
                                            artist = artist + artists.name + " ";
                                        }
                                    } else {
                                        artist = music.getSingerName();
                                    }

                                    // With vipAvailable set the prompt omits the price; otherwise
                                    // it shows the price in U币.
                                    if (MyActivity.vipAvailable) {
                                        builder.setMessage("已试听满意!确定购买" + name + artist);
                                    } else {
                                        builder.setMessage("已试听满意!确定支付" + music.getPrice() + "U币购买" + name + artist);
                                    }


                                    builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The price string is parsed to an int for
                                            // payMoneySong's third argument; the purchase itself
                                            // is keyed by song id and keyOffset.
                                            payMoneySong(music.id, keyOffset, Integer.parseInt(music.getPrice()));
                                        }
                                    });
                                    builder.setNegativeButton("继续浏览",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    builder.show();
                                    Looper.loop();
                                }
                            }.start();
                        }
                    } else {
                        // The server message is toasted from its own Looper thread; the
                        // empty-string concatenation turns a null message into "null" text.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            }
                        }.start();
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
     * Sends payMoney for the song at keyOffset. When success_flag is 1 it toasts the server
     * message and redraws the list on the UI thread; otherwise it shows the message in a dialog
     * that offers Recharge.
     */
    private void payMoneySong(final int id, final String keyOffset, final int m) {
        HashMap<String, Object> params = new HashMap<>();
        final List<String> urlList = new ArrayList<>();
        try {
            Util.generateSecCode();
            ApiUtil.createAppService().payMoney(id, keyOffset, Util.secCode, Util.randomCode, UserUtil.token).enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // As in the other requests, a missing body goes to the empty onFailure, so the
                    // user sees nothing.
                    if (response.body() == null) { onFailure(call, new IOException(response.message())); return; }
                    JSONObject json = response.body();
                    int success_flag = json.optInt("success_flag");
                    final String msg = json.optString("msg");
                    if (success_flag == 1) {
                        // The toast and the redraw run through activity.runOnUiThread, so the
                        // adapter must have been built with an activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // From the UI thread, one more thread with its own Looper shows
                                // the dialog, the same pattern isPayMoney uses.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle("小U提示");
                                        builder.setMessage(msg);
                                        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The recharge button opens Recharge; the other
                                                // button only closes the dialog.
                                                Intent intent = new Intent(context, Recharge.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        builder.setNegativeButton("继续浏览",
                                                new DialogInterface.OnClickListener() {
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
                public void onFailure(Call<JSONObject> call, Throwable t) {
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

}
