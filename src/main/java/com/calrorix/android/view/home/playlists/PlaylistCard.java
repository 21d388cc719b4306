/*
 * Shows one Playlist as a card: a top-cropped, gradient-darkened background image, the title, the
 * talk count, the duration and an overflow menu. The constructor stores GetMyList and runs init,
 * which uses the view fields, so they must already be bound when init runs. setPlaylist can be
 * called again for each playlist; every call replaces the texts, the image and both click
 * listeners. Content taps and menu choices go to the listener set through
 * setPlaylistClickListener, which must be set before the first tap.
 */
package com.calrorix.android.view.home.playlists;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.utility.TalkUtil;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class PlaylistCard extends BaseItemView {
	/**
	 * Asked each time the overflow menu opens, to decide which of the add and remove entries to
	 * show.
	 */
	private final GetMyList getMyList;

	/**
	 * Built once in init and reused for every image load, so all playlists shown on this card
	 * share the same crop and gradient.
	 */
	private CropTransformation cropTransformation;
	private GradientOverlayTransformation gradientOverlayTransformation;

	@Bind(R.id.backgroundImageView) RemoteImageView imageView;
	@Bind(R.id.watchedImageView) ImageView watchedImageView;
	@Bind(R.id.overflowImageView) ImageView overflowImageView;
	@Bind(R.id.playlistTitle) TextView playlistTitle;
	@Bind(R.id.playlistCardTalkCount) TextView playlistTalkCount;
	@Bind(R.id.playlistCardTime) TextView playlistTime;
	@Bind(R.id.playlistCardContent) RelativeLayout playlistCardContentRelativeLayout;

	private TalkClickListener<Playlist> playlistClickListener;

	public PlaylistCard(View itemView, SvgCache svgCache, Context context, GetMyList getMyList){
		super(itemView, svgCache, context);
		this.getMyList = getMyList;
		init();
	}

	protected void init(){
		// Keeps the top of the image when cropping.
		cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
		gradientOverlayTransformation = new GradientOverlayTransformation(0, ContextCompat.getColor(context,
				R.color.black_68));
		// The watched icon is prepared here, but setPlaylist always makes it invisible.
		watchedImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_watched, R.color.key_color));
		overflowImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.white_65));
	}

	@Override
	public void bindViews(){
		// Fills the @Bind fields below from this card's item view.
		ButterKnife.bind(this, getItemView());
	}

	public void setPlaylistClickListener(TalkClickListener<Playlist> playlistClickListener){
		this.playlistClickListener = playlistClickListener;
	}

	public void setPlaylist(final Playlist playlist){
		loadImage(playlist.image, cropTransformation, gradientOverlayTransformation);

		playlistTitle.setText(playlist.name);

		// The count is the length of talkIds. For example, three ids pick the plural string for 3
		// and insert 3 into it.
		playlistTalkCount.setText(getTalksCountString(playlist.talkIds.length));

		playlistTime.setText(TalkUtil.getDurationStringFromSeconds(playlist.duration));

		// Reads back the text set just above, so this must stay after that setText. Screen readers
		// then hear the spoken form of the shown duration.
		playlistTime.setContentDescription(TalkUtil.formatTimeForAccessibility(context, playlistTime.getText()
				.toString()));

		watchedImageView.setVisibility(View.INVISIBLE);

		// The final playlist is captured, so each listener acts on the playlist from this call
		// until a later setPlaylist replaces it.
		playlistCardContentRelativeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				playlistClickListener.onItemClicked(playlist);
			}
		});

		overflowImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// A new menu is built on every tap, so the add or remove choice reflects list
				// membership at that moment.
				PopupMenu popupMenu = new PopupMenu(context, overflowImageView);
				popupMenu.inflate(R.menu.talk_card_menu);

				// Exactly one of the add and remove entries is visible.
				if(getMyList.isWithinMyList(playlist)){
					popupMenu.getMenu().findItem(R.id.addToMyList).setVisible(false);
					popupMenu.getMenu().findItem(R.id.removeFromMyList).setVisible(true);
				} else {
					popupMenu.getMenu().findItem(R.id.addToMyList).setVisible(true);
					popupMenu.getMenu().findItem(R.id.removeFromMyList).setVisible(false);
				}

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
					@Override
					public boolean onMenuItemClick(MenuItem menuItem){
						switch(menuItem.getItemId()){
						case R.id.watch:
							playlistClickListener.onWatchClicked(playlist);
							break;
						case R.id.listen:
							playlistClickListener.onListenClicked(playlist);
							break;
						case R.id.addToMyList:
							// The boolean is false when adding and true when removing.
							// overflowImageView goes along in both cases.
							playlistClickListener.onMyListClicked(playlist, false, overflowImageView);
							break;
						case R.id.removeFromMyList:
							playlistClickListener.onMyListClicked(playlist, true, overflowImageView);
							break;
						}
						// Returns false for every item, including the ones handled above.
						return false;
					}
				});
				popupMenu.show();
			}
		});
		// Uses the title text already set, so this must stay after the playlistTitle setText.
		overflowImageView.setContentDescription(context.getResources()
				.getString(R.string.options_for, playlistTitle.getText()));
	}

	private String getTalksCountString(int talkCount){
		// getQuantityString picks the plural form for talkCount and also formats talkCount into
		// it.
		return context.getResources()
				.getQuantityString(R.plurals.talk_list_section_constant_talks, talkCount, talkCount);
	}

	/**
	 * Sets the placeholder and the transformations on the image view before handing it the URL.
	 * With no transformations passed, the varargs array is empty.
	 */
	public void loadImage(String url, Transformation... transformations){
		imageView.setPlaceholder(R.drawable.rect_image_placeholder);
		imageView.setTransformation(transformations);
		imageView.setImageURL(url);
	}
}
