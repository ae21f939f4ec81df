/*
 * Shows a chat between the user and the assistant in a RecyclerView, one AssistantConversion per
 * row. onCreateViewHolder inflates one row layout that holds both a question block and an answer
 * block, and bind picks which to show from the entry's type. Once a holder is bound,
 * startAnimation writes a new answer into the bound entry and hands the text to the TypeWriter
 * view to animate.
 */
package vn.com.cyretro.qlnh.module.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.module.assistant.entities.AssistantConversion;
import vn.com.cyretro.qlnh.module.assistant.view.TypeWriter;

public class AssistantConversionAdapter extends AbstractListAdapter<AssistantConversion,
        AssistantConversionAdapter.ViewHolder> {

    private int lastPosition;
    private TypeWriter typeWriter;

    /**
     * Instantiates a new assistant conversion adapter.
     */
    public AssistantConversionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(AssistantConversionAdapter.ViewHolder holder, int position) {
        // mData is inherited from AbstractListAdapter, and the position is used as given with no
        // range check here.
        AssistantConversion assistantConversion = mData.get(position);
        holder.bind(assistantConversion, position);
    }

    @Override
    public AssistantConversionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View v = mInflater.inflate(R.layout.item_assistant_conversion, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        return null;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the entry from the last bind, which startAnimation writes into, so calling
         * startAnimation before bind throws NullPointerException.
         */
        private AssistantConversion assistantConversion;
        private final TextView tvChatAsks;
        private final TypeWriter tvAwser;
        private final View lnAwser;
        private final View lnChatAsk;
        private final TextView tvWatting;

        public ViewHolder(View view) {
            super(view);
            tvChatAsks = view.findViewById(R.id.tvChatAsks);
            tvAwser = view.findViewById(R.id.tvAwser);
            lnAwser = view.findViewById(R.id.lnAwser);
            lnChatAsk = view.findViewById(R.id.lnChatAsk);
            tvWatting = view.findViewById(R.id.tvWatting);

        }

        /**
         * Every branch sets the visibility of lnChatAsk, lnAwser and tvWatting because a recycled
         * holder may still show the state of another type; position is not read.
         */
        public void bind(AssistantConversion assistantConversion, int position) {
            this.assistantConversion = assistantConversion;
            // 0: question, 1: waiting for the answer, otherwise: answer
            if (assistantConversion.getType() == 0) {
                lnChatAsk.setVisibility(View.VISIBLE);
                tvChatAsks.setText(assistantConversion.getContent());
                lnAwser.setVisibility(View.GONE);
                tvWatting.setVisibility(View.GONE);
            } else if (assistantConversion.getType() == 1) {
                lnChatAsk.setVisibility(View.GONE);
                tvWatting.setVisibility(View.VISIBLE);
                lnAwser.setVisibility(View.VISIBLE);
                // Type 1 shows the answer block with a three-dot placeholder, and the waiting
                // label is visible.
                tvAwser.setText("...");
            } else {
                // Any other type value, such as 2 or -1, is shown as a finished answer.
                lnChatAsk.setVisibility(View.GONE);
                lnAwser.setVisibility(View.VISIBLE);
                tvWatting.setVisibility(View.GONE);
                tvAwser.setText(assistantConversion.getContent());
            }
        }

        public void startAnimation(String title) {
            assistantConversion.setContent(title);
            tvAwser.setVisibility(View.VISIBLE);
            tvAwser.setText(title);
            // post defers animateText to a later turn of the UI thread's message queue, after the
            // text set just above has been applied.
            tvAwser.post(new Runnable() {
                @Override
                public void run() {
                    tvAwser.animateText();
                }
            });
        }

    }
}
