/*
 * Shows one help article read from the app's assets. onCreate sets the layout, and initViews looks
 * up the title and text views and makes the back row close the screen. showArticle then fills both
 * views from the file named by the hid extra.
 */
package using.com.using.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import using.com.using.R;

/**
 * One help article of the help center. The String extra "hid" names the file
 * assets/help/<hid>.txt: its first line is the title, the rest is the text.
 */
public class HelpActivity extends AppCompatActivity {

    private TextView titleText;
    private TextView contentText;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_help_title);
        contentText = (TextView) findViewById(R.id.tv_help_text);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_button);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Without the extra, hid is null and string concatenation asks for help/null.txt; a file that
     * cannot be opened ends in the IOException catch, leaving both views as the layout set them.
     */
    private void showArticle(String hid) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getAssets().open("help/" + hid + ".txt"), "UTF-8"));
            titleText.setText(reader.readLine());
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append("\n");
            }
            reader.close();
            // trim drops the last appended newline and any blank lines around the body: the lines
            // "", "Body", "" build "\nBody\n\n", which is shown as "Body".
            contentText.setText(text.toString().trim());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
        showArticle(getIntent().getStringExtra("hid"));
    }
}
