/*
 * Shows release entries in a RecyclerView, one row per DataSet, each row inflated from
 * item_changeset. The adapter keeps the caller's list as given, so the row count and contents
 * follow that list. Holder turns one entry into a heading line and a text block that lists its
 * bugs and PBIs with their counts.
 */
package vn.com.cyretro.changesetmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;

public class ChangesetAdapter extends RecyclerView.Adapter<ChangesetAdapter.Holder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; the caller's later changes show only after the usual
     * RecyclerView notify calls.
     */
    private List<DataSet> listData ;

    public ChangesetAdapter(Context context, List<DataSet> list){
        this.mInflater = LayoutInflater.from(context);
        listData = list;
    }
	
	@Override
    public void onBindViewHolder(Holder holder, int i){
        holder.bind(listData.get(i),i);
    }
	
	@Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = mInflater.inflate(R.layout.item_changeset, parent, false);
        return new Holder(rootView);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvReleaseInfo;
		private TextView tvDataChange;
		
		public Holder(View itemView) {
            super(itemView);
            tvReleaseInfo = (TextView) itemView.findViewById(R.id.tvReleaseInfo);
            tvDataChange = (TextView) itemView.findViewById(R.id.tvDataChange);
        }

        public void bind(DataSet bean, int i){
            // For example, release "R1" with version "5" gives "R1 Build: 5".
            tvReleaseInfo.setText(bean.getRelease()+" Build: "+bean.getVersion());

            // Each section is a header with its count, then one "- " line per item. Two bugs "A"
            // and "B" and no PBIs give "Bug(2):\n- A\n- B\n\nPBI(0):\n\n\n".
            StringBuilder bugList = new StringBuilder("Bug("+bean.getChange().getBug().size()+"):\n");
            for (String bug:bean.getChange().getBug()) {
                bugList.append("- "+bug+"\n");
            }

            StringBuilder pbiList = new StringBuilder("PBI("+bean.getChange().getPBI().size()+"):\n");
            for (String pbi:bean.getChange().getPBI()) {
                pbiList.append("- "+pbi+"\n");
            }
            tvDataChange.setText(bugList.toString()+"\n"+pbiList.toString()+"\n\n");
        }
    }
}
