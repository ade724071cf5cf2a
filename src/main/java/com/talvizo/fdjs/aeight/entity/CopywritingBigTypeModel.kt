package com.talvizo.fdjs.aeight.entity

import com.talvizo.fdjs.aeight.R

/**
 * A big copywriting type with its icon; the types are those of the content database.
 */
class CopywritingBigTypeModel(val icon: Int, val type: String) {
    companion object {
        /**
         * Builds a new list on every call. The order sets the grid order, and each type string is
         * passed as it stands to CopywritingActivity.
         */
        fun load(): ArrayList<CopywritingBigTypeModel> = arrayListOf(
            CopywritingBigTypeModel(R.mipmap.ic_copywriting_type1, "情感"),
            CopywritingBigTypeModel(R.mipmap.ic_copywriting_type2, "励志"),
            CopywritingBigTypeModel(R.mipmap.ic_copywriting_type3, "节日"),
            CopywritingBigTypeModel(R.mipmap.ic_copywriting_type4, "搞笑")
        )
    }
}
