/*
 * Wires a search box and its button so they open SearchActivity with the query in the "skey"
 * extra.
 */
package using.com.using.util;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import using.com.using.activity.SearchActivity;

public class SearchViewUtil {

    /**
     * Makes the header search box open SearchActivity with its text as "skey": by the button, or
     * by Enter in the box. It replaces the listeners, so it may be called again.
     */
    public static void bindSearchView(final Activity activity, final EditText searchText, ImageView searchButton) {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check trims the text, but the extra carries it as typed, spaces
                // included.
                if (searchText.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "请输入您要搜索的歌曲名称或歌手名称", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("skey", searchText.getText().toString());
                    activity.startActivity(intent);
                }
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-up of Enter acts, so one press starts one search, not two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    intent.putExtra("skey", searchText.getText().toString());
                    activity.startActivity(intent);
                    // Returning true consumes Enter; other keys return false and reach the box as
                    // usual.
                    result = true;
                }
                return result;
            }
        });
    }
}
