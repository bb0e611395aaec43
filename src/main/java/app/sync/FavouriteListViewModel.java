package app.sync;

import com.parse.ParseObject;

import java.util.ArrayList;

import l.h.a.e.PreferenceHelper;

/**
 * State for the favourites list. faces is filled by FavouriteFindCallback.
 */
public final class FavouriteListViewModel extends j.p.c0 {
  public final j.p.t_2<Boolean> loadingLiveData = new j.p.t_2<>();
  public final j.p.t_2<Boolean> emptyLiveData = new j.p.t_2<>();
  public final ArrayList<ParseObject> faces = new ArrayList<>();
  public final PreferenceHelper prefsHelper = new PreferenceHelper();
}
