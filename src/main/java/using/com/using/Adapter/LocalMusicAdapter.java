/*
 * Shows the local songs in a list, one row per Music entry, and each row has a share control and a
 * play control. getView reuses row views through a MusicOneLayout holder kept in the view tag. It
 * binds both click listeners again on every call so they read the row's current position. Playing
 * writes the chosen song into the shared UtilModel state and starts UtilModel.player. Sharing
 * hands the file to the system chooser through the Activity passed to the three-argument
 * constructor.
 */
package using.com.using.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import using.com.using.R;
import using.com.using.model.adapter.MusicOneLayout;
import using.com.using.model.auto.Music;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

public class LocalMusicAdapter extends BaseAdapter {

    private Context context;
    private List<Music> lists;
    private Activity activity;
    private boolean type = false;
    private ListView mlistview;

    private HashMap<Integer, Integer> is_exists_list = null;

    public LocalMusicAdapter(Context context, List<Music> lists, Activity activity) {
        super();
        this.lists = lists;
        this.context = context;
        this.activity = activity;
    }

    public LocalMusicAdapter(Context context) {
        is_exists_list = new HashMap<Integer, Integer>();
        this.context = context;
    }

    public void setType(Boolean flag) {
        type = flag;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Music stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new holder is built on every call, but when a recycled view is passed in it is
        // replaced by the holder already stored in that view's tag.
        MusicOneLayout layout = new MusicOneLayout();
        final View v;
        if (view == null) {
            v = View.inflate(context, R.layout.my_localmusic_item, null);

            layout.song_name = (TextView) v.findViewById(R.id.song_name);

            layout.ll_share = (LinearLayout) v.findViewById(R.id.ll_share);
            layout.ll_bofang = (LinearLayout) v.findViewById(R.id.ll_bofang);
            v.setTag(layout);

        } else {
            v = view;
            layout = (MusicOneLayout) v.getTag();
        }

        String song_name = lists.get(position).name;
        // Cuts off the last four characters, so "song.mp3" shows as "song". A name shorter than
        // four characters makes substring throw StringIndexOutOfBoundsException.
        layout.song_name.setText(song_name.substring(0, song_name.length() - 4));
        //分享歌曲
        layout.ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareMusic(lists.get(position));

            }
        });
        //播放歌曲

        layout.ll_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentMusic is set before Util.refreshPlayBar runs, so the refresh sees the
                // newly chosen song. keyOffset is set back to "0" before play is called.
                UtilModel.currentMusic = lists.get(position);
                Util.refreshPlayBar();
                Util.resetProgress();
                UtilModel.keyOffset = "0";
                UtilModel.player.play(lists.get(position).getPath());
                UtilModel.playState = 0;
            }
        });

        return v;
    }

    private void shareMusic(Music music) {
        File path = new File(music.getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(path));
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share)));
    }


    // 增加歌曲项到适配器中
    public void addNewsItem(Music music) {
        // Does not call notifyDataSetChanged, so the list is only redrawn after the caller
        // notifies the adapter.
        this.lists.add(music);
    }

    // 清空适配器
    public void clear() {
        // A null list is skipped, but the adapter is still notified so the view redraws.
        if (null != this.lists) {
            this.lists.clear();
        }
        this.notifyDataSetChanged();
    }


    public ListView getMlistview() {
        return mlistview;
    }

    public void setMlistview(ListView mlistview) {
        this.mlistview = mlistview;
    }

}
