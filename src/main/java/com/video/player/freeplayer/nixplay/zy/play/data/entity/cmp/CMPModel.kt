/*
 * Parcelable holder of two flags, both false unless given.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.entity.cmp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CMPModel(
    val status: Boolean  = false,
    val status_dialog : Boolean = false
) : Parcelable
