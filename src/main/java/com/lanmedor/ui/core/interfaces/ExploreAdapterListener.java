/*
 * Callbacks from the sectioned explore and search results to their screen: one per kind of row
 * (person, category, loop video, community, role, loop, loop thumbnail stack), each passing that
 * row's model, plus a see-all tap naming its section.
 */
package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.CommunityCategoryModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.UserModel;
import com.lanmedor.ui.core.enums.ExploreSectionType;

/** Clicks in the sectioned explore/search results. */
public interface ExploreAdapterListener {
    void onSeeAllClicked(ExploreSectionType sectionType);

    void onPersonClicked(UserModel model);

    void onCategoryItemClick(CommunityCategoryModel model);

    void onLoopVideoClicked(MessageModel messageModel);

    void onCommunityClicked(CommunityModel communityModel);

    void onRoleClicked(CommunityModel communityModel);

    void onLoopClicked(LoopsModel loop);

    void onLoopThumbnailStackClicked(LoopsModel loop);
}
