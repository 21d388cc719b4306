/*
 * Pairs a nullable section type with five nullable section payloads. Nothing here ties the type to
 * which payload is set, so readers must check both.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.ui.core.enums.ExploreSectionType

class ExploreSectionModel {
    var type: ExploreSectionType? = null
    var loopVideosSectionModel: LoopVideosSectionModel? = null
    var categorySectionModel: CommunityCategorySectionModel? = null
    var peopleSectionModel: PeopleSectionModel? = null
    var loopsSectionModel: LoopsSectionModel? = null
    var communitiesSectionModel: CommunitySectionModel? = null
}
