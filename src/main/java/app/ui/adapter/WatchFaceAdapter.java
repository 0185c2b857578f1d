/*
 * Shows a list of Model objects in a RecyclerView. Each row displays the model's GIF through
 * Glide, its language and downloads texts, and opens the full-screen view when tapped. The list is
 * kept by reference, so changes to it appear only after the usual RecyclerView notify calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvifen.mibandwatchfaces.Model.Model;
import com.telvifen.mibandwatchfaces.R;

import java.util.ArrayList;

public class WatchFaceAdapter extends RecyclerView.Adapter <WatchFaceAdapter.ViewHolder> {
    public Context context;
    public ArrayList<Model> models;

    /**
     * Looks up the row's views once when the row is inflated, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView gifView;
        public TextView languageText;
        public TextView downloadsText;
        public RelativeLayout watchFaceLayout;
        public ViewHolder(View v){
            super(v);

            gifView = (ImageView) v.findViewById(R.id.mainGif);
            languageText = (TextView) v.findViewById(R.id.tvLanguage);
            downloadsText = (TextView) v.findViewById(R.id.tvDownloads);
            watchFaceLayout = (RelativeLayout) v.findViewById(R.id.oneWatchFace);

        }
    }

    public WatchFaceAdapter(ArrayList<Model> modelList, Context context) {
        this.models = modelList;
        this.context = context;
    }

    @Override
    public WatchFaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout parameters but leaves attaching
        // the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.itemlayout, parent, false);
        WatchFaceAdapter.ViewHolder viewHolder = new WatchFaceAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }



    @Override
    public void onBindViewHolder(WatchFaceAdapter.ViewHolder holder, int position) {
        Model m = models.get(position);

        // Glide replaces any earlier load into this ImageView, so a recycled row does not keep
        // showing the previous model's GIF.
        Glide.with(context).load(m.getGifFile()).into(holder.gifView);
        holder.languageText.setText(m.getLanguage());
        holder.downloadsText.setText(m.getDownloads());

        // A fresh listener on each bind replaces the old one, so a tap always opens the model
        // currently shown in this row.
        holder.watchFaceLayout.setOnClickListener(new ModelClickListener(WatchFaceAdapter.this, m));
    }
}
