/*
 * Shows a loading layout holding a progress bar, a status text and a retry button. Its three
 * constructors let it be built in code or inflated from XML, and each inflates the same layout
 * through initView.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;

public class ViewLoading extends LinearLayout {
    private Context context ;
    private LayoutInflater inflater;
    private View rootView;
    private TextView loadingText;
    private View tryButton;
    private View progressBar;

    public ViewLoading(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates layout_loading into this view and caches the retry button, progress bar and text by
     * id; setOnClickBtnTry depends on btnTry being found here.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_loading, this, true);
        tryButton = rootView.findViewById(R.id.btnTry);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the retry button is wired from outside; passing null removes its listener.
     */
    public void setOnClickBtnTry(View.OnClickListener onClickBtnTry){
        tryButton.setOnClickListener(onClickBtnTry);
    }
}
