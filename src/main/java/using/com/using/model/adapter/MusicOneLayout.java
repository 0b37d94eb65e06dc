/*
 * Bundles public references to one row's Android widgets (TextViews, ImageViews, an ImageButton
 * and LinearLayouts) with no methods or logic. Callers assign and read the fields directly, and
 * any field never assigned stays null, so code touching a widget that a given layout lacks must
 * check for null first.
 */
package using.com.using.model.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MusicOneLayout {

    public LinearLayout play;
    public LinearLayout play2;
    public ImageView play_img;
    public TextView song_name;
    public TextView tv_song_name;
    public TextView artist_name;
    public TextView artist_name2;
    public TextView artist_name3;
    public TextView tv_singer;
    public TextView tv_order_date;
    public TextView tv_song_size;
    public TextView tv_song_format;
    public TextView tv_bit_rate;
    public TextView tv_song_price;
    public TextView tv_song_key;
    public TextView tv_listenNumber;

    /**
     * Icons and containers with similar names, such as download and ll_download or gaidiao and
     * ll_gaidiao, are separate references, and each must be set on its own.
     */
    public LinearLayout ll_download;
    public ImageView download;
    public ImageView gaidiao;
    public ImageButton img_delete;
    public ImageView iv_share;
    public LinearLayout ll_down_music;
    public LinearLayout ll_bofang;
    public LinearLayout ll_gaidiao;
    public LinearLayout ll_share;

    public LinearLayout ll_change_key;
    public LinearLayout update_diao_layout;

    public LinearLayout left_shu;
}
