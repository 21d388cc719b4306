/*
 * Shows the user's playlists as a grid of cards inside a pull-to-refresh layout, and acts as the
 * screen that HomePlaylistsPresenter drives. The constructor injects dependencies. onCreateView
 * binds the views, sets up the grid and adapter, and listens to the host activity's app bar.
 * onViewCreated then attaches the presenter and asks it to present. From there the presenter calls
 * back through showLoading, hideLoading, setPlaylists and setPlaylistClickListener. The adapter
 * and the list it holds live as long as the fragment, not its view. onDestroyView undoes the
 * attach, the binding and the app bar listener, in that order.
 */
package com.calrorix.android.view.home.playlists;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.ViewUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HomePlaylistsFragment extends Fragment implements HomePlaylistsPresenter.HomePlaylistsView, AppBarLayout.OnOffsetChangedListener {
  @Bind(R.id.recyclerView) RecyclerView recyclerView;
  @Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  @Bind(R.id.loading) View loading;
  @Bind(R.id.tipLine) TipLineView tipLineView;

  @Inject HomePlaylistsPresenter presenter;
  @Inject SvgCache svgCache;
  @Inject GetMyList getMyList;
  @Inject Handler handler;

  private PlaylistsAdapter playlistsAdapter;
  private AppBarLayout appBarLayout;


  /**
   * Injecting in the constructor sets presenter, svgCache, getMyList and handler before any
   * lifecycle callback runs. The application component must therefore already exist when the
   * fragment is constructed.
   */
  public HomePlaylistsFragment() {
    ReferenceApplication.component().inject(this);
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.home_playlists, container, false);

    // Must run before any of the bound fields below are touched, since they are null until then.
    ButterKnife.bind(this, layout);

    // Assumes the host activity has an AppBarLayout with this id. The listener is removed in
    // onDestroyView, so the activity does not keep a destroyed view's fragment registered.
    appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
    appBarLayout.addOnOffsetChangedListener(this);

    recyclerView.setLayoutManager(getLayoutManager());

    // The adapter is created only on the first view creation and reused when the view is rebuilt,
    // so its playlists and click listener carry over. It keeps the inflater and activity from that
    // first call.
    if (playlistsAdapter == null) {
      playlistsAdapter = new PlaylistsAdapter(inflater, svgCache, getActivity(), getMyList);
    }
    recyclerView.setAdapter(playlistsAdapter);

    swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.key_color));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // A user pull forces a refresh. hideLoading then stops the spinner, whether the load
        // succeeds or fails.
        presenter.reload(true);
      }
    });

    setRecyclerViewPadding();

    // The shadow view is found in this fragment's own layout and handed to the tip line.
    tipLineView.bindShadowView(layout.findViewById(R.id.tipLineShadow));

    return layout;
  }


  private void setRecyclerViewPadding() {
    ViewUtil.Padding padding = ViewUtil.getRecyclerPadding(getContext(), recyclerView);
    recyclerView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
  }

  private RecyclerView.LayoutManager getLayoutManager() {
    // Three columns only on a device at least 600dp wide that is in landscape. For example, a
    // tablet in portrait or any phone gets two.
    int columns = DeviceUtil.isSmallestWidth600dp(getContext()) && DeviceUtil.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
    return new GridLayoutManager(getContext(), columns);
  }

  private List<Tip> getTips() {
    FragmentActivity activity = getActivity();
    // Returns null when the fragment is detached. Otherwise it assumes the host is a HomeActivity
    // and would fail with a ClassCastException under any other activity.
    return (activity != null) ? ((HomeActivity) activity).getTips() : null;
  }



  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Attach comes before present, so the loading and data callbacks reach this fragment rather
    // than the presenter's no-op view.
    presenter.attach(this);
    presenter.present();

  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Detach runs while the bound fields are still set. It unregisters the selected listener
    // through the activity, and after it the presenter's callbacks no longer reach this fragment.
    presenter.detach();
    ButterKnife.unbind(this);

    appBarLayout.removeOnOffsetChangedListener(this);
    appBarLayout = null;
  }



  @Override public void showLoading() {
    // The loading view and the refresh layout are shown exclusively; hideLoading reverses both.
    loading.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setVisibility(View.GONE);
  }

  @Override public void hideLoading() {
    loading.setVisibility(View.GONE);
    swipeRefreshLayout.setVisibility(View.VISIBLE);
    // Also ends the spinner started by a user pull, which otherwise keeps spinning.
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override public void setPlaylists(List<Playlist> playlists) {
    // Relies on onCreateView having created the adapter.
    playlistsAdapter.setPlaylists(playlists);
  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    // Pull-to-refresh is enabled only at offset 0, the app bar's resting position. At any other
    // offset the gesture is turned off.
    swipeRefreshLayout.setEnabled(offset == 0);
  }



  @Override public void setPlaylistClickListener(TalkClickListener<Object> listener) {
    playlistsAdapter.setPlaylistClickListener(listener);
  }

  @Override public void shouldLaunchActivityWithIntent(Intent intent) {
    // Casts to BaseActivity and does nothing when detached.
    BaseActivity activity = (BaseActivity) getActivity();
    if (activity != null) {
      activity.startActivity(intent);
    }
  }



  @Override public void updateTips(List<Tip> tips) {
    // Null after unbind, so tip updates arriving once the view is destroyed are dropped.
    if (tipLineView != null) {
      tipLineView.updateTips(tips);
      // Shows tips for the PLAYLISTS main section, passing null as the first argument.
      tipLineView.showForSection(null, Tip.MainSection.PLAYLISTS);
    }
  }

  @Override public void sendRequestForTipsUpdate() {
    updateTips(getTips());
  }

  @Override public boolean isShowingTip() {
    // Reports no tip when the view is gone.
    return (tipLineView != null) ? tipLineView.isShowingTip() : false;
  }



  /**
   * Forwards to HomeActivity when attached; otherwise the registration is silently skipped.
   */
  @Override public void registerSelectedListener(HomePresenter.SelectedListener listener, HomePresenter.Section section) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      ((HomeActivity) activity).registerSelectedListener(listener, section);
    }
  }

  @Override public void unregisterSelectedListener(HomePresenter.Section section) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      ((HomeActivity) activity).unregisterSelectedListener(section);
    }
  }



  /**
   * Wraps a PlaylistCard so the adapter can hand it a playlist and click listener together as one
   * Pair.
   */
  static class PlaylistsAdapterHolder extends BaseItemViewAdapterHolder<Pair<Playlist, TalkClickListener<Playlist>>> {
    PlaylistCard playlistCard;
    public PlaylistsAdapterHolder(PlaylistCard playlistCard) {
      super(playlistCard);
      this.playlistCard = playlistCard;
    }

    @Override public void bind(Pair<Playlist, TalkClickListener<Playlist>> pair) {
      playlistCard.setPlaylist(pair.first);
      playlistCard.setPlaylistClickListener(pair.second);
    }
  }

  /**
   * Keeps its own copy of the playlists and uses a single view type. Every row is a PlaylistCard
   * built with the shared SvgCache and GetMyList.
   */
  static class PlaylistsAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {
    static final int PLAYLIST = 1;

    private final List<Playlist> playlistList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    private final GetMyList getMyList;
    private final SvgCache svgCache;
    private TalkClickListener<Object> playlistClickListener;

    public PlaylistsAdapter(LayoutInflater inflater, SvgCache svgCache, Context context, GetMyList getMyList) {
      this.inflater = inflater;
      this.svgCache = svgCache;
      this.context = context;
      this.getMyList = getMyList;
    }

    @Override public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View layout = inflater.inflate(R.layout.view_card_playlist, parent, false);
      PlaylistCard playlistCard = new PlaylistCard(layout, svgCache, context, getMyList);
      return new PlaylistsAdapterHolder(playlistCard);
    }

    @Override public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
      // The listener is read at bind time. A listener set later reaches only rows bound after
      // that, or after the next setPlaylists refresh.
      holder.bind(new Pair<>(playlistList.get(position), playlistClickListener));
    }

    @Override public int getItemCount() {
      return playlistList.size();
    }

    @Override public int getItemViewType(int position) {
      return PLAYLIST;
    }

    public void setPlaylists(List<Playlist> playlists) {
      // Replaces the contents instead of keeping the caller's list, so later changes to that list
      // do not affect the adapter. notifyDataSetChanged then rebinds every visible row.
      playlistList.clear();
      playlistList.addAll(playlists);
      notifyDataSetChanged();
    }

    public void setPlaylistClickListener(TalkClickListener<Object> playlistClickListener) {
      this.playlistClickListener = playlistClickListener;
    }
  }
}
