package app.sync;

import com.parse.ParseObject;

import java.util.ArrayList;

import app.util.PreferenceHelper;

/**
 * State for the favourites list. faces is filled by FavouriteFindCallback.
 */
public final class FavouriteListViewModel extends j.p.c0 {
  public final j.p.t_2<Boolean> loading = new j.p.t_2<>();
  public final j.p.t_2<Boolean> empty = new j.p.t_2<>();
  public final ArrayList<ParseObject> faces = new ArrayList<>();
  public final PreferenceHelper store = new PreferenceHelper();
}
