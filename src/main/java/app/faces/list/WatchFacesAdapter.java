/*
 * Shows a growing list of Parse watch faces in a RecyclerView. Each row shows the face image, a
 * localized language name and the download count, and a tap opens the detail screen through
 * WatchFaceClickListener. Binding the row six from the end sets a lazily created LiveData flag to
 * true so that more faces can be fetched. addWatchFaces appends the next batch and redraws the
 * list.
 */
package app.faces.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.bradavo.miband4.R;

import java.util.ArrayList;

import app.firmware.ListUtils;
import app.util.ImageLoader;

import kotlin.Lazy;

public final class WatchFacesAdapter extends RecyclerView.Adapter {
    /**
     * Created on the first getValue() through LiveDataFactory; it holds a MutableLiveData<Boolean>
     * and must be cast to that type.
     */
    public final Lazy loadMoreLiveData;
    public final Context context;
    /**
     * Kept as passed in, not copied; addWatchFaces appends to this same list.
     */
    public final ArrayList<ParseObject> watchFaces;

    public final void addWatchFaces(ArrayList<ParseObject> faces) {
        this.watchFaces.addAll(faces);
        // Redraws every row, since the positions of the added items are not reported.
        notifyDataSetChanged();
    }

    public WatchFacesAdapter(ArrayList<ParseObject> watchFaces, Context context) {
        super();
        this.watchFaces = watchFaces;
        this.context = context;
        this.loadMoreLiveData = ListUtils.lazy(LiveDataFactory.INSTANCE);
    }

    @Override
    public int getItemCount() {
        return this.watchFaces.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faceslist_item, viewGroup, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The load-more check below uses exact equality. With 20 faces, binding position 14 sets
        // the flag to true. With fewer than six faces no position matches. The flag is set again
        // whenever that row is rebound.
        FaceViewHolder faceViewHolder = (FaceViewHolder)holder;
        // Signal that more faces should be loaded when nearing the end of the list.
        if (position == this.watchFaces.size() - 6) {
            ((MutableLiveData<Boolean>) this.loadMoreLiveData.getValue()).setValue(Boolean.TRUE);
            String message = "lad more called";
            System.out.println(message);
        }
        Object face = this.watchFaces.get(position);
        ParseObject parseObject = (ParseObject)face;
        ImageView imageView = (ImageView)faceViewHolder.view.findViewById(R.id.image);
        // Image and language must be non-null, since toString() is called on them; a missing
        // downloads value is appended as the text null.
        ImageLoader.loadImage(imageView, parseObject.get("image").toString());
        TextView textView = (TextView)faceViewHolder.view.findViewById(R.id.language);
        String languageLabel = parseObject.get("language").toString();
        Context context = this.context;
        // Known language names map to localized strings; any other value, including a different
        // spelling, is shown exactly as stored.
        switch (languageLabel) {
            default: {
                break;
            }
            case "English": {
                String language = context.getString(R.string.english);
                languageLabel = language;
                break;
            }
            case "Spanish": {
                String language = context.getString(R.string.spanish);
                languageLabel = language;
                break;
            }
            case "Portuguese": {
                String language = context.getString(R.string.portuguese);
                languageLabel = language;
                break;
            }
            case "Italian": {
                String language = context.getString(R.string.italian);
                languageLabel = language;
                break;
            }
            case "Russian": {
                String language = context.getString(R.string.russian);
                languageLabel = language;
                break;
            }
            case "Multilingual": {
                String language = context.getString(R.string.multilingual);
                languageLabel = language;
            }
        }
        textView.setText(languageLabel);
        textView = (TextView)faceViewHolder.view.findViewById(R.id.downloaded);
        StringBuilder stringBuilder = new StringBuilder();
        // A downloads value of 42 is shown as a downward arrow, a space and 42.
        stringBuilder.append("\u2193 ");
        stringBuilder.append(parseObject.get("downloads"));
        textView.setText(stringBuilder.toString());
        ((LinearLayout)faceViewHolder.view.findViewById(R.id.watchFace)).setOnClickListener(new WatchFaceClickListener(this, parseObject));
    }

    /**
     * Keeps the inflated row view so binding can look up its child views.
     */
    public static final class FaceViewHolder
    extends RecyclerView.ViewHolder {
        public View view;

        public FaceViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
