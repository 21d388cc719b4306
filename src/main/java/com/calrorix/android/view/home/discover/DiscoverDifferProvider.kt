/*
 * Builds the set of per-type equality rules for the discover screen's list entries, one
 * TypedDiffer for each model class. Each rule pairs a class with two predicates: one decides
 * whether an old and a new object stand for the same entry, the other whether that entry's
 * contents are unchanged. Most rules use a single key field, such as an id, title or query, for
 * both predicates. The class holds no state, so every call to getDiffers returns a fresh,
 * independent list.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Speaker
import com.calrorix.android.model.Talk
import com.calrorix.android.view.widget.betterrecycler.CenteredButtonLine
import com.calrorix.android.view.widget.betterrecycler.SeeAllTitleLine
import com.calrorix.android.view.widget.betterrecycler.TopicBaseModel
import com.calrorix.android.view.widget.betterrecycler.TypedDiffer
import javax.inject.Inject

class DiscoverDifferProvider @Inject constructor(

) {
    /**
     * Returns one rule per listed class, in the order they are added below, with the types erased
     * to a star projection so that unrelated model types share one list.
     */
    fun getDiffers(): List<TypedDiffer<*>> {
        // The element type is TypedDiffer<out Any?> so that differs built for different classes
        // can all be added to the same mutable list.
        val differs = mutableListOf<TypedDiffer<out Any?>>()
        // Identity needs both lists to be non-empty and their first elements equal by ==. For
        // example, items [a, b] against [a, c] match, but two empty lists never match. The
        // contents predicate always returns false, so a matched pair is never treated as
        // unchanged.
        differs.add(
            TypedDiffer(
                VerticalListSearchResult::class.java,
                areItemsTheSame = { old: VerticalListSearchResult, new: VerticalListSearchResult ->
                    // Two results count as the same when their first items match
                    if (old.items.isNotEmpty() && new.items.isNotEmpty())
                        old.items[0] == new.items[0]
                    else
                        false
                },
                areContentsTheSame = { old: VerticalListSearchResult, new: VerticalListSearchResult ->
                    false
                }
            )
        )
        // Both predicates compare only id, so two talks with the same id but different other
        // fields still count as identical in content.
        differs.add(
            TypedDiffer(
                Talk::class.java,
                areItemsTheSame = { oldItem: Talk, newItem: Talk -> oldItem.id == newItem.id },
                areContentsTheSame = { oldItem: Talk, newItem: Talk ->
                    oldItem.id == newItem.id
                }
            )
        )
        // Like talks, playlists are matched and treated as unchanged by id alone.
        differs.add(
            TypedDiffer(
                Playlist::class.java,
                areItemsTheSame = { oldItem: Playlist, newItem: Playlist -> oldItem.id == newItem.id },
                areContentsTheSame = { oldItem: Playlist, newItem: Playlist ->
                    oldItem.id == newItem.id
                }
            )
        )
        // Speakers follow the same id-only rule for both identity and contents.
        differs.add(
            TypedDiffer(
                Speaker::class.java,
                areItemsTheSame = { oldItem: Speaker, newItem: Speaker -> oldItem.id == newItem.id },
                areContentsTheSame = { oldItem: Speaker, newItem: Speaker ->
                    oldItem.id == newItem.id
                }
            )
        )

        // The title is the only key, so two title lines with equal text are indistinguishable
        // here.
        differs.add(
            TypedDiffer(
                SeeAllTitleLine::class.java,
                areItemsTheSame = { oldItem: SeeAllTitleLine, newItem: SeeAllTitleLine ->
                    oldItem.title == newItem.title
                },
                areContentsTheSame = { oldItem: SeeAllTitleLine, newItem: SeeAllTitleLine ->
                    oldItem.title == newItem.title
                }
            )
        )

        // Only buttonText is compared, so other properties of the line play no part in identity or
        // contents.
        differs.add(
            TypedDiffer(
                CenteredButtonLine::class.java,
                areItemsTheSame = { oldItem: CenteredButtonLine, newItem: CenteredButtonLine ->
                    oldItem.buttonText == newItem.buttonText
                },
                areContentsTheSame = { oldItem: CenteredButtonLine, newItem: CenteredButtonLine ->
                    oldItem.buttonText == newItem.buttonText
                }
            )
        )
        // The key is the nested tag's id, reached through tag, for both identity and contents.
        differs.add(
            TypedDiffer(
                TopicBaseModel::class.java,
                areItemsTheSame = { oldItem: TopicBaseModel, newItem: TopicBaseModel -> oldItem.tag.id == newItem.tag.id },
                areContentsTheSame = { oldItem: TopicBaseModel, newItem: TopicBaseModel ->
                    oldItem.tag.id == newItem.tag.id
                }
            )
        )
        // History entries are keyed by their query text alone.
        differs.add(
            TypedDiffer(
                SearchHistoryModel::class.java,
                areItemsTheSame = { oldItem: SearchHistoryModel, newItem: SearchHistoryModel ->
                    oldItem.query == newItem.query
                },
                areContentsTheSame = { oldItem: SearchHistoryModel, newItem: SearchHistoryModel ->
                    oldItem.query == newItem.query
                }
            )
        )


        // Uses the same tag.id key as TopicBaseModel, but it is registered for a different class.
        differs.add(
            TypedDiffer(
                SearchTagModel::class.java,
                areItemsTheSame = { oldItem: SearchTagModel, newItem: SearchTagModel -> oldItem.tag.id == newItem.tag.id },
                areContentsTheSame = { oldItem: SearchTagModel, newItem: SearchTagModel ->
                    oldItem.tag.id == newItem.tag.id
                }
            )
        )


        // Keyed by the id of the wrapped talk, so the wrapper's other fields are ignored.
        differs.add(
            TypedDiffer(
                SearchTalkModel::class.java,
                areItemsTheSame = { oldItem: SearchTalkModel, newItem: SearchTalkModel ->
                    oldItem.talk.id == newItem.talk.id
                },
                areContentsTheSame = { oldItem: SearchTalkModel, newItem: SearchTalkModel ->
                    oldItem.talk.id == newItem.talk.id
                }
            )
        )
        // Keyed by the wrapped playlist's id.
        differs.add(
            TypedDiffer(
                SearchPlaylistModel::class.java,
                areItemsTheSame = { oldItem: SearchPlaylistModel, newItem: SearchPlaylistModel ->
                    oldItem.playlist.id == newItem.playlist.id
                },
                areContentsTheSame = { oldItem: SearchPlaylistModel, newItem: SearchPlaylistModel ->
                    oldItem.playlist.id == newItem.playlist.id
                }
            )
        )
        // Keyed by the wrapped speaker's id.
        differs.add(
            TypedDiffer(
                SearchSpeakerModel::class.java,
                areItemsTheSame = { oldItem: SearchSpeakerModel, newItem: SearchSpeakerModel ->
                    oldItem.speaker.id == newItem.speaker.id
                },
                areContentsTheSame = { oldItem: SearchSpeakerModel, newItem: SearchSpeakerModel ->
                    oldItem.speaker.id == newItem.speaker.id
                }
            )
        )

        // Both title and actionText must be equal, for identity and for contents alike.
        differs.add(
            TypedDiffer(
                SearchGroupActionHeading::class.java,
                areItemsTheSame = { oldItem: SearchGroupActionHeading, newItem: SearchGroupActionHeading ->
                    (oldItem.title == newItem.title) && (oldItem.actionText == newItem.actionText)
                },
                areContentsTheSame = { oldItem: SearchGroupActionHeading, newItem: SearchGroupActionHeading ->
                    (oldItem.title == newItem.title) && (oldItem.actionText == newItem.actionText)
                }
            )
        )
        // Identity uses text only, while contents also compare onClickShowMore with ==. A button
        // whose text stays the same but whose onClickShowMore value changes is therefore the same
        // entry with changed contents.
        differs.add(
            TypedDiffer(
                SearchShowMoreButton::class.java,
                areItemsTheSame = { oldItem: SearchShowMoreButton, newItem: SearchShowMoreButton ->
                    (oldItem.text == newItem.text)
                },
                areContentsTheSame = { oldItem: SearchShowMoreButton, newItem: SearchShowMoreButton ->
                    (oldItem.text == newItem.text) && (oldItem.onClickShowMore == newItem.onClickShowMore)
                }
            )
        )
        // Plain headings are keyed by title alone, unlike SearchGroupActionHeading, which also
        // compares actionText.
        differs.add(
            TypedDiffer(
                SearchGroupHeading::class.java,
                areItemsTheSame = { oldItem: SearchGroupHeading, newItem: SearchGroupHeading ->
                    oldItem.title == newItem.title
                },
                areContentsTheSame = { oldItem: SearchGroupHeading, newItem: SearchGroupHeading ->
                    oldItem.title == newItem.title
                }
            )
        )
        // The mutable list is handed back through the read-only List type, and no reference to it
        // is kept here.
        return differs
    }
}
