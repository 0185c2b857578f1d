/*
 * Click handler for one list row. It starts FullScreenWatchFace from the adapter's context,
 * passing the row model's id and the Model itself as the extras "id" and "model".
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.telvifen.mibandwatchfaces.FullScreenWatchFace;
import com.telvifen.mibandwatchfaces.Model.Model;

public class ModelClickListener implements View.OnClickListener {
    public final WatchFaceAdapter adapter;
    public final Model model;

    public ModelClickListener(WatchFaceAdapter adapter, Model model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FullScreenWatchFace.class);
        intent.putExtra("id", model.getId());
        // This call needs Model to be a type Intent extras accept, such as Parcelable or
        // Serializable, so the whole object travels in the Intent.
        intent.putExtra("model", model);
        adapter.context.startActivity(intent);
    }
}
