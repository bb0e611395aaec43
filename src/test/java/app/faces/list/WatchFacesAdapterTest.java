/*
 * Robolectric test of WatchFacesAdapter over seven unsaved ParseObjects. It binds rows through a
 * single holder to check when the adapter posts load-more and how the language label is shown.
 */
package app.faces.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bradavo.miband4.R;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WatchFacesAdapterTest {
    @Test
    public void postsLoadMoreSixFromTheEndAndLocalisesKnownLanguagesOnly() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<ParseObject> faces = new ArrayList<>();
        // Seven faces, so that position 1 is six from the end. The first language has no string
        // resource in the app.
        for (String language : new String[]{"Klingon", "Russian", "English", "English", "English", "English", "English"}) {
            ParseObject face = new ParseObject("watchFaces");
            // Each face carries an image value so that binding has something to load.
            face.put("image", "http://127.0.0.1:1337/files/none.gif");
            face.put("language", language);
            faces.add(face);
        }
        WatchFacesAdapter adapter = new WatchFacesAdapter(faces, app);
        MutableLiveData<Boolean> loadMore = (MutableLiveData<Boolean>) adapter.loadMoreLiveData.getValue();
        // A plain FrameLayout parent and view type 0 are enough to inflate a row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView language = holder.itemView.findViewById(R.id.language);

        adapter.onBindViewHolder(holder, 0);
        // Position 0 is seven from the end, so nothing has been posted and the value stays null. A
        // language the app does not know is shown as stored.
        assertNull(loadMore.getValue());
        assertEquals("Klingon", language.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        // Position 1 is six from the end (7 − 1 = 6), so binding it posts true. Russian is
        // replaced by its localised string.
        assertEquals(Boolean.TRUE, loadMore.getValue());
        assertEquals(app.getString(R.string.russian), language.getText().toString());
    }
}
