package app.sync;

import com.parse.ParseObject;

import java.util.ArrayList;

/**
 * State for search results, filled by SearchFindCallback.
 */
public final class SearchListViewModel extends j.p.c0 {
   public final j.p.t_2<Boolean> loading = new j.p.t_2<>();
   public final j.p.t_2<Boolean> empty = new j.p.t_2<>();
   public final ArrayList<ParseObject> faces = new ArrayList<>();

}
