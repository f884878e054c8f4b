/*
 * Grid adapter that shows background images in a RecyclerView and records which one was tapped.
 * Each row shows one entry of paths through the shared ImageLoader. A tap stores the row's
 * position in the hosting SetBackground's currentIndex field, and every row is then re-bound. The
 * context passed in must therefore be a SetBackground, or the cast in onClick fails.
 */
package gl.app.womanhairstyle;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import gl.app.manhairmustache.R;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    ImageLoader imageLoader;
    String[] paths;

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BackgroundAdapter(Context context, String[] paths, ImageLoader imageLoader) {
        this.context = context;
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        // A null paths array gives an empty grid rather than an exception.
        return this.paths != null ? this.paths.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundViewHolder vh = (BackgroundViewHolder) holder;
        this.imageLoader.displayImage(this.paths[position], vh.imageView);
        // The holder rides on the card as its tag so that onClick can read the row position back
        // from the clicked view alone.
        vh.cardView.setTag(vh);
        vh.cardView.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.filter_row, parent, false);
        BackgroundViewHolder vh = new BackgroundViewHolder(v);
        vh.imageView = (ImageView) v.findViewById(R.id.ivframe);
        vh.cardView = (CardView) v.findViewById(R.id.framelayout);
        return vh;
    }

    @Override
    public void onClick(View v) {
        BackgroundViewHolder vh = (BackgroundViewHolder) v.getTag();
        ((SetBackground) this.context).currentIndex = vh.getAdapterPosition();
        // Re-binds every row, not only the tapped one, so that anything drawn from currentIndex is
        // refreshed.
        notifyDataSetChanged();
    }
}
