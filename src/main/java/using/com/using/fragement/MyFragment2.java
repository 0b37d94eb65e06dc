/*
 * Shows a tutorial PDF from the app assets with a search bar and a one-line download hint, and
 * lets the user switch between a download tutorial and a recharge tutorial. bindViews, called from
 * onCreateView, finds the views, loads the download PDF, builds the hint and wires search through
 * SearchViewUtil. The tutorialMode field records which PDF is shown, and onPageChanged reads it to
 * pick the title heading. The fragment registers itself as page-change, load and draw listener on
 * every load.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import using.com.using.R;
import using.com.using.util.SearchViewUtil;

public class MyFragment2 extends Fragment implements OnPageChangeListener,OnLoadCompleteListener,OnDrawListener{
    protected Activity activity;
    private EditText searchText;
    private ImageView searchButton;
    private TextView downloadText;
    private TextView titleView;
    private TextView otherView;
    private PDFView pdfView;

    // 1: download tutorial shown, 0: recharge tutorial shown
    private int tutorialMode = 1;


    /**
     * Both attach overloads store the host so that the older and newer platform callbacks each set
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_try_listen2, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The ImageGetter returns the same download icon for any non-null img source, so the src value
     * is never used to locate the image.
     */
    private void showDownloadHint() {
        Html.ImageGetter imgGetter = new Html.ImageGetter(){

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                if(source != null){
                    drawable = getResources().getDrawable(R.mipmap.iv_download02);
                    // Bounds must be set to the intrinsic size, or the inline image is drawn with
                    // zero size and does not appear.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                }
                return drawable;
            }

        };
        String text="<font color = '#000000'>"+"1. 搜索到您想要购买的伴奏后，直接点击“下载”"+"<img src='C:\\Users\\devuser\\project\\uumusic\\app\\src\\main\\res\\mipmap-hdpi\\iv_download02.png'>"+"按钮，进行伴奏购买；</font>";
        // Html.fromHtml calls imgGetter for the single img tag, placing the icon inline between
        // the two text parts.
        downloadText.setText(Html.fromHtml(text,imgGetter,null));
    }


    private void bindViews(View view) {

        this.searchText = (EditText) view.findViewById(R.id.search_text);
        searchButton = (ImageView) view.findViewById(R.id.serach_button);
        this.downloadText = (TextView) view.findViewById(R.id.tv_download);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        otherView = (TextView) view.findViewById(R.id.tv_other);

        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        String assetFileName = "UU伴奏网下载教程.pdf";
        // The download tutorial is loaded first, which matches the initial tutorialMode of 1 and
        // the "查看充值教程" link text.
        loadPdf(assetFileName);

        showDownloadHint();
        SearchViewUtil.bindSearchView(activity, searchText, searchButton);
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two assets: in mode 1 a tap loads the recharge PDF, sets the
                // link to offer the download tutorial and sets mode 0, and the next tap reverses
                // this.
                if (tutorialMode == 1) {
                    String assetFileName = "UU伴奏网充值教程.pdf";
                    loadPdf(assetFileName);
                    otherView.setText("查看下载教程");
                    // The mode is changed after loadPdf, but the title is set in onPageChanged,
                    // which must see the new mode for the heading to match.
                    tutorialMode = 0;
                } else {
                    String assetFileName = "UU伴奏网下载教程.pdf";
                    loadPdf(assetFileName);
                    otherView.setText("查看充值教程");
                    tutorialMode = 1;
                }
            }
        });
    }

    private void loadPdf(String assetFileName){
        // Each call reloads the view from page 0 and re-registers this fragment for page, load and
        // draw events.
        pdfView.fromAsset(assetFileName).defaultPage(0).onPageChange(this).onLoad(this).onDraw(this).enableSwipe(true).enableDoubletap(true).load();
    }

    /**
     * page is zero-based and is shown one-based. For example, page 0 of 5 in download mode
     * gives "下载图文教程(滑动翻页) 第1页 /共5页".
     */
    @Override
    public void onPageChanged(int page , int pageCount){
        // Only the heading depends on the mode; the page and count parts are built the same way in
        // both branches.
        if (tutorialMode == 1) {
            String heading = "下载图文教程(滑动翻页)";
            page = page + 1;
            String text = String.format("%s %s /%s", heading, "第" + page + "页", "共" +pageCount+"页");
            titleView.setText(text);
        }else{
            String heading ="充值图文教程(滑动翻页)";
            page = page + 1;
            String text = String.format("%s %s /%s", heading, "第" + page + "页", "共" +pageCount+"页");
            titleView.setText(text);
        }
    }

    @Override
    public void onLayerDrawn(Canvas canvas , float pageWidth, float pageHeight, int displayedPage){

    }

    @Override
    public void loadComplete(int nbPages) {

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
